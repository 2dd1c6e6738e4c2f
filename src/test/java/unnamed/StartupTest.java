/*
 * Tests the startup in the player's order on one MIDlet: the splash with its two logos, the sound
 * prompt, the press-a-key screen and the first menu moves. Each test continues from the state the
 * previous test left.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static unnamed.Phone.*;

import javax.microedition.media.Player;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The startup jobs, in the order the player meets them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartupTest {
   @Test
   @Order(1)
   void splashShowsTwoLogosThenTheSoundPrompt() {
      start();
      long started = System.currentTimeMillis();
      assertEquals(0xFFFFFF, rgb(paint(), 0, 0));
      assertEquals(0x3060C0, rgb(paint(), 88, 104));
      // The first logo is drawn on white. The wait lasts until the corner pixel turns black, which
      // must take at least 900 ms.
      waitFor(() -> rgb(paint(), 0, 0) == 0);
      long black = System.currentTimeMillis();
      assertEquals(true, black - started >= 900);
      assertEquals(0xE08020, rgb(paint(), 88, 104));
      waitFor(() -> GameState.state == 1);
      // The second logo stays for at least 1400 ms before the sound prompt's state 1.
      assertEquals(true, System.currentTimeMillis() - black >= 1400);
      assertEquals(2757646, rgb(paint(), 10, 10));
   }

   @Test
   @Order(2)
   void yesStartsTheMusicAndOpensThePressAKeyScreen() {
      key(LEFT_SOFT);
      // The test waits for both the state and the painted background, because the state can change
      // before the next paint.
      waitFor(() -> GameState.state == 2 && rgb(paint(), 10, 10) == 0x203050);
      assertEquals(1, GameCanvas.soundSetting);
      assertEquals(Player.STARTED, GameCanvas.midiPlayer.player.getState());
      assertEquals(0x306040, rgb(paint(), 10, 200));
   }

   @Test
   @Order(3)
   void aKeyOpensTheMenuOnlyAfterOneSecond() {
      MidiPlayer playing = GameCanvas.midiPlayer;
      // A key within the first second is ignored. After the 1000 ms sleep, FIRE opens the menu,
      // and the music keeps the same player.
      key(FIRE);
      assertEquals(2, GameState.state);
      sleep(1000);
      key(FIRE);
      waitFor(() -> GameState.state == 3);
      assertSame(playing, GameCanvas.midiPlayer);
      assertEquals(0xD04040, rgb(paint(), 88, 175));
   }

   @Test
   @Order(4)
   void upAndDownMoveThroughSixRowsAndWrap() {
      // UP from row 0 wraps to row 5, so the menu has six rows. LEFT and RIGHT move the selection
      // like UP and DOWN.
      key(UP);
      assertEquals(5, GameState.selection);
      key(DOWN);
      assertEquals(0, GameState.selection);
      key(RIGHT);
      key(RIGHT);
      assertEquals(2, GameState.selection);
      key(LEFT);
      assertEquals(1, GameState.selection);
      assertEquals(0xD04040, rgb(paint(), 88, 175));
   }
}
