/*
 * Builds the main menu's items and, for each item, a plain and a highlighted label image, and
 * holds the two record stores whose saved level decides whether Continue appears. The constructor
 * opens both stores and then calls refresh. reset does the same rebuild as refresh, so calling
 * either after a level record changes brings Continue in or takes it out. labels and
 * selectedLabels always match options index for index.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** The main menu items and the record stores of the saved level and score. */
final class MainMenu
{
    MainCanvas screen;
    Vector options;
    Image[] labels;
    Image[] selectedLabels;
    int selectedIndex;
    int index;
    int topOffset;
    int itemHeight;
    int spacing;
    int itemX;
    /**
     * levelStore is null whenever opening either store threw, and refresh then leaves Continue
     * out.
     */
    RecordStore levelStore;
    RecordStore scoreStore;

    MainMenu(MainCanvas screen)
    {
        this.screen = screen;
        itemX = 120;
        topOffset = 100;
        // Assets.row must be loaded before a menu is built.
        itemHeight = Assets.row.getHeight();
        spacing = 6;
        try
        {
            levelStore = RecordStore.openRecordStore("level", true);
            scoreStore = RecordStore.openRecordStore("score", true);
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
            levelStore = null; // no saves without both stores
        }
        refresh();
    }

    final void reset()
    {
        refresh();
    }

    /** Rebuilds the items (Continue only while a level is saved) and highlights the first. */
    final void refresh()
    {
        options = new Vector();
        try
        {
            // A failing record count is printed and treated like no save, so the menu still opens
            // with New Game first.
            if (levelStore != null && levelStore.getNumRecords() != 0)
            {
                options.addElement("Continue");
            }
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        options.addElement("New Game");
        options.addElement("Sound");
        options.addElement("Scores");
        options.addElement("Help");
        options.addElement("Exit");
        // The arrays are sized again on each rebuild because Continue changes the item count by
        // one.
        labels = new Image[options.size()];
        selectedLabels = new Image[options.size()];
        for (int i = 0; i < options.size(); i++)
        {
            labels[i] = label(Assets.row, (String) options.elementAt(i));
            selectedLabels[i] = label(Assets.selectedRow, (String) options.elementAt(i));
        }
        // Every rebuild puts the highlight back on the first item.
        selectedIndex = 0;
    }

    private static Image label(Image row, String text)
    {
        // Copies the row image onto a new mutable image of the same size and writes the text over
        // it in white, centred across. The text top sits at (row height - font height) / 2, so a
        // 30 px row and a 16 px font give y = 7.
        Image label = Image.createImage(row.getWidth(), row.getHeight());
        Graphics g = label.getGraphics();
        g.drawImage(row, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString(text, row.getWidth() / 2,
            (row.getHeight() - g.getFont().getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        return label;
    }
}
