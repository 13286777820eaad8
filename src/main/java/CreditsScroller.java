/*
 * Draws a list of text lines scrolling upward on a black screen, taking at most one step each time
 * at least 100 ms of time has built up across render calls. setLines resets the static scroll
 * state, which all instances share, and places the text half a screen down. Each step moves the
 * text 2 pixels up. When the offset reaches 0, the next line becomes the first one drawn and the
 * offset resets to one line step. Scrolling stops and finished is set once firstLine reaches a
 * limit based on how many rows fit on the screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 捲動顯示的文字行

public final class CreditsScroller {
   private static int lineHeight = 22;// 字型高度
   private static int lineGap;// 行間距
   private static int textColor;// 字型顏色
   private static int topOffset;// 字型位移
   private static int firstLine;// 捲動行數
   private static int elapsed;
   public static boolean finished;
   private int width;
   private int height;
   private int scrollY;
   private static int padding;
   private String[] lines;

   public final void render(Graphics graphics, long millis) {
      elapsed = (int)(elapsed + millis);
      if (elapsed >= 100 && !finished) {
         elapsed = 0;
         int lineStep = lineHeight + lineGap;
         // Rows drawn, in pixels: with lineStep 27, topOffset -22 and height 320, (320 + 22) / 27
         // = 12, plus 2 gives 14 rows or 378 pixels, so partly visible rows at both edges are
         // still drawn.
         int rowsHeight = lineStep * ((this.height - topOffset) / lineStep + 2);
         graphics.setClip(0, 0, this.width, this.height);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, this.width, this.height);
         textColor = 0xffffff;
         for(int i = 0; i < rowsHeight / lineStep; ++i) {
            if (!(firstLine + i < this.lines.length)) {
               break;
            }

            String text = this.lines[firstLine + i];
            int textWidth = graphics.getFont().stringWidth(text);
            // Centers the line horizontally; a line wider than the screen starts at x = 0 instead
            // of a negative position.
            int offsetX = (this.width - textWidth >= 0 ? this.width - textWidth : 0) / 2;
            int offsetY = topOffset + this.scrollY + lineStep * i;
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // The width above was measured with the font that was current before setFont, so this
            // re-centers the string inside that box if the small system font measures differently.
            int textX = offsetX + (textWidth - graphics.getFont().stringWidth(text)) / 2;
            int textY = offsetY + (lineHeight - graphics.getFont().getHeight()) / 2;
            graphics.setClip(offsetX, offsetY, textWidth, lineHeight);
            graphics.setColor(textColor);
            graphics.drawString(text, textX, textY, 0);
         }

         this.scrollY -= 2;// 捲動區域
         if (this.scrollY <= 0) {
            this.scrollY = lineStep;
            ++firstLine;
         }

         // With 30 lines and 14 rows the limit is 30 - 7 - 1 = 22, so scrolling stops with the
         // last line about half a screen up.
         if (firstLine > this.lines.length - rowsHeight / lineStep / 2 - 1) {
            firstLine = this.lines.length - rowsHeight / lineStep / 2 - 1;
            finished = true;
         }

      }
   }

   public final void setLines(String[] lines) {
      firstLine = elapsed = 0;
      finished = false;
      this.scrollY = this.height / 2;
      this.lines = lines;
   }

   public CreditsScroller(int width, int height) {
      this.width = this.height = 0;
      this.scrollY = this.height / 2;
      this.width = width;
      this.height = height;
   }

   static {
      lineGap = 5;// 行與行之間的間距
      textColor = 0xf7ff1a;//  字型顏色
      topOffset = 0 - lineHeight;// 字型位移
      firstLine = 0;
      elapsed = 0;
      finished = false;
      padding = 0;
   }
}
