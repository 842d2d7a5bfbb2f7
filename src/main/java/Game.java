/*
 * MIDlet entry point that builds the sprite canvas once and passes lifecycle events to it.
 * pauseApp pauses the canvas engine, and destroyApp clears the display and drops the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public
class Game extends MIDlet {
    
    SpriteCanvas    gameCanvas = null; 
    Display                    display;
    
    public Game() {
          display = Display.getDisplay(this);
          gameCanvas = new SpriteCanvas(this, display);
    }


    public void startApp() throws MIDletStateChangeException {
        // The canvas is shown again only if its loop flag is already set.
        if(gameCanvas.loopRunning==true)
            gameCanvas.show();
    }

    public void pauseApp() {
      gameCanvas.pauseEngine();
      notifyPaused();
    }


    public void quit() {
         destroyApp(true);
         notifyDestroyed();
    }
    
    public void destroyApp(boolean unconditional) {

        display.setCurrent(null);     
        gameCanvas = null;

   }

}
