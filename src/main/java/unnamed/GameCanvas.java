/*
 * A full-screen canvas that turns device key events into bit masks, latches them each frame and
 * maps them to numeric action codes. It also paints whichever screen the game flags and
 * GameState.state select, and holds a single MidiPlayer. keyPressed and keyReleased OR bits into
 * the live masks, and snapshotKeys copies them into the Prev fields that isKeyPressed, isKeyHeld
 * and readAction read, so a snapshot must come before actions are read for a frame. paint checks
 * the exit-confirm, save-warning, hidden and paused flags in that order before it hands off to the
 * title, recommend, game or list screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas {
   /**
    * Live held mask: a bit is set on press and cleared on release, and it survives snapshots.
    */
   public static int heldKeys;
   /**
    * Bits pressed since the last snapshotKeys call, which clears them.
    */
   public static int pressedKeys;
   public static int releasedKeys;
   /**
    * Snapshot copies that the key queries and readAction read, so input stays fixed for a whole
    * frame.
    */
   public static int heldKeysPrev = 0;
   public static int pressedKeysPrev = 0;
   /**
    * When true, readAction decodes the masks even with consume set; the constructor turns it on.
    */
   public static boolean bufferedInput;
   public static boolean inputEnabled = true;
   /**
    * Returned once and reset to -1 by readAction, but only when consume is true and bufferedInput
    * is false.
    */
   public static int queuedKey = -1;
   /**
    * -1 lets every action through; any other value lets only that action code through and turns
    * the rest into -1.
    */
   public static int keyFilter = -1;
   public static int stage;
   public static MidiPlayer midiPlayer;
   public static int soundSetting = 0;
   public static int lastFrameTicks = 0;

   public GameCanvas() {
      this.setFullScreenMode(true);
      bufferedInput = true;
   }

   /**
    * Reads the snapshot, so a press stays visible from one snapshotKeys call until the next.
    */
   public static final boolean isKeyPressed(int key) {
      return (pressedKeysPrev & key) != 0;
   }

   private static boolean isKeyHeld(int key) {
      return (heldKeysPrev & key) != 0;
   }

   public static final boolean anyKeyHeld() {
      return heldKeys != 0;
   }

   public static final int pollAction() {
      return readAction(true);
   }

   // Translates the latched key masks into an action code, or -1 when none applies.
   public static final int readAction(boolean consume) {
      int keys = -1;
      // Disabled input yields no action, and a queued key is left in place.
      if (!inputEnabled) {
         return -1;
      } else if (!consume || bufferedInput) {
         // Masks 64 and 32768 beat every other key: a fresh press gives 4, and if they are only
         // held it gives 9.
         if (!isKeyPressed(64) && !isKeyPressed(32768)) {
            if (!isKeyHeld(64) && !isKeyHeld(32768)) {
               // Digit keys reach here through keyToMask, for example '1' becomes mask 4 and so
               // action 10, and '9' becomes 1024 and so 13.
               if (isKeyPressed(4)) {
                  keys = 10;
               } else if (isKeyPressed(16)) {
                  keys = 11;
               } else if (isKeyPressed(256)) {
                  keys = 12;
               } else if (isKeyPressed(1024)) {
                  keys = 13;
               } else if (isKeyPressed(65536)) {
                  keys = 20;
               } else if (isKeyPressed(131072)) {
                  keys = 21;
               } else if (isKeyPressed(262144) && stage != 30) {
                  keys = 30;
               } else if (isKeyPressed(524288)) {
                  keys = 31;
               } else if (isKeyPressed(2)) {
                  keys = 99;
               } else if (isKeyPressed(2048) || isKeyPressed(8)) {
                  keys = 0;
               } else if (isKeyPressed(4096) || isKeyPressed(512)) {
                  keys = 1;
               } else if (isKeyPressed(8192) || isKeyPressed(32)) {
                  keys = 2;
               } else if (isKeyPressed(16384) || isKeyPressed(128)) {
                  keys = 3;
               } else if (isKeyHeld(2048) || isKeyHeld(8)) {
                  keys = 5;
               } else if (isKeyHeld(4096) || isKeyHeld(512)) {
                  keys = 6;
               } else if (isKeyHeld(8192) || isKeyHeld(32)) {
                  keys = 7;
               } else if (isKeyHeld(16384) || isKeyHeld(128)) {
                  keys = 8;
               } else if (anyKeyHeld()) {
                  keys = 999;
               }
            } else {
               keys = 9;
            }
         } else {
            keys = 4;
         }

         return keyFilter == -1 || keyFilter == keys ? keys : -1;
      } else if (queuedKey >= 0) {
         int queued = queuedKey;
         queuedKey = -1;
         return queued;
      } else {
         return -1;
      }
   }

   /**
    * Wipes live and snapshot masks alike, so a key held while the canvas lost focus cannot stay
    * stuck.
    */
   public static final void clearKeyState() {
      pressedKeys = 0;
      heldKeys = 0;
      releasedKeys = 0;
      heldKeysPrev = 0;
      pressedKeysPrev = 0;
   }

   /**
    * Call once per frame. Pressed bits are cleared here, so each press is reported for one
    * snapshot, while held bits carry over.
    */
   public static final void snapshotKeys() {
      pressedKeysPrev = pressedKeys;
      heldKeysPrev = heldKeys;
      pressedKeys = 0;
      releasedKeys = 0;
   }

   // Maps a key code to its bit mask; soft and navigation keys depend on the device layout.
   private static final int keyToMask(int keyCode) {
      // Negative codes fold onto positive ones, so -5 and 5 are treated the same. 5 is not the
      // digit '5', which is 53.
      int id = keyCode < 0 ? -keyCode : keyCode;
      int mask = 0;
      // ASCII '#', '*' and '5' are checked first. '5' therefore maps to 32768 and never reaches
      // the digit formula.
      if (id == 35) {
         mask = 131072;
      } else if (id == 42) {
         mask = 65536;
      } else if (id == 53) {
         mask = 32768;
      } else if (id >= '0' && id <= '9') {
         // Digit d maps to 1 << (d + 1). For example '0' gives 2 and '7' gives 256.
         mask = 1 << (id - '0' + 1);
      } else {
         // An unknown layout value leaves the mask at 0, so that key changes no state.
         switch (Device.keyLayout) {
            case 0:
            case 2:
               if (id == 5) {
                  mask = 32768;
               } else if (id == 6) {
                  mask = 262144;
               } else if (id == 7) {
                  mask = 524288;
               } else if (id == 1) {
                  mask = 2048;
               } else if (id == 2) {
                  mask = 4096;
               } else if (id == 3) {
                  mask = 8192;
               } else if (id == 4) {
                  mask = 16384;
               }
               break;
            case 1:
               if (id == 20) {
                  mask = 32768;
               } else if (id == 22) {
                  mask = 262144;
               } else if (id == 21) {
                  mask = 524288;
               } else if (id == 1) {
                  mask = 2048;
               } else if (id == 6) {
                  mask = 4096;
               } else if (id == 2) {
                  mask = 8192;
               } else if (id == 5) {
                  mask = 16384;
               }
               break;
            case 3:
               if (id == 5) {
                  mask = 32768;
               } else if (id == 21) {
                  mask = 262144;
               } else if (id == 22) {
                  mask = 524288;
               } else if (id == 1) {
                  mask = 2048;
               } else if (id == 2) {
                  mask = 4096;
               } else if (id == 3) {
                  mask = 8192;
               } else if (id == 4) {
                  mask = 16384;
               }
               break;
            case 4:
               if (id == 5) {
                  mask = 32768;
               } else if (id == 21) {
                  mask = 262144;
               } else if (id == 22) {
                  mask = 524288;
               } else if (id == 1) {
                  mask = 2048;
               } else if (id == 2) {
                  mask = 4096;
               } else if (id == 3) {
                  mask = 8192;
               } else if (id == 4) {
                  mask = 16384;
               }
         }
      }

      return mask;
   }

   /**
    * stopMidi always leaves midiPlayer null, so a new player is created and opened for every call.
    */
   public static void playMidi(String midi) {
      stopMidi();
      if (midiPlayer == null) {
         midiPlayer = new MidiPlayer();
         midiPlayer.open(midi, "audio/midi", -1);
      }
   }

   public static void stopMidi() {
      // Stops, then closes, then drops the reference, so a later playMidi starts fresh.
      if (midiPlayer != null) {
         midiPlayer.stop();
         midiPlayer.close();
         midiPlayer = null;
      }
   }

   public final void keyPressed(int keyCode) {
      // Setting both masks means a press counts for the next snapshot even if it is released
      // before then.
      int mask = keyToMask(keyCode);
      pressedKeys |= mask;
      heldKeys |= mask;
   }

   public final void keyReleased(int keyCode) {
      // pressedKeys is left alone, so a quick tap between snapshots is still reported as a press.
      int mask = keyToMask(keyCode);
      releasedKeys |= mask;
      heldKeys &= ~mask;
   }

   private static void drawExitConfirm(Graphics g) {
      String text = "是否退出游戏";
      // Centered on the fixed 176x208 screen. For a 72-pixel string, x = (176 - 72) >> 1 = 52.
      int x = (176 - Device.font.stringWidth(text)) >> 1;
      int y = (208 - Device.lineHeight) >> 1;
      drawFrame(g, 0, 0, 176, 208);
      GraphicsUtil.drawText(g, text, x, y, 0, 0xFFFFFF);
      GraphicsUtil.drawText(g, "确认", 4, 208 - Device.lineHeight, 0, 0xFFFFFF);
      GraphicsUtil.drawText(g, "取消", 176 - Device.charWidth * 2 - 4, 208 - Device.lineHeight, 0, 0xFFFFFF);
   }

   private static void drawSaveWarning(Graphics g) {
      String message = "请及时保存游戏，以免因此操作导致游戏进度丢失，确定返回主菜单，取消返回游戏";
      // Wrapped to the width less two character widths. Lines are drawn one charWidth in and
      // spaced lineHeight + 2 apart.
      String[] lines = GraphicsUtil.wrapText(Device.font, message, 176 - Device.charWidth * 2);
      int count = lines.length;
      drawFrame(g, 0, 0, 176, 208);

      for (int i = 0; i < count; i++) {
         GraphicsUtil.drawText(g, lines[i], Device.charWidth, Device.lineHeight + i * (Device.lineHeight + 2), 0, 0xFFFFFF);
      }

      GraphicsUtil.drawText(g, "确认", 0, 208 - Device.lineHeight, 0, 0xFFFFFF);
      GraphicsUtil.drawText(g, "取消", 176 - Device.charWidth * 2, 208 - Device.lineHeight, 0, 0xFFFFFF);
   }

   public static void drawFrame(Graphics g, int x, int y, int w, int h) {
      // Resets the clip to the full screen first, because a caller may have narrowed it.
      g.setClip(0, 0, 176, 208);
      g.setColor(0x2C674C);
      // Outer color fills the whole box and the inner color is inset 2 px on each side, which
      // leaves a 2-pixel border.
      g.fillRect(x, y, w, h);
      g.setColor(0x2A140E);
      g.fillRect(x + 2, y + 2, w - 4, h - 4);
   }

   public static void applyWobble(Graphics g, int amplitude) {
      if (Game.wobbleEnabled) {
         // The modulo wraps the phase into the table. The translation stays on g for all later
         // drawing.
         g.translate(0, Device.wobbleTable[Game.wobblePhase % Device.wobbleTable.length] * amplitude);
      }
   }

   public static void fillFlash(Graphics g, int flashColor, int baseColor) {
      if (Game.flashEnabled) {
         // Shows flashColor on one phase in four, so phases 0 and 4 flash and 1 to 3 show
         // baseColor.
         if (Game.flashPhase % 4 == 0) {
            g.setColor(flashColor);
         } else {
            g.setColor(baseColor);
         }

         g.fillRect(0, 0, 176, 208);
      }
   }

   private static void drawRecommendPage(Graphics g) {
      // Only the page arrays are checked here. pageArrow must already be loaded.
      if (Game.recommendFrames != null && Game.recommendLines != null) {
         // The image for frameIndex is centered horizontally, and its text lines are centered
         // starting 15 px below it.
         int x = (176 - Game.recommendFrames[Game.frameIndex].getWidth()) >> 1;
         g.drawImage(Game.recommendFrames[Game.frameIndex], x, 0, 0);
         int textTop = Game.recommendFrames[Game.frameIndex].getHeight() + 15;

         for (int i = 0; i < Game.recommendLines[Game.frameIndex].length; i++) {
            g.setColor(0xFFFFFF);
            int lineX = (176 - Device.font.stringWidth(Game.recommendLines[Game.frameIndex][i])) >> 1;
            g.drawString(Game.recommendLines[Game.frameIndex][i], lineX, textTop + i * (Device.lineHeight + 2), 0);
         }

         // Progress bar: a 66x7 outline whose fill starts 2 px in and is Game.progress pixels
         // wide.
         int y = 208 - Device.lineHeight - 5 - 7;
         g.setColor(0xFF0000);
         g.drawRect(55, y, 66, 7);
         g.fillRect(57, y + 2, Game.progress, 4);

         int w = Game.pageArrow.getWidth();
         int h = Game.pageArrow.getHeight();
         // The arrow is drawn at the left edge, and a mirrored copy sits flush with the right
         // edge, both centered vertically.
         int imageY = (208 - h) >> 1;
         g.drawImage(Game.pageArrow, 0, imageY, 0);
         GraphicsUtil.drawRegion(g, Game.pageArrow, 176 - w, imageY, 0, 0, w, h, Sprite.TRANS_MIRROR);

         switch (GameState.state) {
            case 5:
               GraphicsUtil.drawText(g, "免费下载", 5, 208 - Device.lineHeight - 5, 0, 0xFFFFFF);
               GraphicsUtil.drawText(g, "返回", 176 - Device.charWidth * 2 - 5, 208 - Device.lineHeight - 5, 0, 0xFFFFFF);
         }
      }
   }

   public final void paint(Graphics g) {
      // renderDone stays false while painting and is set true on every branch, and the catch below
      // lets it be set even after a screen throws.
      Game.renderDone = false;
      g.setFont(Device.font);
      g.setClip(0, 0, 176, 208);
      g.setColor(0);
      g.fillRect(0, 0, 176, 208);
      // Modal overlays take priority: exit confirm, then save warning, then hidden (black only),
      // then paused.
      if (Game.exitConfirm) {
         drawExitConfirm(g);
         Game.renderDone = true;
      } else if (Game.saveWarning) {
         drawSaveWarning(g);
         Game.renderDone = true;
      } else if (Game.hidden) {
         Game.renderDone = true;
      } else if (Game.paused) {
         String text = "游戏暂停";
         // Width is estimated as character count times charWidth, not the font's measured width.
         int x = (176 - text.length() * Device.charWidth) >> 1;
         int y = (208 - Device.lineHeight) >> 1;
         g.setColor(0xFFFFFF);
         g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
         text = "恢复游戏";
         x = 176 - 4 * Device.charWidth;
         y = 208 - Device.lineHeight;
         g.drawString(text, x, y, 0);
         Game.renderDone = true;
      } else {

         try {
            // When the overlay is active it replaces the normal screen in every state except 32.
            if (Game.overlayActive && GameState.state != 32) {
               if (Game.gameScreen != null) {
                  Game.gameScreen.paintOverlay(g);
               }
            } else {
               switch (GameState.state) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                     if (Game.titleScreen != null) {
                        Game.titleScreen.paint(g);
                     }
                     break;
                  case 5:
                     drawRecommendPage(g);
                     break;
                  case 6:
                  case 7:
                  case 8:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                  case 25:
                  case 26:
                  case 28:
                  case 29:
                  case 30:
                  // These states paint nothing beyond the black background.
                  default:
                     break;
                  case 9:
                  case 20:
                  case 21:
                  case 22:
                  case 23:
                  case 24:
                  case 27:
                  case 32:
                     if (Game.gameScreen != null) {
                        Game.gameScreen.paint(g);
                     }
                     break;
                  case 15:
                  case 31:
                     if (Game.listScreen != null) {
                        Game.listScreen.paint(g);
                     }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         Game.renderDone = true;
      }
   }

   public final void hideNotify() {
      // With keepAlive set, hiding neither pauses nor stops music. Key state is cleared in either
      // case.
      if (!Game.keepAlive) {
         Game.hidden = true;
         Game.paused = true;
         stopMidi();
      }

      clearKeyState();
   }

   public final void showNotify() {
      // Only the hidden flag is cleared. paused stays set, so paint shows the pause screen until
      // other code clears it.
      Game.hidden = false;
   }
}
