/*
 * Loads the menu images into static fields when an instance is built, for the screens to read as
 * Assets.bgImage and so on, and plays a short tone for key presses.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/** Menu art and the key sound. */
final class Assets
{
    static Image bgImage;
    static Image titleImage;
    static Image row;
    static Image selectedRow;

    Assets()
    {
        // The first image that fails to load stops the loading, so it and the ones after it stay
        // null and only a message is printed.
        try
        {
            bgImage = Image.createImage("/BG.png");
            titleImage = Image.createImage("/TITLE.png");
            row = Image.createImage("/ROW.png");
            selectedRow = Image.createImage("/ROWS.png");
        }
        catch (IOException e)
        {
            System.out.println("image loading problem in Assets");
        }
    }

    final void playSound()
    {
        try
        {
            // MIDP tone: note 72 for 40 milliseconds at volume 60.
            Manager.playTone(72, 40, 60);
        }
        catch (Exception e)
        {
            // no audio device: the game goes on silently
        }
    }
}
