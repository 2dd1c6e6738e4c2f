/*
 * Runs the game: the first startApp builds the canvas and the title screen, shows the canvas and
 * starts a thread whose loop calls tick about every 80 ms until destroyApp clears running. Each
 * tick takes a key snapshot and gives the keys to exactly one taker, checked in a fixed order:
 * exit confirm, save warning, pause, exit request, then the screen for GameState.state. It then
 * advances the effect phases and repaints. The public statics are state shared with GameCanvas,
 * GameManager, GameState and ListScreen, which set or read them.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the canvas and the game loop, and holds the state that GameCanvas reads.
 */
public final class Game extends MIDlet implements Runnable {
   public static boolean renderDone;
   /**
    * Set by tick from GameState.exitRequested. While it is true, only action 30 (end the MIDlet)
    * and action 31 (clear the flag) do anything.
    */
   public static boolean exitConfirm;
   /**
    * Raised by ListScreen on action 31. Action 30 leaves the game for the menu, and action 31 only
    * clears the flag.
    */
   public static boolean saveWarning;
   public static boolean hidden;
   public static boolean paused;
   public static boolean keepAlive;
   public static boolean overlayActive;
   public static boolean wobbleEnabled;
   /**
    * Advanced once per tick, so the wobble and flash effects follow the loop's rate. Phone.ticks
    * counts ticks by this field.
    */
   public static int wobblePhase;
   public static boolean flashEnabled;
   public static int flashPhase;
   public static Image[] recommendFrames;
   public static String[][] recommendLines;
   public static int frameIndex;
   /**
    * Width of the recommend page's bar, 62 * page / pages. For example, page 1 of 2 gives 31 and
    * page 2 gives 62.
    */
   public static int progress;
   public static Image pageArrow;
   public static StartupScreen titleScreen;
   public static GameScreen gameScreen;
   public static ListScreen listScreen;
   private GameCanvas canvas;
   private boolean running;

   protected void startApp() {
      // MIDP may call startApp again after pauseApp. The null check keeps a second call from
      // making another canvas or a second loop thread.
      if (this.canvas == null) {
         this.canvas = new GameCanvas();
         titleScreen = new StartupScreen();
         titleScreen.startSplash();
         Display.getDisplay(this).setCurrent(this.canvas);
         // Set before the thread starts, otherwise run could see false and end at once.
         this.running = true;
         new Thread(this).start();
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      // The loop sees this at its next check and ends, at most one 80 ms sleep later.
      this.running = false;
      GameCanvas.stopMidi();
   }

   public void run() {
      while (this.running) {
         this.tick();
         try {
            // The sleep comes after the work, so each frame takes 80 ms plus however long tick
            // takes.
            Thread.sleep(80L);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   // One frame: a single input taker, in the order paint draws the overlays, then the repaint.
   private void tick() {
      // Taken once, before any pollAction, so that whichever taker runs reads this frame's keys.
      GameCanvas.snapshotKeys();
      if (exitConfirm) {
         int key = GameCanvas.pollAction();
         if (key == 30) {
            // destroyApp runs before notifyDestroyed so the music stops and the loop ends. The
            // return skips the repaint.
            this.destroyApp(true);
            this.notifyDestroyed();
            return;
         } else if (key == 31) {
            exitConfirm = false;
         }
      } else if (saveWarning) {
         int key = GameCanvas.pollAction();
         if (key == 30) {
            saveWarning = false;
            GameManager.exitGame();
            // setState only enters scenes 5 and 15, so scene 3 has to be entered by the explicit
            // call that follows.
            GameState.setState(3);
            GameManager.enterScene(3);
         } else if (key == 31) {
            saveWarning = false;
         }
      } else if (paused) {
         if (GameCanvas.pollAction() == 31) {
            paused = false;
            // hideNotify stopped the music.
            if (GameCanvas.soundSetting > 0) {
               GameCanvas.playMidi("fight.mid");
               GameCanvas.midiPlayer.start();
            }
         }
      } else if (GameState.exitRequested) {
         GameState.exitRequested = false;
         // The request only becomes the confirm here. No screen gets keys on this tick, so the key
         // that made the request cannot also answer the confirm.
         exitConfirm = true;
      } else if (GameState.state <= 4) {
         titleScreen.update();
      } else if (GameState.state == 5) {
         this.updateRecommend();
      } else if (GameState.state == 15 && listScreen != null) {
         listScreen.update();
      }
      // Both phases advance on every tick, even while a dialog, warning or pause holds the keys.
      wobblePhase++;
      flashPhase++;
      this.canvas.repaint();
      // serviceRepaints blocks until the requested paint is done, so the next tick cannot change
      // state while a paint is in progress.
      this.canvas.serviceRepaints();
   }

   // The recommend page: left and right page through the frames, the bar shows the page.
   private void updateRecommend() {
      switch (GameCanvas.pollAction()) {
         case 2:
            // Adding the length before the modulo keeps the result non-negative. With 2 frames,
            // going left from 0 gives (0 + 2 - 1) % 2 = 1.
            frameIndex = (frameIndex + recommendFrames.length - 1) % recommendFrames.length;
            break;
         case 3:
            frameIndex = (frameIndex + 1) % recommendFrames.length;
            break;
         case 30:
            try {
               // The address is the JAD's MIDlet-Info-URL property. A failed request is only
               // printed.
               this.platformRequest(this.getAppProperty("MIDlet-Info-URL"));
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
            }
            break;
         case 31:
            recommendFrames = null;
            recommendLines = null;
            pageArrow = null;
            GameState.setState(3);
            // The return skips the progress line, which would otherwise read the length of the
            // frames array that was just set to null.
            return;
      }
      progress = 62 * (frameIndex + 1) / recommendFrames.length;
   }
}
