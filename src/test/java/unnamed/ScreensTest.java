/*
 * Tests the recommend page, the new game with its save warning, pause and resume, the digit keys
 * and the loop's effect phases. All run in order on one MIDlet started by the first test with
 * sound accepted, and each test continues from the menu state the one before left. A listener on
 * emulator messages records the platform request made from the recommend page.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.Phone.*;

import java.util.Vector;
import javax.microedition.media.Player;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.app.ui.Message;

/** The recommend page, the new game with its save warning, pause, the digit keys and the loop's effect phases. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
   @Test
   @Order(1)
   void recommendPagePagesAsksForTheDownloadAndReturns() {
      Vector messages = new Vector();
      // The emulator reports the platformRequest as a message, and its text is collected here.
      Message.addListener((level, title, text, error) -> messages.addElement(text));
      toMenu(true);
      // The right soft key on the menu enters state 5, as the help text's 右软键 line says.
      key(RIGHT_SOFT);
      assertEquals(5, GameState.state);
      int barY = 208 - Device.lineHeight - 12 + 3;
      // On entry, the progress is 62 / 2 frames = 31.
      assertEquals(31, Game.progress);
      // At x 100 the test expects no bar fill at progress 31, and red fill at 62.
      assertEquals(0, rgb(paint(), 100, barY));
      key(RIGHT);
      assertEquals(1, Game.frameIndex);
      assertEquals(62, Game.progress);
      assertEquals(0xFF0000, rgb(paint(), 100, barY));
      assertEquals(0x40A060, rgb(paint(), 88, 10));
      // RIGHT from frame 1 wraps to 0, and LEFT from 0 wraps back to 1.
      key(RIGHT);
      assertEquals(0, Game.frameIndex);
      key(LEFT);
      assertEquals(1, Game.frameIndex);
      key(LEFT_SOFT);
      waitFor(() -> messages.toString().contains("http://localhost:8080/download"));
      key(RIGHT_SOFT);
      assertEquals(3, GameState.state);
      // Action 31 drops the page's images and returns to the menu.
      assertNull(Game.recommendFrames);
   }

   @Test
   @Order(2)
   void newGameScrollsAndItsSaveWarningLeadsBackToTheMenu() {
      // The selection is still 0, so FIRE starts the new game in state 15.
      key(FIRE);
      assertEquals(15, GameState.state);
      assertNotNull(Game.listScreen);
      // Counting light text pixels gives a figure that changes when the lines scroll. Scrolling
      // back up must restore the same count.
      int top = textPixels(paint(), 0, 20, 176, 160);
      key(DOWN);
      assertNotEquals(top, textPixels(paint(), 0, 20, 176, 160));
      key(UP);
      assertEquals(top, textPixels(paint(), 0, 20, 176, 160));
      key(RIGHT_SOFT);
      assertEquals(true, Game.saveWarning);
      // The first right soft key raises the warning. The second one is action 31, which only
      // clears it and leaves state 15.
      key(RIGHT_SOFT);
      assertEquals(false, Game.saveWarning);
      assertEquals(15, GameState.state);
      key(RIGHT_SOFT);
      // The warning is raised again, and the left soft key (action 30) drops the list screen and
      // enters the menu.
      key(LEFT_SOFT);
      assertEquals(false, Game.saveWarning);
      assertEquals(3, GameState.state);
      assertNull(Game.listScreen);
      assertEquals(0x203050, rgb(paint(), 10, 10));
   }

   @Test
   @Order(3)
   void hiddenPausesUntilTheRightSoftKey() {
      // hideNotify pauses the game and stops the music.
      canvas.hideNotify();
      assertEquals(true, Game.paused);
      assertNull(GameCanvas.midiPlayer);
      canvas.showNotify();
      assertEquals(true, textPixels(paint(), 0, 90, 176, 30) > 50);
      // While paused, FIRE is ignored. Only the right soft key resumes, and because soundSetting
      // is 1 it restarts the music.
      key(FIRE);
      assertEquals(true, Game.paused);
      key(RIGHT_SOFT);
      assertEquals(false, Game.paused);
      assertEquals(Player.STARTED, GameCanvas.midiPlayer.player.getState());
      assertEquals(0x203050, rgb(paint(), 10, 10));
   }

   @Test
   @Order(4)
   void digitKeysMoveAndSelectLikeTheArrows() {
      key('8');
      // '8' and '6' both move down, so the selection goes 0 → 1 → 2. '4' then moves it up to 1.
      key('6');
      assertEquals(2, GameState.selection);
      key('4');
      assertEquals(1, GameState.selection);
      // '5' acts as fire and opens the settings dialog at row 1. The right soft key cancels it,
      // and '2' moves the selection up to 0.
      key('5');
      assertNotNull(GameState.settingsDialog);
      key(RIGHT_SOFT);
      key('2');
      assertEquals(0, GameState.selection);
   }

   @Test
   @Order(5)
   void theLoopAdvancesTheEffectPhases() {
      int wobble = Game.wobblePhase;
      int flash = Game.flashPhase;
      // 200 ms covers at least two 80 ms ticks.
      sleep(200);
      assertEquals(true, Game.wobblePhase > wobble && Game.flashPhase > flash);
   }
}
