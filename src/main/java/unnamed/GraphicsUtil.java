package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
   // Returns null when the image cannot be read.
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   /**
    * Breaks the text into lines no wider than width. The text has no spaces, so a line may end
    * after any character; a character wider than width still gets a line of its own.
    */
   public static String[] wrapText(Font font, String text, int width) {
      Vector lines = new Vector();
      int start = 0;
      for (int end = 1; end <= text.length(); end++) {
         if (end - start > 1 && font.substringWidth(text, start, end - start) > width) {
            lines.addElement(text.substring(start, end - 1));
            start = end - 1;
         }
      }
      if (start < text.length()) {
         lines.addElement(text.substring(start));
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform) {
      g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
