/*
 * Tests menu items 1 to 5 on one MIDlet started by the first test with sound declined. The tests
 * run in order, and each one starts from the menu, sound setting and stored save that the previous
 * test left. The emulator keeps its record stores in memory, so nothing is saved until the fourth
 * test writes a record.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static unnamed.Phone.*;

import javax.microedition.media.Player;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Menu items 1 to 5, from a start where the sound was declined. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuItemsTest {
   // Moves the menu to the item and selects it.
   static void choose(int item) {
      // The menu wraps, so pressing DOWN repeatedly reaches any of its six rows.
      while (GameState.selection != item) {
         key(DOWN);
      }
      key(FIRE);
   }

   @Test
   @Order(1)
   void noLeavesTheMusicOff() {
      toMenu(false);
      assertEquals(0, GameCanvas.soundSetting);
      assertNull(GameCanvas.midiPlayer);
   }

   @Test
   @Order(2)
   void settingsTakeTheKeysAndApplyTheChosenSound() {
      choose(1);
      assertEquals(0, GameState.settingsDialog.chosen);
      // Checks a pixel at the screen's centre, inside the dialog's frame.
      assertEquals(2757646, rgb(paint(), 88, 104));
      // With two rows, UP from row 0 wraps to row 1.
      key(UP);
      assertEquals(1, GameState.settingsDialog.chosen);
      key(DOWN);
      // DOWN twice goes 1 → 0 → 1.
      key(DOWN);
      assertEquals(1, GameState.settingsDialog.chosen);
      // The menu's selection has not moved, because the open dialog took the keys.
      assertEquals(1, GameState.selection);
      key(FIRE);
      assertNull(GameState.settingsDialog);
      assertEquals(1, GameCanvas.soundSetting);
      assertEquals(Player.STARTED, GameCanvas.midiPlayer.player.getState());
      // FIRE reopens the settings dialog at row 1, since chosen starts from soundSetting. DOWN
      // wraps it to row 0, and the left soft key (action 30) applies 0, which stops the music.
      key(FIRE);
      key(DOWN);
      key(LEFT_SOFT);
      assertEquals(0, GameCanvas.soundSetting);
      assertNull(GameCanvas.midiPlayer);
      key(DOWN);
      assertEquals(2, GameState.selection);
   }

   @Test
   @Order(3)
   void loadWithNothingStoredOnlyCloses() {
      choose(3);
      // No store exists yet, so openLoadScreen takes the not-found path and the dialog keeps the
      // single row 没有存档.
      assertEquals(1, GameState.loadDialog.rows.length);
      key(FIRE);
      assertNull(GameState.loadDialog);
      assertEquals(0, GameCanvas.soundSetting);
   }

   @Test
   @Order(4)
   void saveThenLoadGivesBackTheSavedFlag() {
      choose(2);
      // The save dialog starts from GameState.saveSlot, which is 0. DOWN then gives 1, which the
      // left soft key writes as record 1.
      assertEquals(0, GameState.saveDialog.chosen);
      key(DOWN);
      key(LEFT_SOFT);
      assertNull(GameState.saveDialog);
      choose(3);
      // The load dialog reads back the byte the save wrote to record 1.
      assertEquals(1, GameState.loadDialog.chosen);
      key(FIRE);
      assertEquals(1, GameCanvas.soundSetting);
      assertEquals(Player.STARTED, GameCanvas.midiPlayer.player.getState());
   }

   @Test
   @Order(5)
   void cancelChangesNothing() {
      MidiPlayer playing = GameCanvas.midiPlayer;
      choose(1);
      key(DOWN);
      key(RIGHT_SOFT);
      assertNull(GameState.settingsDialog);
      assertEquals(1, GameCanvas.soundSetting);
      // The same player instance shows the cancel neither restarted nor stopped the music.
      assertSame(playing, GameCanvas.midiPlayer);
   }

   @Test
   @Order(6)
   void helpTextOverTheMenuUntilAnyKey() {
      choose(4);
      assertEquals(4, GameState.state);
      // More than 300 light pixels in the band where the help lines are drawn shows the text is
      // painted.
      assertEquals(true, textPixels(paint(), 10, 30, 166, Device.lineHeight * GameManager.menuLabels.length) > 300);
      key(LEFT_SOFT);
      assertEquals(3, GameState.state);
   }

   @Test
   @Order(7)
   void exitAsksFirstThenEndsTheMidlet() {
      choose(5);
      assertEquals(true, Game.exitConfirm);
      assertEquals(2757646, rgb(paint(), 88, 30));
      key(RIGHT_SOFT);
      assertEquals(false, Game.exitConfirm);
      assertEquals(3, GameState.state);
      key(FIRE);
      // The key is pressed but never released, because the MIDlet ends. The wait lasts until the
      // emulator's current MIDlet is no longer this game.
      canvas.keyPressed(LEFT_SOFT);
      waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);
      assertNull(GameCanvas.midiPlayer);
   }
}
