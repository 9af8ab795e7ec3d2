/*
 * Checks the rules that the screens rely on, mostly without playing: PagedTextForm's word
 * wrapping, MenuCanvas's six-row window and item list, RangedRandom's bounds, and a saved game
 * read back after a restart. Private state is read through the harness's field helper.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: text wrapping, the menu window, the save format. */
public class RulesTest extends WarriorHarness {
    @Before
    public void startGame() throws Exception {
        start();
    }

    private String[] wrap(String text) throws Exception {
        // setText fills lines and lineCount, and the copy drops the array's unused slots.
        PagedTextForm form = midlet.infoForm;
        form.setText(text);
        String[] lines = new String[(Integer) field(form, "lineCount")];
        System.arraycopy((String[]) field(form, "lines"), 0, lines, 0, lines.length);
        return lines;
    }

    @Test
    public void setTextWrapsWordsSplitsLongOnesAndBreaksAtNewlines() throws Exception {
        // Every line must fit 180 px of BitmapFont width, and each line but the last must end in a
        // space, so no break falls inside a word. Joined back, the lines give the text with one
        // trailing space.
        String[] lines = wrap("Safely, go close to them and fight with the sword. Remember, the opponent and player have a meter.");
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], BitmapFont.stringWidth(lines[i]) <= 180);
            assertTrue("words stay whole: " + lines[i], i == lines.length - 1 || lines[i].endsWith(" "));
            joined.append(lines[i]);
        }
        assertEquals("Safely, go close to them and fight with the sword. Remember, the opponent and player have a meter. ",
                joined.toString());

        // A word wider than a line is split: 20 W's become 11 on the first line and 9, plus the
        // trailing space, on the second.
        lines = wrap("WWWWWWWWWWWWWWWWWWWW");
        assertArrayEquals(new String[] {"WWWWWWWWWWW", "WWWWWWWWW "}, lines);

        // A newline ends its line and stays on it; the next line keeps its leading space.
        lines = wrap("Keys:\n Jump");
        assertArrayEquals(new String[] {"Keys:\n", " Jump "}, lines);
    }

    private int window(MenuCanvas menu, String name) throws Exception {
        return (Integer) field(menu, name);
    }

    @Test
    public void menuWindowFollowsTheCursorAndWrapsBothWays() throws Exception {
        MenuCanvas menu = new MenuCanvas("Test", midlet);
        for (int i = 0; i < 8; i++) {
            menu.addItem("Item " + i);
        }
        // Eight items show the window 0..5, six rows.
        assertEquals(5, window(menu, "lastVisible"));
        for (int i = 0; i < 6; i++) {
            // Six steps down put the cursor on row 6, so the window slides by one to 1..6.
            menu.keyPressed(-2);
        }
        assertEquals(6, menu.selectedIndex);
        assertEquals(1, window(menu, "firstVisible"));
        // Going up from row 0 wraps to the last row, and the window moves to end there, 2..7. Down
        // from 7 wraps back to 0 and window 0..5.
        menu.selectedIndex = 0;
        menu.keyPressed(-1);
        assertEquals(7, menu.selectedIndex);
        assertEquals(2, window(menu, "firstVisible"));
        assertEquals(7, window(menu, "lastVisible"));
        menu.keyPressed(-2);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, window(menu, "firstVisible"));
        assertEquals(5, window(menu, "lastVisible"));

        // There are now ten items; removing the first shifts the rest down one slot, giving 9 rows
        // from "Item 1" to "Item 9" and leaving the freed last slot null.
        menu.addItem("Item 8");
        menu.addItem("Item 9");
        menu.removeItem(0);
        String[] items = (String[]) field(menu, "items");
        assertEquals(9, menu.itemCount);
        assertEquals("Item 1", items[0]);
        assertEquals("Item 9", items[8]);
        assertNull(items[9]);
    }

    @Test
    public void nextInRangeKeepsToBothBounds() {
        RangedRandom random = new RangedRandom();
        // All 200 draws from the range that GameEngine uses for its fire timer must fall within
        // 15..35, both ends included.
        for (int i = 0; i < 200; i++) {
            int r = random.nextInRange(15, 35);
            assertTrue("" + r, r >= 15 && r <= 35);
        }
    }

    @Test
    public void aSavedGameLoadsBackOverTheStartingStats() throws Exception {
        GameEngine g = midlet.game;
        // A value of each kind the save carries is set: ints, shorts, bytes, a slot of the
        // inventory array, a flag and the stageCleared array.
        midlet.settings.highScore = 999;
        midlet.settings.hasSavedGame = true;
        g.level = 3;
        g.score = 1234;
        g.health = 57;
        g.gold = 300;
        g.potions = 4;
        g.inventory[9] = 7;
        g.hasAmulet = true;
        g.stageCleared[1] = true;
        midlet.settings.save();

        restart();
        g = midlet.game;
        assertEquals(999, midlet.settings.highScore);
        assertTrue(midlet.settings.hasSavedGame);
        assertEquals(3, g.level);
        assertEquals(1234, g.score);
        // initLevel sets health to 100, so reading back 57 shows that the saved health is what
        // remains after loading.
        assertEquals(57, g.health);
        assertEquals(300, g.gold);
        assertEquals(4, g.potions);
        assertEquals(7, g.inventory[9]);
        assertTrue(g.hasAmulet);
        assertArrayEquals(new boolean[] {false, true, false}, g.stageCleared);
    }
}
