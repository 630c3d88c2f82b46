/*
 * Shows the score, the name typed so far and seven cells from a circular A–Z strip; moving past
 * either end of the window scrolls the strip. Keys add the chosen letter, up to eight, or remove
 * the last one. Submit stores the name and score once as a new record and opens the reloaded score
 * list, while the menu key leaves without saving. Both exits copy startIndex into savedIndex.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** After game over: the player spells a name from a strip of letters and submits the score. */
public final class SubmitScreen extends Canvas
{
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * With SHOWN / 2 = 3, cell 3 sits at the centre x 120.
     */
    private static final int SHOWN = 7;
    int score;
    int startIndex;
    int savedIndex;
    int selectedIndex;
    boolean submitted;
    private StartMidlet midlet;
    private StringBuffer name = new StringBuffer();
    private Image box;

    SubmitScreen(StartMidlet midlet)
    {
        this.midlet = midlet;
        try
        {
            box = Image.createImage("/SUBMITBOX.png");
        }
        catch (IOException e)
        {
            System.out.println("image loading problem in SubmitScreen");
        }
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g)
    {
        int h = g.getFont().getHeight();
        g.drawImage(Assets.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString("SCORE: " + score, 120, 60, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Your name:", 120, 90, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(box, 120, 130, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < SHOWN; i++)
        {
            // Cells are 28 pixels apart, so i from 0 to 6 gives x from 36 to 204.
            int x = 120 + (i - SHOWN / 2) * 28;
            g.setColor(i == selectedIndex ? 0xFFD000 : 0x404070);
            g.fillRect(x - 12, 180, 24, 24);
            g.setColor(255, 255, 255);
            // Letters are offset by startIndex modulo 26, so the strip wraps: startIndex 24 shows
            // Y, Z, A, B and so on.
            g.drawChar(LETTERS.charAt((startIndex + i) % LETTERS.length()), x, 192 - h / 2,
                Graphics.HCENTER | Graphics.TOP);
        }
        g.drawString("Submit", 5, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("Menu", 235, 318, Graphics.RIGHT | Graphics.BOTTOM);
        // The name is drawn last, in black, on top of the box image.
        g.setColor(0, 0, 0);
        g.drawString(name.toString(), 120, 130 - h / 2, Graphics.HCENTER | Graphics.TOP);
    }

    // Left/Right (4/6) pick a letter, 5 adds it, * deletes, 1 submits, 3 goes to the menu
    protected final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
        case -3:
        case KEY_NUM4:
            if (selectedIndex > 0)
            {
                selectedIndex--;
            }
            else
            {
                // At the left edge the window scrolls instead; adding 25 before the modulo keeps
                // the index non-negative, so 0 becomes 25.
                startIndex = (startIndex + LETTERS.length() - 1) % LETTERS.length();
            }
            break;
        case -4:
        case KEY_NUM6:
            if (selectedIndex < SHOWN - 1)
            {
                selectedIndex++;
            }
            else
            {
                startIndex = (startIndex + 1) % LETTERS.length();
            }
            break;
        case -5:
        case KEY_NUM5:
            // Names are capped at eight letters, and further presses are ignored.
            if (name.length() < 8)
            {
                name.append(LETTERS.charAt((startIndex + selectedIndex) % LETTERS.length()));
            }
            break;
        case -8:
        case KEY_STAR:
            if (name.length() > 0)
            {
                name.setLength(name.length() - 1);
            }
            break;
        case -6:
        case KEY_NUM1:
            // submitted keeps repeated presses from adding duplicate records for this score.
            if (!submitted)
            {
                store();
                submitted = true;
            }
            savedIndex = startIndex;
            // reset reloads the store, so the new entry appears in the list.
            midlet.scoreScreen.reset();
            midlet.display.setCurrent(midlet.scoreScreen);
            // Leaving returns before the repaint, because this canvas is no longer current.
            return;
        case -7:
        case KEY_NUM3:
            savedIndex = startIndex;
            midlet.display.setCurrent(midlet.menuScreen);
            return;
        default:
            return;
        }
        repaint();
    }

    private void store()
    {
        try
        {
            // Each submission adds a new record; nothing is overwritten or trimmed.
            RecordStore store = RecordStore.openRecordStore(ScoreScreen.STORE, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(name.toString());
            out.writeInt(score);
            byte[] data = bytes.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
