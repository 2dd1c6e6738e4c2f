package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The screens of the game proper (9, 20 to 24, 27, 32). None is part of these files, so
 * Game.gameScreen stays null.
 */
public interface GameScreen {
   void paint(Graphics g);

   // Drawn instead of paint while Game.overlayActive.
   void paintOverlay(Graphics g);
}
