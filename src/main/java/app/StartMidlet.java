/*
 * On the first startApp this creates the display, the assets and every screen, then shows the
 * menu; later calls do nothing because display is already set.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceHelper;

/** The MIDlet the phone starts: creates the screens and shows the menu. */
public final class StartMidlet extends MIDlet
{
    Display display;
    Assets assets;
    GameScreen game;
    MainCanvas menuScreen;
    SubmitScreen submitScreen;
    ScoreScreen scoreScreen;

    protected final void startApp()
    {
        if (display == null)
        {
            display = Display.getDisplay(this);
            // Assets is created before the screens, which draw its static images.
            assets = new Assets();
            game = new GameScreen(this);
            menuScreen = new MainCanvas(this);
            submitScreen = new SubmitScreen(this);
            scoreScreen = new ScoreScreen(this);
            DeviceHelper.init(this);
            display.setCurrent(menuScreen);
        }
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
    }
}
