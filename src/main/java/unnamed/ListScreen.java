package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * State 15: a titled list of lines, framed like the other screens. Up and down scroll it, and
 * 返回 raises the save warning.
 */
public final class ListScreen {
   private String title;
   private String[] lines;
   private int top;

   public ListScreen(String title, String[] lines) {
      this.title = title;
      this.lines = lines;
   }

   // The lines that fit between the title and the soft-key labels.
   private int visibleLines() {
      return (208 - Device.lineHeight * 3) / (Device.lineHeight + 2);
   }

   public void update() {
      switch (GameCanvas.pollAction()) {
         case 0:
            if (this.top > 0) {
               this.top--;
            }
            break;
         case 1:
            if (this.top + this.visibleLines() < this.lines.length) {
               this.top++;
            }
            break;
         case 31:
            Game.saveWarning = true;
            break;
      }
   }

   public void paint(Graphics g) {
      GameCanvas.drawFrame(g, 0, 0, 176, 208);
      GraphicsUtil.drawText(g, this.title, 88, 4, Graphics.TOP | Graphics.HCENTER, 0xFFFF00);
      int count = Math.min(this.visibleLines(), this.lines.length - this.top);
      for (int i = 0; i < count; i++) {
         GraphicsUtil.drawText(g, this.lines[this.top + i], Device.charWidth, Device.lineHeight + 8 + i * (Device.lineHeight + 2), 0, 0xFFFFFF);
      }
      GraphicsUtil.drawText(g, "返回", 176 - Device.charWidth * 2 - 4, 208 - Device.lineHeight, 0, 0xFFFFFF);
   }
}
