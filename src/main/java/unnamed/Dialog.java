package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box over the menu: a title, rows, and the chosen row, with 确认 and 取消 on the soft keys.
 */
public final class Dialog {
   String title;
   String[] rows;
   int chosen;

   Dialog(String title, String[] rows, int chosen) {
      this.title = title;
      this.rows = rows;
      this.chosen = chosen;
   }

   public void draw(Graphics g) {
      int step = Device.lineHeight + 2;
      int h = (this.rows.length + 1) * step + 12;
      int y = (208 - h) >> 1;
      GameCanvas.drawFrame(g, 20, y, 136, h);
      GraphicsUtil.drawText(g, this.title, 88, y + 5, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
      for (int i = 0; i < this.rows.length; i++) {
         GraphicsUtil.drawText(g, this.rows[i], 88, y + 7 + (i + 1) * step, Graphics.TOP | Graphics.HCENTER,
               i == this.chosen ? 0xFFFF00 : 0xFFFFFF);
      }
      GraphicsUtil.drawText(g, "确认", 4, 208 - Device.lineHeight, 0, 0xFFFFFF);
      GraphicsUtil.drawText(g, "取消", 176 - Device.charWidth * 2 - 4, 208 - Device.lineHeight, 0, 0xFFFFFF);
   }
}
