/*
 * Plays whole games through the emulator's key and pointer events. newGame walks from the top menu
 * through the first level page, winMatch and winLevel beat opponents, and loseGame lets the
 * player's meter run out. The touches land inside GameEngine's control boxes: (120,350) is the
 * right arrow, (45,350) the guard and (195,350) the sword. Several helpers call game.step()
 * themselves, alongside the engine's own loop, so that ticks pass faster than one each 100 ms.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** New Game, the fight, the level pages, the game's end, leaving, Resume and pause. */
public class GameTest extends WarriorHarness {
    private GameEngine game;

    @Before
    public void startGame() throws Exception {
        start();
        game = midlet.game;
    }

    private String firstRow() throws Exception {
        return ((String[]) field(midlet.menu, "items"))[0];
    }

    /** New Game on the top menu, then Ok on the level page. */
    private void newGame() throws Exception {
        toMenu();
        key(-6);
        showing(midlet.infoForm);
        assertEquals("Sword Fighting", midlet.infoForm.title);
        key(-6);
        showing(game);
    }

    /** Runs to the opponent behind the guard and strikes until he is beaten. */
    private void winMatch() throws Exception {
        // Each won match makes reset bring the next opponent, or the level's message after the
        // last one, and either changes stage, which ends the loop. The held guard blocks bullets
        // and strikes. A sword touch lands whenever the last swing's count has run down. Level 1's
        // opponent has 40 health against attack 10, so four hits win; 300 ticks is the cap.
        int stage = game.stage;
        touch(120, 350);
        for (int i = 0; game.stage == stage; i++) {
            assertTrue("the match is won", i < 300);
            touch(45, 350);
            touch(195, 350);
            game.step();
        }
    }

    private void until(String what, javax.microedition.lcdui.Displayable screen) throws Exception {
        // Stepping here also runs down the 20 ticks of a finish message, after which the engine
        // opens the next page or the menu.
        until(what, () -> {
            game.step();
            return midlet.display.getCurrent() == screen;
        });
    }

    /** Wins every match of the level, then takes Ok on the next level's page. */
    private void winLevel() throws Exception {
        int level = game.level;
        do {
            winMatch();
        } while (field(game, "message") == null);
        until("the next level's page", midlet.infoForm);
        key(-6);
        showing(game);
        assertEquals(level + 1, game.level);
    }

    private void loseGame() throws Exception {
        touch(120, 350);
        // Only the right arrow is pressed, with no guard, so bullets and strikes go on until
        // health reaches 0 and the Game Over message hands over to the menu.
        until("the game is over", midlet.menu);
        assertTrue(game.health <= 0);
    }

    @Test
    public void newGameStartsLevelOne() throws Exception {
        newGame();
        assertEquals(1, game.level);
        assertEquals(0, game.stage);
        assertEquals(0, game.score);
        assertEquals(100, game.health);
        assertTrue(midlet.settings.hasSavedGame);
        assertNotNull("the background tune", field(midlet, "backgroundPlayer"));
    }

    @Test
    public void wonMatchesBringTheNextLevelAndOpponent() throws Exception {
        newGame();
        winMatch();
        until("the level page", midlet.infoForm);
        assertEquals("Attack on the Train", midlet.infoForm.title);
        assertNotNull("the level tune", field(midlet, "levelCompletePlayer"));
        key(-6);
        showing(game);
        assertEquals(2, game.level);
        assertEquals(0, game.stage);
        // Level 1's one opponent pays 100 × level = 100.
        assertEquals(100, game.score);
        winMatch();
        assertEquals(1, game.stage);
        // Level 2's first opponent adds 200, giving 300. reset brings the second opponent with
        // level 2's 50 health, and the player back at x 30.
        assertEquals(300, game.score);
        assertEquals(50, game.opponentHealth);
        assertEquals(30, game.playerX);
    }

    @Test
    public void anEmptyMeterEndsTheGameAndKeepsTheBestScore() throws Exception {
        newGame();
        winLevel();
        loseGame();
        assertNotNull("the game over tune", field(midlet, "gameOverPlayer"));
        assertEquals("New Game", firstRow());
        // The 100 from level 1 became the best score when the game ended.
        assertEquals(100, midlet.settings.highScore);

        key(-6);
        showing(midlet.infoForm);
        key(-6);
        showing(game);
        // startLevel clears the score when it starts level 1.
        assertEquals(0, game.score);
        loseGame();
        // A lost game with score 0 leaves the best score at 100, since only a higher score
        // replaces it, and finish clears hasSavedGame.
        assertEquals(100, midlet.settings.highScore);
        assertFalse(midlet.settings.hasSavedGame);
    }

    @Test
    public void theKingBeatenEndsTheGameWithTheBestScore() throws Exception {
        newGame();
        for (int level = 1; level < 4; level++) {
            winLevel();
        }
        // Level 4 is the last row of LEVELS, so beating its one opponent shows Congratulations and
        // ends the game.
        winMatch();
        assertNotNull("the congratulation tune", field(midlet, "congratulationPlayer"));
        until("the menu", midlet.menu);
        assertEquals("New Game", firstRow());
        // 100 for level 1, 2 × 200 for level 2, 3 × 300 for level 3 and 400 for level 4: 100 + 400
        // + 900 + 400 = 1800.
        assertEquals(1800, midlet.settings.highScore);
    }

    @Test
    public void leavingKeepsTheGameForResumeAfterARestart() throws Exception {
        newGame();
        winLevel();
        winMatch();
        touch(120, 350);
        // Waits for a bullet or strike to land, so the health being saved differs from the 100
        // that initLevel sets.
        until("a hit", () -> {
            game.step();
            return game.health < 100;
        });
        // The guard blocks hits for the next 8 ticks, so the health read next should still be the
        // one the Back touch saves.
        touch(45, 350);
        int health = game.health;
        // (220,395) lies inside GameEngine's Back label box, which saves the game and shows the
        // menu.
        touch(220, 395);
        showing(midlet.menu);
        assertEquals("Resume", firstRow());
        touch(120, 260);
        assertEquals("no fifth row to touch", 0, midlet.menu.selectedIndex);

        // restart keeps the record store, so Resume must bring back level 2, its second opponent,
        // and the score and health from before.
        restart();
        toMenu();
        assertEquals("Resume", firstRow());
        key(-6);
        showing(midlet.game);
        game = midlet.game;
        assertEquals(2, game.level);
        assertEquals(1, game.stage);
        assertEquals(300, game.score);
        assertEquals(health, game.health);
    }

    @Test
    public void pauseDuringAGameSavesItAndShowsTheMenu() throws Exception {
        newGame();
        midlet.pauseApp();
        showing(midlet.menu);
        assertNull(field(midlet, "backgroundPlayer"));
        assertEquals("Resume", firstRow());
        key(-6);
        showing(game);
        assertEquals(1, game.level);
    }

    @Test
    public void aJumpOrAGuardStopsABulletAndTheSwordReachesOnlyClose() throws Exception {
        newGame();
        for (int guard = 0; guard < 3; guard++) {
            game.reset();
            // The bullet starts 30 px ahead of the player at x 30. One step moves it to 52, within
            // playerX + 24 = 54, so it reaches the player on this tick. Case 0 takes the hit. Case
            // 1 touches the player's body to jump, since y 270 lies within 240..300 while not
            // jumping. Case 2 guards.
            game.bulletX = game.playerX + 30;
            if (guard == 1) {
                touch(game.playerX + 10, 270);
            } else if (guard == 2) {
                touch(45, 350);
            }
            game.step();
            assertEquals(-1, game.bulletX);
            assertEquals("guard " + guard, guard == 0, game.health < 100);
            // reset restores places but not health, so health is set back by hand for the next
            // case.
            game.health = 100;
        }

        game.reset();
        // At the starting gap of 186 − 30 = 156 px, beyond the reach of 40, the sword misses. Once
        // the gap is closed, one touch takes 10.
        touch(195, 350);
        assertEquals(40, game.opponentHealth);
        touch(120, 350);
        until("close", () -> {
            game.step();
            return game.opponentX - game.playerX <= 40;
        });
        touch(195, 350);
        assertEquals(30, game.opponentHealth);
    }
}
