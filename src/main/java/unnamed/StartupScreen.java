/*
 * Runs the startup flow on a 176x208 screen: a timed two-image splash, a question about sound, a
 * blinking press-a-key screen, a six-item main menu with modal dialogs, and a text list drawn over
 * the menu. update and paint both branch on GameState.state (0 to 4), and each phase's update
 * moves to the next phase by calling GameState.setState. The paint methods read images that
 * startSplash, startPromptScreen and startMenu load, so those must run before their phase is
 * painted. stateStartTime is one timer shared by every phase, and each start method resets it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StartupScreen {
    /**
     * Holds two frames side by side; recommendOffset is either 0 or half its width and picks which
     * half is drawn.
     */
    private Image recommendImage;
    private int recommendOffset;
    private long stateStartTime;
    private Image[] splashImages;
    private Image[] menuImages;
    /**
     * ARGB pixels for a 176x208 half-transparent black layer, built once by loadMenuResources and
     * drawn under every dialog.
     */
    private int[] overlayPixels;
    /**
     * Index into splashImages, either 0 or 1; it also picks the splash background colour.
     */
    private int splashStep;
    private Image[] backgroundImages;
    private int blinkCounter;
    private boolean showPrompt;

    /**
     * Drops only the splash and menu arrays and leaves the backgrounds, the recommend image and
     * the overlay loaded.
     */
    public final void releaseImages() {
        this.splashImages = null;
        this.menuImages = null;
    }

    public final void startSplash() {
        this.splashImages = new Image[2];
        this.splashImages[0] = GraphicsUtil.loadImage("/other/logo_mobile.png");
        this.splashImages[1] = GraphicsUtil.loadImage("/other/logo");
        this.stateStartTime = System.currentTimeMillis();
        this.splashStep = 0;
    }

    /**
     * Step 0 shows the first logo for more than 1000 ms, then enters scenes 0 and 1 and restarts
     * the timer. Step 1 shows the second logo for more than 1500 ms, so the splash lasts at least
     * 2.5 s before state 1.
     */
    private void updateSplash() {
        switch (this.splashStep) {
            case 0:
                if (System.currentTimeMillis() - this.stateStartTime > 1000) {
                    GameManager.enterScene(0);
                    GameManager.enterScene(1);
                    this.splashStep = 1;
                    this.stateStartTime = System.currentTimeMillis();
                }
                break;
            case 1:
                if (System.currentTimeMillis() - this.stateStartTime > 1500) {
                    this.resetSplash();
                    GameState.setState(1);
                }
                break;
        }
    }

    private void paintSplash(Graphics g) {
        // The background is white behind the first logo and black behind the second.
        if (this.splashStep > 0) {
            g.setColor(0);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.fillRect(0, 0, 176, 208);
        if (this.splashImages != null) {
            // Centres the image with a halving shift; a 100 px wide image gets x = (176 - 100) >>
            // 1 = 38.
            g.drawImage(this.splashImages[this.splashStep],
                    (176 - this.splashImages[this.splashStep].getWidth()) >> 1,
                    (208 - this.splashImages[this.splashStep].getHeight()) >> 1, 0);
        }
    }

    /**
     * Nulling the array makes paintSplash skip the image. splashStep is left as it is until
     * startSplash sets it to 0 again.
     */
    private void resetSplash() {
        this.splashImages = null;
        this.stateStartTime = 0L;
    }

    /**
     * One key code sets soundSetting to 0. Either of the other two starts the MIDI track instead.
     * Both paths clear the key state, set state 2 and enter scene 2.
     */
    private static void handleSoundChoice() {
        if (GameCanvas.isKeyPressed(524288)) {
            GameCanvas.clearKeyState();
            GameCanvas.soundSetting = 0;
            GameState.setState(2);
            GameManager.enterScene(2);
            return;
        }
        if (GameCanvas.isKeyPressed(262144) || GameCanvas.isKeyPressed(32768)) {
            GameCanvas.clearKeyState();
            // soundSetting records the sound choice: 1 when music was started, 0 when declined.
            // startMenu reads it to decide whether to restart music, and menu item 2 copies it
            // into saveSlot.
            GameCanvas.soundSetting = 1;
            GameCanvas.playMidi("fight.mid");
            GameCanvas.midiPlayer.start();
            GameState.setState(2);
            GameManager.enterScene(2);
        }
    }

    private static void paintSoundPrompt(Graphics g) {
        GameCanvas.drawFrame(g, 0, 0, 176, 208);
        GraphicsUtil.drawText(g, "\u5f00\u542f\u6e38\u620f\u58f0\u97f3\uff1f", 88, 104, Graphics.HCENTER | Graphics.BASELINE, 0xFFFFFF);
        // The two answers sit in the bottom corners, 5 px in from the edges and one line height
        // plus 5 px above the bottom.
        GraphicsUtil.drawText(g, "\u662f", 5, 208 - Device.lineHeight - 5, 0, 0xFFFFFF);
        // The right-hand label is a single character, so Device.charWidth is enough to right-align
        // it.
        GraphicsUtil.drawText(g, "\u5426", 176 - Device.charWidth - 5,
                208 - Device.lineHeight - 5, 0, 0xFFFFFF);
    }

    /**
     * Loads both prompt backgrounds and starts the timer. blinkCounter and showPrompt are cleared
     * only by resetPromptState when the screen is left.
     */
    public final void startPromptScreen() {
        this.backgroundImages = new Image[2];
        this.backgroundImages[0] = GraphicsUtil.loadImage("/other/fm0.png");
        this.backgroundImages[1] = GraphicsUtil.loadImage("/other/fm1.png");
        this.stateStartTime = System.currentTimeMillis();
    }

    private void resetPromptState() {
        this.stateStartTime = 0L;
        this.blinkCounter = 0;
        this.showPrompt = false;
    }

    private void updatePromptScreen() {
        // Keys are ignored for the first 1000 ms, so a key still held from the sound question does
        // not skip the screen at once.
        if (System.currentTimeMillis() - this.stateStartTime > 1000) {
            if (GameCanvas.anyKeyHeld()) {
                GameState.setState(3);
                GameCanvas.clearKeyState();
                this.resetPromptState();
                GameManager.enterScene(3);
            }
        }
        // Prompt text blinks: hidden for four ticks, shown for four
        if (this.blinkCounter < 4) {
            this.blinkCounter++;
            this.showPrompt = false;
        } else if (this.blinkCounter < 8) {
            this.blinkCounter++;
            this.showPrompt = true;
        } else {
            this.blinkCounter = 0;
        }
    }

    private void paintPromptScreen(Graphics g) {
        GameCanvas.drawFrame(g, 0, 0, 176, 208);
        if (this.backgroundImages[0] != null) {
            g.drawImage(this.backgroundImages[0], 0, 0, 0);
        }
        if (this.backgroundImages[1] != null) {
            // The second background is aligned to the bottom edge by subtracting its height from
            // 208.
            g.drawImage(this.backgroundImages[1], 0, 208 - this.backgroundImages[1].getHeight(), 0);
        }
        if (this.showPrompt) {
            g.setColor(0xFFFFFF);
            String prompt = "\u6309\u4efb\u610f\u952e\u7ee7\u7eed";
            // The text is right-aligned by subtracting its measured width from 176, with its top
            // one line height above the bottom.
            g.drawString(prompt, 176 - Device.font.stringWidth(prompt), 208 - Device.lineHeight, 0);
        }
    }

    /**
     * Each resource is loaded only while null, so repeated calls reuse what exists. A two-image
     * background array left by the prompt screen is kept; otherwise a one-entry array is built.
     * Restarting the timer starts the recommend animation.
     */
    private void loadMenuResources() {
        if (this.backgroundImages == null) {
            this.backgroundImages = new Image[1];
            this.backgroundImages[0] = GraphicsUtil.loadImage("/other/fm0.png");
        }
        if (this.menuImages == null) {
            this.menuImages = new Image[4];
            this.menuImages[0] = GraphicsUtil.loadImage("/other/r0");
            this.menuImages[1] = GraphicsUtil.loadImage("/other/r1");
            this.menuImages[2] = GraphicsUtil.loadImage("/other/r2");
            this.menuImages[3] = GraphicsUtil.loadImage("/other/fmenu");
        }
        if (this.recommendImage == null) {
            this.recommendImage = GraphicsUtil.loadImage("/recommend.png");
        }
        if (this.overlayPixels == null) {
            // Build a half-transparent black overlay for dialogs
            Image overlay = Image.createImage(176, 208);
            Graphics og = overlay.getGraphics();
            og.setClip(0, 0, 176, 208);
            og.setColor(0);
            og.fillRect(0, 0, 176, 208);
            this.overlayPixels = new int[176 * 208];
            // Reads back the opaque black pixels of the freshly filled image.
            overlay.getRGB(this.overlayPixels, 0, 176, 0, 0, 176, 208);
            for (int i = 0; i < this.overlayPixels.length; i++) {
                // Replaces the alpha byte with 0x80 and keeps the colour, so 0xFF000000 becomes
                // 0x80000000, about half coverage when drawn with alpha processing.
                this.overlayPixels[i] = (0x80 << 24) | (this.overlayPixels[i] & 0xFFFFFF);
            }
        }
        this.stateStartTime = System.currentTimeMillis();
    }

    /**
     * Music is restarted only if sound was accepted (soundSetting 1) and no player currently
     * exists.
     */
    public final void startMenu() {
        if (GameCanvas.soundSetting > 0 && GameCanvas.midiPlayer == null) {
            GameCanvas.playMidi("fight.mid");
            GameCanvas.midiPlayer.start();
        }
        this.loadMenuResources();
    }

    public final void releaseMenuResources() {
        this.menuImages = null;
        this.backgroundImages = null;
        this.overlayPixels = null;
        this.recommendImage = null;
        this.recommendOffset = 0;
        this.stateStartTime = 0L;
    }

    private void paintMenu(Graphics g) {
        GameCanvas.drawFrame(g, 0, 0, 176, 208);
        g.setClip(0, 0, 176, 208);
        if (this.backgroundImages[0] != null) {
            g.drawImage(this.backgroundImages[0], 0, 0, 0);
        }
        if (this.menuImages != null) {
            // The fmenu image stacks six equal item sections vertically, so one item is a sixth of
            // its height; 120 px gives 20 px items.
            int itemWidth = this.menuImages[3].getWidth();
            int itemHeight = this.menuImages[3].getHeight() / 6;
            int menuX = (176 - itemWidth) >> 1;
            // The menu item sits 18 px above the bottom edge.
            int menuY = 208 - itemHeight - 18;
            // One extra tile covers the remainder; a 32 px tile gives 176 / 32 + 1 = 6 tiles
            // spanning 192 px.
            int tileCount = 176 / this.menuImages[0].getWidth() + 1;
            for (int i = 0; i < tileCount; i++) {
                g.drawImage(this.menuImages[0], i * this.menuImages[0].getWidth(), menuY - 2, 0);
            }
            // r1 is drawn and then mirrored beside itself, and the two r2 copies flank that pair
            // on the left and right.
            GraphicsUtil.drawRegion(g, this.menuImages[1], menuX - 19, menuY - 3, 0, 0,
                    this.menuImages[1].getWidth(), this.menuImages[1].getHeight(), Sprite.TRANS_NONE);
            GraphicsUtil.drawRegion(g, this.menuImages[1], menuX - 19 + this.menuImages[1].getWidth(), menuY - 3, 0, 0,
                    this.menuImages[1].getWidth(), this.menuImages[1].getHeight(), Sprite.TRANS_MIRROR);
            GraphicsUtil.drawRegion(g, this.menuImages[2], menuX - 24 - this.menuImages[2].getWidth(), menuY + 6, 0, 0,
                    this.menuImages[2].getWidth(), this.menuImages[2].getHeight(), Sprite.TRANS_NONE);
            GraphicsUtil.drawRegion(g, this.menuImages[2], menuX - 19 + 2 * this.menuImages[1].getWidth() + 5, menuY + 6, 0, 0,
                    this.menuImages[2].getWidth(), this.menuImages[2].getHeight(), Sprite.TRANS_MIRROR);
            // Only the section matching GameState.selection is drawn. A selection outside 0 to 5
            // draws no item.
            for (int i = 0; i < 6; i++) {
                if (i == GameState.selection) {
                    int sectionTop = this.menuImages[3].getHeight() / 6 * i;
                    GraphicsUtil.drawRegion(g, this.menuImages[3], menuX, menuY, 0, sectionTop, itemWidth, itemHeight, Sprite.TRANS_NONE);
                    break;
                }
            }
        }
        if (this.recommendImage != null) {
            // Shows one half of the image at the bottom-right corner, with the source x taken from
            // recommendOffset.
            int partialWidth = this.recommendImage.getWidth() >> 1;
            GraphicsUtil.drawRegion(g, this.recommendImage, 176 - partialWidth, 208 - this.recommendImage.getHeight(),
                    this.recommendOffset, 0, partialWidth, this.recommendImage.getHeight(), Sprite.TRANS_NONE);
        }
        // Each open dialog is drawn over its own overlay pass, so with several dialogs open the
        // darkening stacks.
        if (GameState.settingsDialog != null) {
            g.drawRGB(this.overlayPixels, 0, 176, 0, 0, 176, 208, true);
            GameState.settingsDialog.draw(g);
        }
        if (GameState.loadDialog != null) {
            g.drawRGB(this.overlayPixels, 0, 176, 0, 0, 176, 208, true);
            GameState.loadDialog.draw(g);
        }
        if (GameState.saveDialog != null) {
            g.drawRGB(this.overlayPixels, 0, 176, 0, 0, 176, 208, true);
            GameState.saveDialog.draw(g);
        }
    }

    private void updateMenu() {
        // Every 500 ms the offset flips between 0 and half the width, alternating the two frames.
        if (this.recommendImage != null && System.currentTimeMillis() - this.stateStartTime > 500) {
            this.recommendOffset = this.recommendOffset == 0 ? this.recommendImage.getWidth() >> 1 : 0;
            this.stateStartTime = System.currentTimeMillis();
        }
        // One action is read per tick. An open dialog takes it in the order settings, load, save,
        // and the menu moves only when none is open.
        int key = GameCanvas.pollAction();
        if (GameState.settingsDialog != null) {
            GameState.handleSettingsInput(key);
        } else if (GameState.loadDialog != null) {
            GameState.handleLoadInput(key);
        } else if (GameState.saveDialog != null) {
            GameState.handleSaveInput(key);
        } else {
            switch (key) {
                case 0:
                case 2:
                    // Wraps around: moving up from 0 gives 5, and moving down from 5 gives 0.
                    GameState.selection--;
                    if (GameState.selection < 0) {
                        GameState.selection = 5;
                    }
                    break;
                case 1:
                case 3:
                    GameState.selection++;
                    if (GameState.selection == 6) {
                        GameState.selection = 0;
                    }
                    break;
                case 4:
                case 30:
                    switch (GameState.selection) {
                        case 0:
                            // Menu resources are freed before leaving for state 15.
                            this.releaseMenuResources();
                            GameState.setState(15);
                            break;
                        case 1:
                            GameState.settingsOpen = false;
                            GameState.mode = 1;
                            GameManager.prepareDialog();
                            GameState.settingsDialog = GameManager.createDialog(10);
                            break;
                        case 2:
                            GameState.saveSlot = GameCanvas.soundSetting;
                            GameState.saveDialog = GameManager.createDialog(11);
                            break;
                        case 3:
                            GameState.loadDialog = GameManager.createDialog(12);
                            GameManager.openLoadScreen();
                            break;
                        // State 4 still paints the menu under the text list, so menu resources are
                        // kept here.
                        case 4:
                            GameManager.exitGame();
                            GameCanvas.clearKeyState();
                            GameState.setState(4);
                            break;
                        case 5:
                            GameState.exitRequested = true;
                            break;
                    }
                    break;
                case 31:
                    GameState.setState(5);
                    break;
            }
        }
    }

    /**
     * Any held key returns to the menu, state 3.
     */
    private static void updateTextList() {
        if (GameCanvas.anyKeyHeld()) {
            GameState.setState(3);
        }
    }

    private void paintTextList(Graphics g) {
        g.setClip(0, 0, 176, 208);
        // Darkens the menu that paint has already drawn. This needs overlayPixels, which
        // loadMenuResources builds.
        g.drawRGB(this.overlayPixels, 0, 176, 0, 0, 176, 208, true);
        // Labels start at y = 30 and step down by one line height each.
        for (int i = 0; i < GameManager.menuLabels.length; i++) {
            GraphicsUtil.drawText(g, GameManager.menuLabels[i], 10, 30 + i * Device.lineHeight, 0, 0xFFFFFF);
        }
    }

    /**
     * States other than 0 to 4 do nothing here.
     */
    public final void update() {
        switch (GameState.state) {
            case 0:
                this.updateSplash();
                break;
            case 1:
                handleSoundChoice();
                break;
            case 2:
                this.updatePromptScreen();
                break;
            case 3:
                this.updateMenu();
                break;
            case 4:
                updateTextList();
                break;
        }
    }

    public final void paint(Graphics g) {
        switch (GameState.state) {
            case 0:
                paintSplash(g);
                break;
            case 1:
                paintSoundPrompt(g);
                break;
            case 2:
                paintPromptScreen(g);
                break;
            case 3:
                paintMenu(g);
                break;
            // The menu is painted first so the text list and its overlay land on top of it.
            case 4:
                paintMenu(g);
                paintTextList(g);
                break;
        }
    }
}
