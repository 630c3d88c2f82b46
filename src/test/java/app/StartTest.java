package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Alone in its JVM: the sound screen is the first the player sees. */
public class StartTest
{
    @Test
    public void startOpensSoundScreenWhoseChoiceOpensMenu()
    {
        StartMidlet midlet = Phone.start();
        // Screen 1, sound, comes first; KEY_NUM8 then KEY_NUM5 turns sound off and opens the menu,
        // screen 0.
        assertEquals(1, midlet.menuScreen.screen);
        midlet.menuScreen.keyPressed(Canvas.KEY_NUM8);
        midlet.menuScreen.keyPressed(Canvas.KEY_NUM5);
        assertFalse(Config.soundEnabled);
        assertEquals(0, midlet.menuScreen.screen);
    }
}
