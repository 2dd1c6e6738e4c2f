/*
 * Checks key mapping, held keys, the key filter, unbuffered input, text wrapping and the wobble
 * and flash effects. The game loop is stopped first, so the test itself takes the snapshots that
 * tick would. Each test starts from a cleared key state. action presses a key, snapshots, polls,
 * releases and snapshots again, leaving no key held for the next call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules under the jobs, with the game loop stopped so that the test takes the key snapshots. */
class RulesTest {
   @BeforeAll
   static void startAndStopTheLoop() {
      start();
      // destroyApp clears running. The 300 ms sleep outlasts the loop's 80 ms sleep, so the loop
      // has exited and takes no more snapshots.
      game.destroyApp(true);
      sleep(300);
   }

   @BeforeEach
   void noKeys() {
      // Clears the keys so that a key still held from an earlier test does not show up in the
      // first snapshot.
      GameCanvas.clearKeyState();
   }

   // Presses the key and takes one snapshot, as a tick of the loop does.
   static int action(int keyCode) {
      canvas.keyPressed(keyCode);
      GameCanvas.snapshotKeys();
      int action = GameCanvas.pollAction();
      canvas.keyReleased(keyCode);
      // The snapshot after the release leaves the key up for the next press.
      GameCanvas.snapshotKeys();
      return action;
   }

   @Test
   void everyKeyTheEmulatorSendsGivesItsAction() {
      // Pairs of key code and expected action. The digit keys repeat the arrow and fire actions,
      // and '0' gives 99.
      int[][] actions = {
         {UP, 0}, {DOWN, 1}, {LEFT, 2}, {RIGHT, 3}, {FIRE, 4}, {LEFT_SOFT, 30}, {RIGHT_SOFT, 31},
         {'2', 0}, {'8', 1}, {'4', 2}, {'6', 3}, {'5', 4}, {'1', 10}, {'3', 11}, {'7', 12}, {'9', 13},
         {'*', 20}, {'#', 21}, {'0', 99}
      };
      for (int[] pair : actions) {
         assertEquals(pair[1], action(pair[0]), "key " + pair[0]);
      }
   }

   @Test
   void aHeldKeyGivesItsHeldAction() {
      canvas.keyPressed(UP);
      GameCanvas.snapshotKeys();
      assertEquals(0, GameCanvas.pollAction());
      // A second snapshot with UP still down gives the held action 5, where the first snapshot
      // gave the press action 0. FIRE likewise gives 4, then 9.
      GameCanvas.snapshotKeys();
      assertEquals(5, GameCanvas.pollAction());
      canvas.keyPressed(FIRE);
      GameCanvas.snapshotKeys();
      assertEquals(4, GameCanvas.pollAction());
      GameCanvas.snapshotKeys();
      assertEquals(9, GameCanvas.pollAction());
   }

   @Test
   void keyFilterLetsOnlyItsActionThrough() {
      // With keyFilter set to 4, UP polls as -1 and only FIRE's action 4 comes through. Setting
      // the filter back to -1 restores normal keys for the other tests.
      GameCanvas.keyFilter = 4;
      assertEquals(-1, action(UP));
      assertEquals(4, action(FIRE));
      GameCanvas.keyFilter = -1;
   }

   @Test
   void withoutBufferedInputTheQueuedKeyIsReadOnce() {
      GameCanvas.bufferedInput = false;
      GameCanvas.queuedKey = 3;
      canvas.keyPressed(UP);
      GameCanvas.snapshotKeys();
      // With buffering off, the queued key 3 is returned once and then -1. readAction(false) still
      // reports UP's 0.
      assertEquals(3, GameCanvas.pollAction());
      assertEquals(-1, GameCanvas.pollAction());
      assertEquals(0, GameCanvas.readAction(false));
      GameCanvas.bufferedInput = true;
   }

   @Test
   void wrappedLinesFitTheWidthAndKeepEveryCharacter() {
      String text = "请及时保存游戏，以免因此操作导致游戏进度丢失，确定返回主菜单，取消返回游戏";
      // Two widths are checked: the list screen's text width, and 1. At width 1 every line is a
      // single character, which the length check allows.
      for (int width : new int[] {176 - Device.charWidth * 2, 1}) {
         String[] lines = GraphicsUtil.wrapText(Device.font, text, width);
         StringBuilder joined = new StringBuilder();
         for (String line : lines) {
            assertTrue(line.length() == 1 || Device.font.stringWidth(line) <= width, line);
            joined.append(line);
         }
         // Joining the lines back together must give the original text, so no character is lost or
         // repeated.
         assertEquals(text, joined.toString());
      }
   }

   @Test
   void wobbleShiftsByTheTableAndFlashShowsOnePhaseInFour() {
      Graphics g = Image.createImage(176, 208).getGraphics();
      Game.wobblePhase = 1;
      // Wobble is off, so no translation is applied even at phase 1.
      GameCanvas.applyWobble(g, 3);
      assertEquals(0, g.getTranslateY());
      Game.wobbleEnabled = true;
      GameCanvas.applyWobble(g, 3);
      // Phase 1 with amplitude 3 translates by wobbleTable[1] * 3, which is 3.
      assertEquals(Device.wobbleTable[1] * 3, g.getTranslateY());
      Game.flashEnabled = true;
      for (int phase = 0; phase < 4; phase++) {
         Game.flashPhase = phase;
         GameCanvas.fillFlash(g, 0xFF0000, 0x0000FF);
         // Over four phases, the first colour is set only at phase 0.
         assertEquals(phase == 0 ? 0xFF0000 : 0x0000FF, g.getColor());
      }
   }
}
