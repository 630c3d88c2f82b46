/*
 * Checks the main menu's items with and without a saved level, checks that the selection wraps at
 * both ends, and checks that Sound and Help open their screens.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MenuTest
{
    @Test
    public void menuWithoutSaveWrapsBothWays() throws Exception
    {
        MainMenu menu = Phone.menu();
        assertEquals("[New Game, Sound, Scores, Help, Exit]", menu.options.toString());
        // Pressing -1 on the first item wraps to the last, index 4, and -2 from there wraps back
        // to 0.
        menu.screen.keyPressed(-1);
        assertEquals(4, menu.selectedIndex);
        menu.screen.keyPressed(-2);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void menuWithSaveOffersContinueAndSoundReopensSoundScreen() throws Exception
    {
        MainMenu menu = Phone.menu();
        // One record in the level store is enough for reset to add Continue at the top.
        menu.levelStore.addRecord(new byte[] {0, 0, 0, 1}, 0, 4);
        menu.reset();
        assertEquals("[Continue, New Game, Sound, Scores, Help, Exit]", menu.options.toString());
        // Two KEY_NUM8 presses move to Sound at index 2, and KEY_NUM5 opens screen 1.
        menu.screen.keyPressed(Canvas.KEY_NUM8);
        menu.screen.keyPressed(Canvas.KEY_NUM8);
        menu.screen.keyPressed(Canvas.KEY_NUM5);
        assertEquals(1, menu.screen.screen);
    }

    @Test
    public void helpWrapsParagraphsAndSoftKeyGoesBack() throws Exception
    {
        MainMenu menu = Phone.menu();
        for (int i = 0; i < 3; i++)
        {
            // Three -2 presses from New Game reach Help.
            menu.screen.keyPressed(-2);
        }
        menu.screen.keyPressed(-5);
        assertEquals(2, menu.screen.screen);
        Vector lines = menu.screen.helpScreen.lines;
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int paragraphs = 0;
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            // Every wrapped line must fit within 220 px in the small system font, and each of the
            // three paragraphs begins its first line with "* ".
            assertTrue(line, font.stringWidth(line) <= 220);
            paragraphs += line.startsWith("* ") ? 1 : 0;
        }
        assertEquals(3, paragraphs);
        assertTrue(lines.size() > 6);
        // Here the soft key acts through keyReleased.
        menu.screen.keyReleased(-7);
        assertEquals(0, menu.screen.screen);
    }
}
