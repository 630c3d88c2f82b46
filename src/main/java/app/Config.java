/*
 * Draws a two-row ON/OFF choice and handles its keys, writing the chosen value to the static
 * soundEnabled before switching the owning canvas to screen 0.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The sound screen: ON or OFF, then the main menu. */
final class Config
{
    static boolean soundEnabled;
    static boolean debug = false;
    int selectedIndex;
    private MainCanvas canvas;

    Config(MainCanvas canvas)
    {
        this.canvas = canvas;
    }

    final void drawScreen(Graphics g)
    {
        g.drawImage(Assets.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString("SOUND", 120, 100, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < 2; i++)
        {
            // Rows sit 36 pixels apart: row 0 (ON) is centred at y 150 and row 1 (OFF) at y 186.
            int y = 150 + i * 36;
            g.drawImage(i == selectedIndex ? Assets.selectedRow : Assets.row, 120, y,
                Graphics.HCENTER | Graphics.VCENTER);
            // Raising the text by half the font height centres the label on the row image.
            g.drawString(i == 0 ? "ON" : "OFF", 120, y - g.getFont().getHeight() / 2,
                Graphics.HCENTER | Graphics.TOP);
        }
    }

    final void handleKey(int keyCode)
    {
        switch (keyCode)
        {
        case -1:
        case Canvas.KEY_NUM2:
        case -2:
        case Canvas.KEY_NUM8:
            // With only two rows, a move in either direction just flips the selection between 0
            // and 1.
            selectedIndex = selectedIndex == 0 ? 1 : 0;
            break;
        case -5:
        case Canvas.KEY_NUM5:
            soundEnabled = selectedIndex == 0;
            canvas.screen = 0;
            break;
        default:
            // Other keys return before the repaint, so they cause no redraw.
            return;
        }
        canvas.repaint();
    }
}
