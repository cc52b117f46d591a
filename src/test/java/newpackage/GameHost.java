package newpackage;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game through GameMidlet in MicroEmulator's headless mode and drives it as a player
// would: keys, touches and frames.
final class GameHost {
    static GameMidlet midlet;
    static GameCanvas canvas;
    private static Graphics graphics;

    // Starts the game unless it is running already.
    static synchronized GameCanvas start() throws InterruptedException {
        if (midlet == null || !running()) {
            launch();
        }
        return canvas;
    }

    // Ends the running game, if any, and starts a new one.
    static synchronized GameCanvas launch() throws InterruptedException {
        if (midlet != null && running()) {
            midlet.notifyDestroyed();
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "240", "320", "newpackage.GameMidlet"});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = null;
        while (canvas == null) {
            Displayable current = Display.getDisplay(midlet).getCurrent();
            if (current instanceof GameCanvas) {
                canvas = (GameCanvas) current;
            }
            Thread.sleep(10);
        }
        graphics = Image.createImage(240, 320).getGraphics();
        return canvas;
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    // Waits, at most ten seconds, until the canvas's own loop has shown the given screen.
    static boolean waitForScreen(int screen) throws InterruptedException {
        for (int i = 0; i < 1000 && GameConfig.screen != screen; i++) {
            Thread.sleep(10);
        }
        return GameConfig.screen == screen;
    }

    // Lets the intro run, then puts another screen current, as an incoming call would, so that
    // only the test paints. Leaves the main menu up at stage 1, as a fresh start does.
    static GameCanvas hold() throws InterruptedException {
        GameCanvas game = start();
        if (game.isShown()) {
            waitForScreen(2);
            Display.getDisplay(midlet).setCurrent(new Form("call"));
            while (game.isShown()) {
                Thread.sleep(10);
            }
        }
        GameConfig.screen = 2;
        game.difficulty = 1;
        return game;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(graphics);
        }
    }

    // Paints frames until the condition is met, at most 2000.
    static void framesUntil(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            canvas.paint(graphics);
        }
    }

    // Paints one frame and gives the point at which the image was drawn, or null.
    static int[] drawnAt(Image image) {
        int[][] at = new int[1][];
        canvas.paint(new Graphics() {
            public void drawImage(Image drawn, int x, int y, int anchor) {
                if (drawn == image) {
                    at[0] = new int[] {x, y};
                }
            }
        });
        return at[0];
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    // A press and a release at a point given as GameScreen places buttons (-1..1, up is +1).
    static void tap(float x, float y) {
        press(x, y);
        release(x, y);
    }

    static void press(float x, float y) {
        canvas.pointerPressed(screenX(x), screenY(y));
    }

    static void release(float x, float y) {
        canvas.pointerReleased(screenX(x), screenY(y));
    }

    private static int screenX(float x) {
        return (int) ((x + 1.0f) * 120.0f);
    }

    private static int screenY(float y) {
        return (int) ((1.0f - y) * 160.0f);
    }

    // A new game by touch on the main menu's Play button.
    static GameCanvas newGame() throws InterruptedException {
        GameCanvas game = hold();
        tap(-0.4f, 0.5f);
        return game;
    }
}
