/*
 * Checks that the last menu item, reached by wrapping up from the first, shows an exit Form whose
 * Exit command ends the running MIDlet.
 */
package app;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitShowsExitScreenWhoseExitEndsTheMidlet() throws Exception
    {
        MainMenu menu = Phone.menu();
        menu.screen.keyPressed(-1);
        menu.screen.keyPressed(-5);
        Phone.sleep(150);
        assertTrue(Phone.midlet.display.getCurrent() instanceof Form);
        Phone.command("Exit");
        Phone.sleep(300);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
