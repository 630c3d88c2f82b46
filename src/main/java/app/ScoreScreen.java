/*
 * reset rebuilds two parallel vectors, names and scores, from every record of the high-score store
 * and keeps them in descending score order by insertion. paint lists as many rows as fit above y
 * 300, and a soft key makes the menu canvas current again.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** The high scores kept on the phone, best first. */
public final class ScoreScreen extends Canvas
{
    /**
     * SubmitScreen adds records to this same store.
     */
    static final String STORE = "highscores";
    /** Set by the menu as it opens the list. */
    int mode;
    int timeLimit;
    boolean finished;
    private StartMidlet midlet;
    Vector names = new Vector();
    Vector scores = new Vector();

    ScoreScreen(StartMidlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** Reads the high-score store afresh, sorted best first. */
    final void reset()
    {
        names.removeAllElements();
        scores.removeAllElements();
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // No filter or comparator is passed; the order comes from the insertion below.
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement())
            {
                DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(records.nextRecord()));
                // Each record must hold a UTF name followed by an int score, the layout
                // SubmitScreen.store writes.
                String name = in.readUTF();
                int score = in.readInt();
                int i = 0;
                // The loop skips entries greater than or equal to the new score, so ties keep
                // their read order: with 50 and 30 listed, a new 30 goes in at index 2.
                while (i < scores.size() && ((Integer) scores.elementAt(i)).intValue() >= score)
                {
                    i++;
                }
                names.insertElementAt(name, i);
                scores.insertElementAt(new Integer(score), i);
            }
            records.destroy();
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected final void paint(Graphics g)
    {
        int h = g.getFont().getHeight() + 4;
        g.drawImage(Assets.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString("HIGH SCORES", 120, 10, Graphics.HCENTER | Graphics.TOP);
        if (names.isEmpty())
        {
            g.drawString("No scores yet", 120, 60, Graphics.HCENTER | Graphics.TOP);
        }
        // The loop stops before any row whose bottom would pass y 300, which keeps the list clear
        // of the Menu label.
        for (int i = 0; i < names.size() && 40 + (i + 1) * h < 300; i++)
        {
            g.drawString((i + 1) + ". " + names.elementAt(i), 20, 40 + i * h,
                Graphics.LEFT | Graphics.TOP);
            g.drawString(scores.elementAt(i).toString(), 220, 40 + i * h,
                Graphics.RIGHT | Graphics.TOP);
        }
        g.drawString("Menu", 235, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    protected final void keyPressed(int keyCode)
    {
        if (keyCode == -6 || keyCode == -7 || keyCode == KEY_NUM1 || keyCode == KEY_NUM3)
        {
            midlet.display.setCurrent(midlet.menuScreen);
        }
    }
}
