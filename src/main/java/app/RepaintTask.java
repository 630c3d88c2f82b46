package app;

import java.util.TimerTask;

/** Repaints the menu canvas while its banners move. */
final class RepaintTask extends TimerTask
{
    private StartMidlet midlet;

    RepaintTask(StartMidlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
        midlet.menuScreen.repaint();
    }
}
