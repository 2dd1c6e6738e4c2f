/*
 * Holds a single MMAPI Player. open builds it from a resource stream, realizes and prefetches it
 * and sets its loop count; start and stop pass on to it; close releases it. After close, or after
 * a failed createPlayer, the field is null and start and stop do nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * One tune played through MMAPI. Media errors are printed, not thrown.
 */
public final class MidiPlayer {
   Player player;

   // Reads the resource "/" + name; loopCount -1 loops for ever.
   public void open(String name, String type, int loopCount) {
      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + name), type);
         this.player.realize();
         // Prefetching in open lets a later start begin with less delay.
         this.player.prefetch();
         this.player.setLoopCount(loopCount);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void start() {
      try {
         if (this.player != null) {
            this.player.start();
         }
      } catch (MediaException e) {
         e.printStackTrace();
      }
   }

   public void stop() {
      try {
         if (this.player != null) {
            this.player.stop();
         }
      } catch (MediaException e) {
         e.printStackTrace();
      }
   }

   public void close() {
      if (this.player != null) {
         this.player.close();
         // Clearing the field is what turns later start and stop calls into no-ops.
         this.player = null;
      }
   }
}
