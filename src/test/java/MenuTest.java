/*
 * Checks the screens around the fight: the splash's sound choice, the top menu's rows and
 * wrap-around, the Info submenu with its pages, and the exit question. Rows are read from the
 * menu's items field and the cursor from selectedIndex. Touches and keys go through the emulator
 * as on the phone.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash, the top menu, its Sound row, the Info pages and Exit. */
public class MenuTest extends WarriorHarness {
    @Before
    public void startGame() throws Exception {
        start();
    }

    private String[] rows() throws Exception {
        // The items array can have more slots than rows, so only the first itemCount entries are
        // compared.
        String[] items = (String[]) field(midlet.menu, "items");
        String[] rows = new String[midlet.menu.itemCount];
        System.arraycopy(items, 0, rows, 0, rows.length);
        return rows;
    }

    @Test
    public void soundTurnedOffOnTheSoundScreenLeavesTheTitleSilent() throws Exception {
        soundScreen();
        // These two touches on the sound screen must leave the sound off. The asserts then expect
        // no welcome tune and a row offering to turn it on.
        touch(115, 180);
        touch(20, 390);
        toMenuFromTitle();
        assertTrue(midlet.settings.soundOff);
        assertFalse(welcomePlayed);
        assertArrayEquals(new String[] {"New Game", "Sound on", "Info"}, rows());
    }

    @Test
    public void soundRowFlipsTheSettingAndARestartKeepsIt() throws Exception {
        toMenu();
        assertTrue("the welcome tune plays", welcomePlayed);
        assertArrayEquals(new String[] {"New Game", "Sound off", "Info"}, rows());
        // Moving down one row and taking it flips the setting; the label changes and the cursor
        // stays on that row.
        key(-2);
        key(-6);
        assertArrayEquals(new String[] {"New Game", "Sound on", "Info"}, rows());
        assertEquals(1, midlet.menu.selectedIndex);
        assertTrue(midlet.settings.soundOff);
        // With sound off, asking for the background tune creates no player.
        midlet.playSound(5);
        assertNull(field(midlet, "backgroundPlayer"));
        // After the flip, the first record of the store opened here must be exactly the one byte
        // shown.
        assertArrayEquals(new byte[] {0}, RecordStore.openRecordStore("Veer", false).getRecord(1));

        // The setting is read back after a restart, and with no game played there is no saved
        // game.
        restart();
        assertTrue(midlet.settings.soundOff);
        assertFalse(midlet.settings.hasSavedGame);
    }

    @Test
    public void topMenuWrapsAndInfoPagesScrollAndReturn() throws Exception {
        toMenu();
        // With three rows, this touch lies below the last one and leaves the cursor where it is.
        touch(120, 260);
        assertEquals("no fifth row to touch", 0, midlet.menu.selectedIndex);
        // Up from the first row wraps to the last, and down from the last wraps back to the first.
        key(-1);
        assertEquals(2, midlet.menu.selectedIndex);
        key(-2);
        assertEquals(0, midlet.menu.selectedIndex);
        // This touch takes the Info row and opens its submenu of five pages.
        touch(120, 180);
        showing(midlet.menu);
        assertArrayEquals(new String[] {"High Score", "Strategy", "Help", "About Us", "Disclaimer"}, rows());

        assertEquals("opened from the top menu, the cursor keeps its row", 2, midlet.menu.selectedIndex);
        midlet.settings.highScore = 0;
        touch(120, 100);
        showing(midlet.infoForm);
        assertEquals("High Score", midlet.infoForm.title);
        int[] zero = pixels(midlet.infoForm);
        midlet.settings.highScore = 345;
        // The High Score page's drawing must change with the best score, compared pixel for pixel.
        assertFalse("the best score is drawn", java.util.Arrays.equals(zero, pixels(midlet.infoForm)));
        key(-6);
        showing(midlet.menu);
        key(-2);
        key(-6);
        showing(midlet.infoForm);
        assertEquals("Strategy", midlet.infoForm.title);
        pixels(midlet.infoForm);
        // Touches near the bottom scroll the Strategy page one line down and then back up.
        touch(190, 380);
        assertEquals(1, field(midlet.infoForm, "firstLine"));
        touch(60, 380);
        assertEquals(0, field(midlet.infoForm, "firstLine"));
        touch(20, 390);
        showing(midlet.menu);
        assertEquals(1, midlet.menu.selectedIndex);
        // With five rows, (120,260) now lies on the last one. Three rounds show that Ok returns
        // with the cursor still on Disclaimer.
        for (int i = 0; i < 3; i++) {
            touch(120, 260);
            showing(midlet.infoForm);
            assertEquals("Disclaimer", midlet.infoForm.title);
            key(-6);
            showing(midlet.menu);
            assertEquals("Ok keeps the row", 4, midlet.menu.selectedIndex);
        }
        // The right soft key leaves the submenu, and the test waits for the top menu's title with
        // the cursor back on Info.
        key(-7);
        until("the top menu", () -> "The Warrior".equals(field(midlet.menu, "title")));
        assertEquals(2, midlet.menu.selectedIndex);
    }

    @Test
    public void exitAsksAndTheLeftSoftKeyEnds() throws Exception {
        toMenu();
        // On the top menu the right soft key asks before ending, and the touch at (220,395) takes
        // the question back.
        key(-7);
        assertTrue(midlet.exitRequested);
        touch(220, 395);
        assertFalse(midlet.exitRequested);
        key(-7);
        // The left soft key goes straight to the display without the harness's sync, and the test
        // waits for the emulator's current MIDlet to change instead.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-6);
        until("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertTrue(midlet.settings.isNewGame);
    }
}
