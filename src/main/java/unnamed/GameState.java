package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The state of the front: the screen, the menu's selection and its three dialogs.
 */
public final class GameState {
   public static int state;
   public static int selection;
   public static int mode;
   public static int saveSlot;
   public static boolean settingsOpen;
   public static boolean exitRequested;
   public static Dialog settingsDialog;
   public static Dialog loadDialog;
   public static Dialog saveDialog;
   // The record store that the save dialog writes and the load dialog reads.
   static final String SAVE_STORE = "save";

   // StartupScreen enters 5 and 15 without enterScene, so they are entered here.
   public static void setState(int s) {
      state = s;
      if (s == 5 || s == 15) {
         GameManager.enterScene(s);
      }
   }

   public static void handleSettingsInput(int action) {
      if (takeKey(settingsDialog, action)) {
         if (action != 31) {
            applySound(settingsDialog.chosen);
         }
         settingsDialog = null;
      }
   }

   public static void handleSaveInput(int action) {
      if (takeKey(saveDialog, action)) {
         if (action != 31) {
            try {
               RecordStore store = RecordStore.openRecordStore(SAVE_STORE, true);
               byte[] data = new byte[] {(byte) saveDialog.chosen};
               if (store.getNumRecords() == 0) {
                  store.addRecord(data, 0, 1);
               } else {
                  store.setRecord(1, data, 0, 1);
               }
               store.closeRecordStore();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         }
         saveDialog = null;
      }
   }

   public static void handleLoadInput(int action) {
      if (takeKey(loadDialog, action)) {
         // With nothing stored the dialog holds the one row 没有存档, and 确认 only closes it.
         if (action != 31 && loadDialog.rows.length == 2) {
            applySound(loadDialog.chosen);
         }
         loadDialog = null;
      }
   }

   // Up and down move the dialog's row, wrapping at both ends. True when the key closes the
   // dialog: 确认 (fire or left soft) or 取消 (right soft).
   private static boolean takeKey(Dialog dialog, int action) {
      if (action == 0 || action == 2) {
         dialog.chosen = dialog.chosen == 0 ? dialog.rows.length - 1 : dialog.chosen - 1;
      } else if (action == 1 || action == 3) {
         dialog.chosen = (dialog.chosen + 1) % dialog.rows.length;
      }
      return action == 4 || action == 30 || action == 31;
   }

   // The sound flag, as the sound choice sets it: 1 plays fight.mid, 0 stops the music.
   private static void applySound(int flag) {
      GameCanvas.soundSetting = flag;
      if (flag == 1) {
         GameCanvas.playMidi("fight.mid");
         GameCanvas.midiPlayer.start();
      } else {
         GameCanvas.stopMidi();
      }
   }
}
