import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts TheWarrior in the emulator in-process, as the phone does, and plays it through the host's
 * own key and pointer events.
 */
abstract class WarriorHarness {
    TheWarrior midlet;
    /** Whether the title screen, once drawn, had created the welcome tune's player. */
    boolean welcomePlayed;

    void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "TheWarrior"});
        attach(null);
    }

    /** Stops the game loop and ends the MIDlet, so that nothing of it reaches the next test's store. */
    @After
    public void end() {
        midlet.game.onMenuShown();
        midlet.destroyApp(true);
    }

    /** Ends the MIDlet and starts it again in the same emulator, so its record store is kept. */
    void restart() throws Exception {
        TheWarrior old = midlet;
        old.destroyApp(true);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        attach(old);
    }

    private void attach(TheWarrior old) throws Exception {
        until("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof TheWarrior
                && MIDletBridge.getCurrentMIDlet() != old);
        midlet = (TheWarrior) MIDletBridge.getCurrentMIDlet();
        showing(midlet.splash);
    }

    void soundScreen() throws Exception {
        until("the sound screen", () -> (Boolean) field(midlet.splash, "introDone"));
    }

    /** From the splash to the top menu, keeping the sound on. */
    void toMenu() throws Exception {
        soundScreen();
        key(-5);
        toMenuFromTitle();
    }

    /** The title screen is drawn (the headless host draws nothing itself), then a touch leaves it. */
    void toMenuFromTitle() throws Exception {
        until("the title screen", () -> (Byte) field(midlet.splash, "state") == 2);
        pixels(midlet.splash);
        welcomePlayed = field(midlet, "welcomePlayer") != null;
        until("the menu", () -> {
            if (midlet.display.getCurrent() == midlet.menu) {
                return true;
            }
            touch(120, 200);
            return false;
        });
    }

    void key(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
        sync();
    }

    void touch(int x, int y) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
        sync();
    }

    /** Waits until the events posted so far, and the screen changes they post, have been handled. */
    void sync() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            assertTrue("the event thread answers", done.await(10, TimeUnit.SECONDS));
        }
    }

    void showing(Displayable screen) throws Exception {
        until(screen + " to show", () -> midlet.display.getCurrent() == screen);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void until(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The pixels that a canvas's paint draws. */
    static int[] pixels(Displayable canvas) throws Exception {
        Image image = Image.createImage(240, 400);
        canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, image.getGraphics());
        int[] rgb = new int[240 * 400];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 400);
        return rgb;
    }
}
