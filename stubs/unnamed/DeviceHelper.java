// Stand-in for the third-party ad and portal SDK unnamed.DeviceHelper: not this project's code and not rebuilt.
// No ads: custom mode off, no banner active or showing, drawing and arrows do nothing.
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class DeviceHelper
{
    private static MIDlet midlet;

    /** The MIDlet hands itself over at start. */
    public static void init(MIDlet m)
    {
        midlet = m;
    }

    public static boolean isCustomMode() { return false; }
    public static boolean isActive() { return false; }
    public static void setActive(boolean active) { }
    public static boolean isShowing() { return false; }
    public static void setShowing(boolean showing) { }
    public static void toggle() { }
    public static void setFlag(boolean flag) { }
    public static int getDelay() { return 0; }
    public static int getPosition() { return 0; }
    public static void slide(int from, int to) { }
    public static void paint(Graphics g) { }
    public static void setClipArea(int width, int height, int x, int y) { }
    public static int getLeftOffset() { return 0; }
    public static int getLeftPos() { return 0; }
    public static void setLeftPos(int pos, int max) { }
    public static int getTopOffset() { return 0; }
    public static int getTopPos() { return 0; }
    public static void setTopPos(int pos, int max) { }
    public static void drawOverlay(Graphics g) { }
    public static void drawFooter(Graphics g) { }
    public static void setUpArrow(boolean on) { }
    public static void setDownArrow(boolean on) { }
    public static void confirmSelection() { }
    public static void cancelSelection() { }
    public static void showLimitNotice() { }

    public static String getDeviceModel()
    {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform;
    }

    public static void showScreen(Displayable screen)
    {
        Display.getDisplay(midlet).setCurrent(screen);
    }

    public static void showExitScreen(Displayable screen)
    {
        showScreen(screen);
    }

    /** A plain screen whose Exit command ends the MIDlet. */
    public static Displayable getExitScreen()
    {
        Form form = new Form("Exit");
        form.append("Thanks for playing.");
        form.addCommand(new Command("Exit", Command.EXIT, 1));
        form.setCommandListener(new CommandListener()
        {
            public void commandAction(Command c, Displayable d)
            {
                midlet.notifyDestroyed();
            }
        });
        return form;
    }
}
