package newpackage;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: the phone runs this MIDlet, which shows the game's canvas and starts its loop.
public final class GameMidlet extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
