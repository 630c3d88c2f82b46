/*
 * Loads every game image into static fields in a static initialiser, which runs the first time the
 * class is used, such as when GameObject's constructor reads image sizes.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Game art: the signs, the slider, the field with its walls and the bars. */
final class Images
{
    static Image ball;
    static Image rod;
    static Image player;
    static Image field;
    static Image horizontalWall;
    static Image verticalWall;
    static Image bottomBar;
    static Image pauseButton;
    static Image pauseButtonPressed;

    static
    {
        // A failing file stops the loading at that point, so that image and all the ones after it
        // stay null and only a message is printed.
        try
        {
            ball = Image.createImage("/BALL.png");
            rod = Image.createImage("/ROD.png");
            player = Image.createImage("/PLAYER.png");
            field = Image.createImage("/FIELD.png");
            horizontalWall = Image.createImage("/HWALL.png");
            verticalWall = Image.createImage("/VWALL.png");
            bottomBar = Image.createImage("/BOTTOMBAR.png");
            pauseButton = Image.createImage("/PAUSE.png");
            pauseButtonPressed = Image.createImage("/PAUSEPRESSED.png");
        }
        catch (IOException e)
        {
            System.out.println("image loading problem in Images");
        }
    }
}
