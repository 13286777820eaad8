/*
 * Keeps a cyclic index into parallel arrays of page titles and byte values. previous and next move
 * the index and wrap at both ends. It also records the widest and tallest title in the small
 * system font, measured first through the Graphics of a 1x1 offscreen image so the sizes exist
 * before any screen is drawn.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pager {

    protected int baseY;
    protected int pageIndex;
    private String[] pageTitles;
    private byte[] pageValues;
    private int maxLabelWidth = 0;
    private int maxLabelHeight = 0;

    public Pager(int x, int y, String[] titles, byte[] vals) {
        baseY = y;

        pageTitles = titles;
        pageValues = vals;

        Image img = Image.createImage(1, 1);
        measureLabels(img.getGraphics());
    }

    public final void previous() {
        // For example, with 4 titles, previous from 0 goes to 3 and next from 3 goes to 0.
        if (pageIndex == 0) {
            pageIndex = pageTitles.length - 1;
        } else {
            pageIndex--;
        }
    }

    public final void next() {
        if (pageIndex == pageTitles.length - 1) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + 1;
        }
    }

    public final int currentValue() {
        return pageValues[pageIndex];

    }

    protected final void measureLabels(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < pageTitles.length; i++) {
            int labelWidth = g.getFont().stringWidth(pageTitles[i]);
            if (maxLabelWidth < labelWidth) {
                maxLabelWidth = labelWidth;
            }
            int labelHeight = g.getFont().getHeight();
            if (maxLabelHeight < labelHeight) {
                maxLabelHeight = labelHeight;
            }
        }
    }
}
