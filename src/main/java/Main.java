/*
 * MIDlet entry point that creates one GameCanvas when constructed and shows it on the device
 * display each time startApp runs.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main
extends MIDlet {

    public static Main instance;
    private GameCanvas screen;

    public Main() {
        // Publishes this MIDlet through the public static field before the canvas is created.
        instance = this;
        screen = new GameCanvas();
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(screen);
    }

    public void pauseApp() {
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
