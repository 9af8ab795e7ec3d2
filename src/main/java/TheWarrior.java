/*
 * Runs the game's MIDlet: it builds the shared objects, moves between the splash, menu, info form
 * and game screens, and owns the MIDI players. Navigation is numeric. screenId holds the current
 * screen, and commandAction computes the next one as screenId * 10 plus the chosen index for a
 * selection, or screenId / 10 for Back or Ok; showScreen then dispatches on the result. Menu
 * cursor positions are saved per menuDepth on the way down and restored on the way back up.
 * playSound stops the other tunes before starting one, and settings carries the sound flag and the
 * saved-game state between calls.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class TheWarrior extends MIDlet implements CommandListener {
    public Display display;
    public GameEngine game;
    SplashCanvas splash;
    public SaveManager settings;
    /**
     * 0 is the splash, 1 the main menu, 13 the info menu, the 130s are info pages, 1000 is a level
     * intro, and 10 or 11 is set while playing. Some cases store a value other than their own
     * number so that screenId / 10 lands on the right parent.
     */
    int screenId;
    /**
     * Copied from settings.hasSavedGame when the main menu is rebuilt; it decides whether Resume
     * is listed and whether commandAction shifts indices.
     */
    boolean hasSave = false;
    MenuCanvas menu;
    private Command okCommand = new Command("Ok", Command.OK, 2);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command exitCommand = new Command("Exit", Command.BACK, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private Command endCommand = new Command("End", Command.EXIT, 0);
    PagedTextForm infoForm = null;
    private Player welcomePlayer;
    private Player backgroundPlayer;
    private Player levelCompletePlayer;
    private Player gameOverPlayer;
    private Player congratulationPlayer;
    /**
     * SplashCanvas compares keys against these codes, and its touch areas pass leftSoftKey
     * to confirm.
     */
    int leftSoftKey = -6;
    /**
     * Raw key codes compared by value, not through game actions.
     */
    int rightSoftKey = -7;
    int fireKey = -5;
    /**
     * The Exit command only sets this flag; commandAction takes no other step for it.
     */
    boolean exitRequested;

    /**
     * Chooses what Ok on a level intro does in case 100: true restarts at level 1, false advances
     * one level.
     */
    private boolean swordLevel;

    /**
     * Cursor positions saved for menu depths 0 to 3 and restored when Back or Ok returns to that
     * depth.
     */
    private int savedIndex0;
    private int savedIndex1;
    private int menuDepth = 0;
    private int savedIndex2;
    private int savedIndex3;

    /**
     * hasSave must be set before showScreen(1) builds the list, because buildMenu reads it; the
     * cursor is reset after the rebuild.
     */
    public final void resetMenu() {
        if (settings.hasSavedGame) {
            hasSave = true;
        } else if (!settings.hasSavedGame) {
            hasSave = false;
        }
        showScreen(1);
        menu.selectedIndex = 0;
    }

    private void buildMenu(int id) {
        switch (id) {
            case 1: {
                menuDepth = 0;
                // The item count is read once because it shrinks as items go; removing index 0
                // that many times empties the list.
                for (int i = 0, itemCount = menu.itemCount; i < itemCount;
                     i++) {
                    menu.removeItem(0);
                }
                menu.setTitle("The Warrior");
                try {
                    // Resume is listed first only when a save exists, which is why commandAction
                    // shifts indices by one when there is none.
                    if (hasSave)

                        menu.addItem("Resume");
                    menu.addItem("New Game");
                    // The label names the action a selection will take, so it is the opposite of
                    // the current setting.
                    if (!settings.soundOff) {

                        menu.addItem("Sound off");
                    } else {

                        menu.addItem("Sound on");
                    }

                    menu.addItem("Info");
                } catch (Exception e) {
                }
                // The main menu offers Exit and the info menu offers Back; each case swaps one
                // command for the other.
                menu.removeCommand(backCommand);
                menu.addCommand(exitCommand);
                break;
            }
            case 13: {
                for (int i = 0, itemCount = menu.itemCount; i < itemCount;
                     i++) {
                    menu.removeItem(0);
                }
                menu.setTitle("Info");
                try {

                    menu.addItem("High Score");
                    menu.addItem("Strategy");
                    menu.addItem("Help");
                    menu.addItem("About Us");
                    menu.addItem("Disclaimer");
                } catch (Exception e) {
                }
                menu.removeCommand(exitCommand);
                menu.addCommand(backCommand);
                break;
            }

        }
        return;
    }

    public final void showScreen(int screen) {

        // Each case that changes the display also sets screenId, the base that commandAction uses
        // to compute the next screen.
        switch (screen) {
            case 0:
                display.setCurrent(splash);
                screenId = screen;
                break;
            case 1:
            case 13:

                     buildMenu(screen);

                display.setCurrent(menu);
                screenId = screen;
                break;
            case 10: {

                // Resume: clearing isNewGame makes pauseApp pause the game, and reset then prepare
                // must run before the game is shown.
                settings.isNewGame = false;
                game.reset();
                game.prepare();
                display.setCurrent(game);
                screenId = screen;
                break;
            }
            // New Game opens the first level intro form instead of starting play at once.
            case 11:
                showScreen(1001);
                break;
            case 12:
                // Toggles the flag and saves it. buildMenu(1) then rebuilds the list in place so
                // the label flips, while the display and screenId stay on the main menu and
                // commandAction has already put the cursor on the Sound item.
                if (settings.soundOff) {
                    settings.soundOff = false;
                } else if (!settings.soundOff) {
                    settings.soundOff = true;
                }
                settings.save();
                buildMenu(1);

                break;

            // Reached when Ok on a level intro, whose screenId is 1000, yields 1000 / 10.
            case 100:


                // After the sword-level intro the game restarts from level 1, stage 0, and the
                // save flags are set so Resume can appear later.
                if (swordLevel) {

                    settings.hasSavedGame = true;
                    settings.isNewGame = false;

                    game.level = 1;
                    game.stage = 0;
                    game.startLevel();

                } else {

                    // Every other intro advances one level from the current game.level.
                    game.level++;


                    game.startLevel();
                    System.out.print("level-------------" + game.level);


                }

                display.setCurrent(game);
                // Stored as 11 rather than 100, so a later screenId / 10 gives 1, the main menu.
                screenId = 11;
                break;
            case 130:

                // Only the title changes; the text is whatever the form last held.
                infoForm.title = "High Score";

                display.setCurrent(infoForm);

                screenId = screen;
                break;
            case 131:

                infoForm.title = "Strategy";


                infoForm.setText("Zoom in to the world of "
                        + "adventure and thrill with the amazing game of The Warrior. "
                        + "In this game, the player will have to prove himself in different levels. He will have to "
                        + "show his strength in sword fighting match to win Princess heart. The player has to "
                        + "attack on the train and defeat the opponents. The opponents will fire bullets. "
                        + "Safely, go close to them and fight with the sword. Remember, the opponent and player have a health "
                        + "meter, which ever meter gets over first, looses the match. In the next level. "
                        + "Fight and defeat the guards and send the love message to the Princess. "
                        + "Final level holds the ultimate battle for you. This is the toughest fight "
                        + "with the King, for your native land and love. So go for it and prove your "
                        + "strength and love.");

                display.setCurrent(infoForm);

                screenId = screen;
                break;

            case 132:
                infoForm.title = "Help";
                infoForm.setText("Keys:\n Touch on Player To Jump"
                        + "\n Touch on down Arrow To Defence\n "
                        + "Touch on Right Arrow to run \n "
                        + "Touch on Circle To Attack.");
                display.setCurrent(infoForm);
                // Help, About Us and Disclaimer store a screenId one less than their case number.
                // 131, 132 and 133 still divide to 13, so Back returns to the info menu.
                screenId = 131;
                break;

            case 133:
                infoForm.title = "About Us";
                infoForm.setText("Enjoy with the exciting game of The Warrior with great fun. "
                        + "Copyright 2013 Sample Games Studio Division of Sample Games Training Sample City."
                        + "For more details please contact us at contact@samplegames.example  The Warrior Version 1.0.0.");

                display.setCurrent(infoForm);
                screenId = 132;
                break;


            case 134:
                infoForm.title = "Disclaimer";
                infoForm.setText("By running this application, you do acknowledge that "
                        + "you have read and accepted this disclaimer. Developed with the sole aim to "
                        + "entertain, our gaming applications are exclusively inventive "
                        + "and creative endeavors of ours. Any resemblance with our applications "
                        + "should be considered as merely coincidental and unintentional. \nPrivacy Policy \n what information do we collect?"
                        + " \n We collect information from you when you complete your game we take "
                        + "your name for displaying score by your name.\n What do we use information for?"
                        + "\n We use information only for saving the score of user by his name \n "
                        + " How do we protect your information?\n  Even though we only take user\u2019s name "
                        + "then too we take variety of measures to protect the information of user\n"
                        + " Do we use cookies?\n No, we do not use cookies\n"
                        + "Do we disclose information to outside parties?\n No we don\u2019t sell, trade "
                        + "or otherwise transfer to outside parties your personally identifiable information.\n"
                        + "This does not include trusted third parties who assist us in operating our website,"
                        + " conducting our business, or serving you so long as those parties agree to keep this "
                        + "information confidential.We may also release your information when we believe such a "
                        + "release is appropriate to comply with the law, enforce our company policies, and protect"
                        + " ours or others rights, property or safety.\nHowever non personally identifiable visitor"
                        + " information may be provided to other parties for marketing, advertising or other uses.\n"
                        + "Third Party Links\n"
                        + "Occasionally, at our discretion, we may include, advertise or offer "
                        + "third party products or services in our apps/ games. These parties have separate and "
                        + "independent privacy policies. We therefore have no responsibility or liability for the "
                        + "content and activities of these parties. Nonetheless, we seek to protect integrity of "
                        + "our site and welcome any feedback about these parties.\nOnline (game/ app) privacy policy only\n"
                        + "This privacy policy applies only to information collected through our games/apps and not "
                        + "to information collected offline or through any other source.\nTerms and Conditions.\n"
                        + "Please also visit our terms and conditions section establishing the use, "
                        + "disclaimers and limitations of liability governing the use of our website at"
                        + " www.samplegames.example  \nYour consent\n By downloading our app/ game on your handset you consent to our"
                        + " Privacy Policy.\nChanges to our privacy policy.\nIf we decide to change our privacy"
                        + " policy, we will post those changes on these pages.\nThese policies were last"
                        + " modified on 8/03/13\nContacting Us\nIf there are any questions regarding privacy "
                        + "policies you may contact us using the information below.\nSample Games Studio \n1st floor 1 Sample"
                        + " Street Sample City.\nCont: +00- 000-0000000, 000\nEmail: ceo@samplegames.example\nWeb: www.samplegames.example ");

                display.setCurrent(infoForm);
                screenId = 133;
                break;


            // The sword-level intro sets swordLevel, and its screenId of 1000 makes Ok lead to
            // case 100.
            case 1001:


                System.out.println("x=" + 0 + "" + "y=" + 0);

                infoForm.title = "Sword Fighting";
                infoForm.setText(" To Jump the Player Tap on it.\nGet ready to prove yourself in a sword fighting match"
                        + " with your opponent to win the heart of Princess. Stay alert, fight hard and get ready for the next level.");

                display.setCurrent(infoForm);

                screenId = 1000;
                swordLevel = true;

                break;

            // The later level intros clear swordLevel, so Ok in case 100 advances game.level by
            // one.
            case 1002:

                infoForm.title = "Attack on the Train";
                infoForm.setText("Here the player has to attack on the train, to beat the officers. But it will be really"
                        + " difficult to beat the them. So fight hard and defeat the opponents in the sword fighting match.");

                display.setCurrent(infoForm);

                screenId = 1000;
                swordLevel = false;
                break;


            case 1003:

                infoForm.title = "Message to Princess";
                infoForm.setText("It\u00e2\u20ac\u2122s an interesting but a really tough task to do. You have to send a message to the"
                        + " Princess. But beware of the guards and beat them with your sword. Be quick and send your love to the Princess.");

                display.setCurrent(infoForm);

                screenId = 1000;
                swordLevel = false;

                break;

            case 1004:
                infoForm.title = "Fight with King";
                infoForm.setText("Hey It\u00e2\u20ac\u2122s the final level. Get ready for the ultimate battle with the King. Prove you are the real hero of your homeland and in your love.");
                display.setCurrent(infoForm);

                screenId = 1000;
                swordLevel = false;
                break;
        }
    }

    protected final void startApp() {

    }

    protected final void pauseApp() {

        // The game is paused only once play has begun, which case 10 or case 100 marks by clearing
        // isNewGame.
        if (!settings.isNewGame) {

            game.pause();

        }

    }

    protected final void destroyApp(boolean unconditional) {
        // The flag is set before save, so the stored settings record it.
        settings.isNewGame = true;
        try {
            Thread.sleep(50);

        } catch (Exception e) {
        }
        settings.save();
        notifyDestroyed();
    }

    public final void commandAction(Command command, Displayable screen) {
        // Handled first, and the checks below still run after destroyApp returns.
        if (command == endCommand) {
            destroyApp(true);
        }
        if ((command == List.SELECT_COMMAND) || (command == selectCommand)) {
            int selectedIndex;

            // Only the main menu has a single-digit id. There, with no save, the index is raised
            // by one so that New Game maps to 1, Sound to 2 and Info to 3 with or without Resume.
            if (screenId / 10 == 0) {
                selectedIndex = menu.selectedIndex;
                if (!hasSave) {

                    selectedIndex++;
                }
            } else {

                selectedIndex = menu.selectedIndex;

            }

            // These two branches catch the Sound item. With a save the list has 4 items and Sound
            // is index 2 (4 - 2). Without a save there are 3 items, Sound's shifted index is 2 (3
            // - 1) and its list index is 1 (3 - 2). The cursor stays on Sound and menuDepth is not
            // raised, because case 12 keeps the menu on screen.
            if ((hasSave) && (selectedIndex == menu.itemCount - 2) &&
                    (screenId == 1)) {
                menu.selectedIndex = menu.itemCount - 2;
            }

            else if ((!hasSave) && (selectedIndex == menu.itemCount - 1) &&
                    (screenId == 1)) {
                menu.selectedIndex = (menu.itemCount - 2);


            } else {
                // Stores the cursor of the level being left before the depth goes up, so Back can
                // put it back.
                if (menuDepth == 0) {
                    savedIndex0 = menu.selectedIndex;
                }
                if (menuDepth == 1) {
                    savedIndex1 = menu.selectedIndex;
                }
                if (menuDepth == 2) {
                    savedIndex2 = menu.selectedIndex;
                }
                if (menuDepth == 3) {
                    savedIndex3 = menu.selectedIndex;
                }
                menuDepth += 1;
                // The cursor goes to 0 for the next list, except when leaving the main menu with a
                // shifted index of 2 or more.
                if ((screenId != 1) || (selectedIndex < 2)) {
                    menu.selectedIndex = 0;
                }
            }
            // For example, Info (3) on the main menu gives 13, and Help (index 2) on the info menu
            // gives 132.
            showScreen(screenId * 10 + selectedIndex);
        }
        // Back and Ok share one path to the parent screenId / 10; for example, 131 from the Help
        // page gives 13, and 1000 from a level intro gives 100, which starts the level. The saved
        // cursor is restored after showScreen has rebuilt the list.
        if ((command == backCommand) || (command == okCommand)) {
            menuDepth -= 1;
            showScreen(screenId / 10);
            if (menuDepth == 0) {
                menu.selectedIndex = savedIndex0;
            }
            if (menuDepth == 1) {
                menu.selectedIndex = savedIndex1;
            }
            if (menuDepth == 2) {
                menu.selectedIndex = savedIndex2;
            }
            if (menuDepth == 3) {
                menu.selectedIndex = savedIndex3;
            }
        } else if (command == exitCommand) {
            exitRequested = true;
        }
    }

    /**
     * Plays tune 1-5 after stopping the others, unless settings.soundOff is set.
     */
    public final void playSound(int i) {

        try {
            switch (i) {
                case 1:

                    if (settings.soundOff) {
                        return;
                    }
                    stopSound(2);
                    stopSound(3);
                    stopSound(4);
                    stopSound(5);
                    stopSound(6);
                    stopSound(7);
                    // The player is created and started only while the field is null, so repeated
                    // calls, such as one from each splash paint, leave the running loop alone.
                    if (welcomePlayer == null) {
                        welcomePlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.mid")), "audio/midi");

                        welcomePlayer.setLoopCount(-1);
                        welcomePlayer.start();
                    }
                    break;
                case 2:

                    if (settings.soundOff) {
                        return;
                    }
                    stopSound(1);
                    stopSound(3);
                    stopSound(4);
                    stopSound(5);
                    stopSound(6);
                    stopSound(7);
                    // Plays once. The player is kept until stopSound clears it, so a call made
                    // while it still exists does not replay it.
                    if (levelCompletePlayer == null) {
                        levelCompletePlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/levelcomplete.mid")), "audio/midi");

                        levelCompletePlayer.start();
                    }
                    break;
                case 3:
                    if (settings.soundOff) {
                        return;
                    }
                    stopSound(1);
                    stopSound(2);
                    stopSound(4);
                    stopSound(5);
                    stopSound(6);
                    stopSound(7);
                    if (gameOverPlayer == null) {
                        gameOverPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/gameover.mid")), "audio/midi");
                        gameOverPlayer.start();
                    }
                    break;
                case 4:
                    if (settings.soundOff) {
                        return;
                    }
                    stopSound(1);
                    stopSound(2);
                    stopSound(3);
                    stopSound(5);
                    stopSound(6);
                    stopSound(7);
                    if (congratulationPlayer == null) {
                        congratulationPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/congratulation.mid")), "audio/midi");
                        congratulationPlayer.start();
                    }
                    break;
                case 5:
                    if (settings.soundOff) {
                        return;
                    }
                    stopSound(1);
                    stopSound(2);
                    stopSound(3);
                    stopSound(4);
                    stopSound(6);
                    stopSound(7);

                    if (backgroundPlayer == null) {
                        backgroundPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/background.mid")), "audio/midi");

                    }
                    // The loop count cannot be set on a started player, and start is skipped when
                    // the tune is already playing.
                    if (backgroundPlayer.getState() != Player.STARTED) {
                        backgroundPlayer.setLoopCount(-1);

                        backgroundPlayer.start();
                    }
                    break;
            }

        } catch (Exception e) {
            // A failure while creating or starting releases that tune's player, so the next call
            // starts again from a null field.
            stopSound(i);
        }

    }

    /**
     * Releases one tune fully by stopping, deallocating and closing it, then clearing the field so
     * playSound builds a new player next time. Null checks make repeated calls harmless, ids
     * outside 1 to 5 match no case, and any exception from the player is ignored.
     */
    public final void stopSound(int i) {
        try {

            switch (i) {
                case 1:
                    if (welcomePlayer != null) {
                        welcomePlayer.stop();
                        welcomePlayer.deallocate();
                        welcomePlayer.close();
                        welcomePlayer = null;
                        System.gc();
                    }
                    break;
                case 2:
                    if (levelCompletePlayer != null) {
                        levelCompletePlayer.stop();
                        levelCompletePlayer.deallocate();
                        levelCompletePlayer.close();
                        levelCompletePlayer = null;
                        System.gc();
                    }
                    break;
                case 3:
                    if (gameOverPlayer != null) {
                        gameOverPlayer.stop();
                        gameOverPlayer.deallocate();
                        gameOverPlayer.close();
                        gameOverPlayer = null;
                        System.gc();
                    }
                    break;
                case 4:
                    if (congratulationPlayer != null) {
                        congratulationPlayer.stop();
                        congratulationPlayer.deallocate();
                        congratulationPlayer.close();
                        congratulationPlayer = null;
                        System.gc();
                    }
                    break;
                case 5:
                    if (backgroundPlayer != null) {

                        backgroundPlayer.stop();
                        backgroundPlayer.deallocate();
                        backgroundPlayer.close();
                        backgroundPlayer = null;
                        System.gc();
                    }
                    break;
            }

        } catch (Exception e) {
        }

    }

    public TheWarrior() {
        display = Display.getDisplay(this);
        // The settings object is created before the screens that receive this midlet. load runs
        // before the menu is first built, so buildMenu and resetMenu read the loaded sound and
        // save flags.
        settings = new SaveManager(this);
        BitmapFont.load();
        splash = new SplashCanvas(this);
        game = new GameEngine(this);
        settings.load();
        menu = new MenuCanvas("Menu", this);
        // The menu and the info form both report to commandAction, which tells them apart by
        // screenId.
        menu.setCommandListener(this);
        menu.addCommand(selectCommand);
        infoForm = new PagedTextForm(this);
        infoForm.setCommandListener(this);
        infoForm.addCommand(okCommand);
        // The splash comes first; it calls resetMenu to reach the main menu.
        showScreen(0);

    }
}
