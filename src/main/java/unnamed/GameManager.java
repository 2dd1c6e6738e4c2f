package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Enters the screens and builds the menu's dialogs.
 */
public final class GameManager {
   // The help text that state 4 draws over the menu, as keyToMask and readAction map the keys.
   public static String[] menuLabels = new String[] {
      "操作说明",
      "上、左、2、4：上移",
      "下、右、8、6：下移",
      "确认、5、左软键：选择",
      "右软键：精彩推荐",
      "按任意键返回"
   };

   public static void enterScene(int scene) {
      switch (scene) {
         case 2:
            Game.titleScreen.startPromptScreen();
            break;
         case 3:
            Game.titleScreen.startMenu();
            break;
         case 5:
            Game.recommendFrames = new Image[] {
               GraphicsUtil.loadImage("/other/rec0.png"), GraphicsUtil.loadImage("/other/rec1.png")
            };
            Game.recommendLines = new String[][] {
               {"精彩游戏推荐", "左右键翻页"}, {"更多精彩游戏", "尽在免费下载"}
            };
            Game.pageArrow = GraphicsUtil.loadImage("/other/arrow.png");
            Game.frameIndex = 0;
            Game.progress = 62 / Game.recommendFrames.length;
            break;
         case 15:
            Game.listScreen = new ListScreen("新的旅程", GraphicsUtil.wrapText(Device.font,
                  "天下大乱，群雄并起。你是山中一名无名少年，自幼随师父习武。这一日师父病重，临终前将一块残破的玉佩交到你手中，"
                  + "嘱咐你下山寻找玉佩的另一半，查明当年师门覆灭的真相。你收拾行装，辞别故居，踏上了前路未知的旅程。"
                  + "山下的世界远比你想象的复杂：官府、帮派与江湖豪客各怀心思，而玉佩的秘密似乎人人都想知道。",
                  176 - Device.charWidth * 2));
            break;
      }
   }

   public static void prepareDialog() {
      GameCanvas.clearKeyState();
   }

   // Each dialog's rows are the sound flag's two values, so a row's index is the flag.
   public static Dialog createDialog(int id) {
      String[] rows = new String[] {"声音：关", "声音：开"};
      switch (id) {
         case 10:
            return new Dialog("游戏设置", rows, GameCanvas.soundSetting);
         case 11:
            return new Dialog("保存游戏", rows, GameState.saveSlot);
         default:
            return new Dialog("读取存档", rows, 0);
      }
   }

   // Reads the saved flag into the load dialog.
   public static void openLoadScreen() {
      try {
         RecordStore store = RecordStore.openRecordStore(GameState.SAVE_STORE, false);
         GameState.loadDialog.chosen = store.getRecord(1)[0];
         store.closeRecordStore();
      } catch (RecordStoreNotFoundException e) {
         GameState.loadDialog.rows = new String[] {"没有存档"};
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }

   // Drops the game in memory.
   public static void exitGame() {
      Game.listScreen = null;
   }
}
