package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator without a window and works the phone's keys. */
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
   static Game game;
   static GameCanvas canvas;

   static void start() {
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Game", "--propertiesjad", "game.jad"});
      game = (Game) MIDletBridge.getCurrentMIDlet();
      waitFor(() -> Display.getDisplay(game).getCurrent() != null);
      canvas = (GameCanvas) Display.getDisplay(game).getCurrent();
   }

   // Through the splash, the sound choice (是 or 否) and the press-a-key screen.
   static void toMenu(boolean sound) {
      start();
      waitFor(() -> GameState.state == 1);
      key(sound ? LEFT_SOFT : RIGHT_SOFT);
      waitFor(() -> GameState.state == 2);
      sleep(1100);
      key(FIRE);
      waitFor(() -> GameState.state == 3);
   }

   // Held until the game loop has taken it and ticked once more, then released for a tick.
   static void key(int code) {
      canvas.keyPressed(code);
      ticks(2);
      canvas.keyReleased(code);
      ticks(1);
   }

   // The loop advances wobblePhase once a tick.
   static void ticks(int count) {
      int end = Game.wobblePhase + count;
      waitFor(() -> Game.wobblePhase >= end);
   }

   static void waitFor(BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 5000;
      while (!condition.getAsBoolean()) {
         assertTrue(System.currentTimeMillis() < end, "timed out");
         sleep(20);
      }
   }

   static Image paint() {
      Image image = Image.createImage(176, 208);
      canvas.paint(image.getGraphics());
      return image;
   }

   static int rgb(Image image, int x, int y) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, x, y, 1, 1);
      return pixel[0] & 0xFFFFFF;
   }

   // Pixels of the text the game draws in white: light in all three colours.
   static int textPixels(Image image, int x, int y, int w, int h) {
      int count = 0;
      for (int i = 0; i < w * h; i++) {
         int c = rgb(image, x + i % w, y + i / w);
         count += (c >> 16 & 0xFF) > 0x80 && (c >> 8 & 0xFF) > 0x80 && (c & 0xFF) > 0x80 ? 1 : 0;
      }
      return count;
   }

   static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }
}
