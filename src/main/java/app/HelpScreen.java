/*
 * Holds the wrapped help lines, which setText must build before drawing, and a scroll offset top
 * that the keys move one line at a time. show switches the canvas to screen 2 and makes it
 * current, and the soft keys set screen 0 again.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The help text, wrapped to the screen, one paragraph per '>', scrolled with Up/Down. */
final class HelpScreen
{
    private static final int WIDTH = 220;
    private MainCanvas canvas;
    Vector lines = new Vector();
    private int top;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    HelpScreen(MainCanvas canvas)
    {
        this.canvas = canvas;
    }

    final void setText(String text)
    {
        // Rebuilding the list and resetting top makes each new text start at its first line.
        lines = new Vector();
        top = 0;
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        // Running one step past the end with a made-up '>' flushes the last word and line, so the
        // final paragraph closes even without a trailing '>'.
        for (int i = 0; i <= text.length(); i++)
        {
            char c = i < text.length() ? text.charAt(i) : '>';
            if (c != ' ' && c != '>')
            {
                word.append(c);
                continue;
            }
            if (word.length() > 0)
            {
                // A word too wide for any line still goes alone on an empty line, so it overflows
                // rather than being dropped.
                if (line.length() > 0
                    && font.stringWidth(line.toString() + " " + word.toString()) > WIDTH)
                {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word.toString());
                word.setLength(0);
            }
            // Each paragraph is followed by an empty string that draws as a blank gap; repeated
            // '>' add no extra gaps because line is empty by then.
            if (c == '>' && line.length() > 0)
            {
                lines.addElement(line.toString());
                lines.addElement("");
                line.setLength(0);
            }
        }
    }

    final void drawScreen(Graphics g)
    {
        g.drawImage(Assets.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.setFont(font);
        g.drawString("HELP", 120, 10, Graphics.HCENTER | Graphics.TOP);
        // Lines are drawn from y 40 downward, one font height apart.
        for (int i = top; i < lines.size() && i < top + visible(); i++)
        {
            g.drawString((String) lines.elementAt(i), 10, 40 + (i - top) * font.getHeight(),
                Graphics.LEFT | Graphics.TOP);
        }
        g.drawString("Back", 235, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    final void handleKey(int keyCode)
    {
        if ((keyCode == -1 || keyCode == Canvas.KEY_NUM2) && top > 0)
        {
            top--;
        }
        else if ((keyCode == -2 || keyCode == Canvas.KEY_NUM8) && top + visible() < lines.size())
        {
            top++;
        }
        // Any key repaints, even when top did not change.
        canvas.repaint();
    }

    /** A soft key (or 1/3) goes back to the main menu. */
    final void handleKeyReleased(int keyCode)
    {
        if (keyCode == -6 || keyCode == -7 || keyCode == Canvas.KEY_NUM1
            || keyCode == Canvas.KEY_NUM3)
        {
            canvas.screen = 0;
            canvas.repaint();
        }
    }

    final void show()
    {
        canvas.screen = 2;
        canvas.midlet.display.setCurrent(canvas);
        canvas.repaint();
    }

    private int visible()
    {
        // This counts the lines that fit between y 40 and 30 pixels above the 320 bottom: a
        // 15-pixel font gives 250 / 15 = 16.
        return (320 - 40 - 30) / font.getHeight();
    }
}
