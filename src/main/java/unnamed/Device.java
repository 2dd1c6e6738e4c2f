package unnamed;

import javax.microedition.lcdui.Font;

/**
 * What the code needs to know of the handset: its key layout and the font the text is set in.
 */
public final class Device {
   // Selects the soft and navigation key codes in GameCanvas.keyToMask; 0 is the usual -1 to -7.
   public static int keyLayout = 0;
   public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   public static int lineHeight = font.getHeight();
   // Every Chinese character has this width.
   public static int charWidth = font.charWidth('\u5426');
   // Vertical offsets, in steps of the amplitude, that applyWobble cycles through.
   public static int[] wobbleTable = new int[] {0, 1, 0, -1};
}
