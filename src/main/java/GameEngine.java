import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The fight on a fixed 240x400 canvas: the player at the left, the opponent at the right, their
 * health meters at the top and the three touch controls at the bottom. A level is a series of
 * matches (stages), one opponent at a time. The fields SaveManager writes are kept here; those the
 * fight does not use are only carried by the save.
 */
public final class GameEngine extends FullCanvas implements Runnable {
    /**
     * Per level: the number of opponents, their health and their attack. Row 0 stands for no level,
     * as on a fresh record store. stageCleared has a slot for the largest number of opponents.
     */
    private static final int[][] LEVELS = {{0, 0, 0}, {1, 40, 8}, {2, 50, 10}, {3, 60, 12}, {1, 120, 16}};
    private static final int GROUND = 300;
    private static final int FIGHTER_WIDTH = 24;
    private static final int FIGHTER_HEIGHT = 60;
    /** The largest gap between the fighters' left edges at which the swords reach. */
    private static final int CLOSE = 40;
    /** The touch controls are 50 px boxes from this y: down arrow, right arrow and circle. */
    private static final int CONTROLS_Y = 325;

    TheWarrior owner;
    int level;
    int stage;
    int score;
    short health, maxHealth, magic, maxMagic, attack, defense, experience, nextLevelExperience, gold;
    byte weaponLevel, armorLevel, shieldLevel, potions, elixirs, keys, bombs, arrows, scrolls, gems, lives,
            strengthBonus, defenseBonus, speedBonus;
    byte[] inventory = new byte[10];
    boolean hasSword, hasBow, hasAxe, hasSpear, hasShield, hasArmor, hasHelmet, hasBoots, hasRing, hasAmulet;
    boolean[] stageCleared = new boolean[3];

    int playerX;
    int opponentX;
    int opponentHealth;
    /** The x of the opponent's bullet, or -1 while none flies. */
    int bulletX;
    /** Ticks left of the player's jump, guard and sword swing, and of the opponent's strike. */
    int jump;
    int defend;
    private int swing;
    private int strike;
    private boolean advancing;
    private int fireTimer;
    private RangedRandom random = new RangedRandom();
    /** A line such as "Game Over" shown for messageTicks before the game moves on. */
    private String message;
    private int messageTicks;

    private Thread thread;
    private boolean running;

    public GameEngine(TheWarrior owner) {
        setFullScreenMode(true);
        this.owner = owner;
    }

    /**
     * The player's starting stats. SaveManager calls it before it reads saved stats back.
     */
    public final void initLevel() {
        maxHealth = 100;
        health = maxHealth;
        attack = 10;
        defense = 2;
    }

    /**
     * Starts the current level at its first opponent; a new game (level 1) also starts from score 0.
     */
    public final void startLevel() {
        if (level == 1) {
            score = 0;
        }
        for (int i = 0; i < stageCleared.length; i++) {
            stageCleared[i] = false;
        }
        initLevel();
        reset();
        prepare();
    }

    /**
     * Puts both fighters at their starting places and brings the first opponent not yet beaten;
     * when every one is beaten the level is complete.
     */
    public final void reset() {
        playerX = 30;
        opponentX = 186;
        bulletX = -1;
        jump = 0;
        defend = 0;
        swing = 0;
        strike = 0;
        advancing = false;
        fireTimer = 20;
        message = null;
        opponentHealth = LEVELS[level][1];
        stage = 0;
        while (stage < LEVELS[level][0] && stageCleared[stage]) {
            stage++;
        }
        if (stage == LEVELS[level][0]) {
            if (level == LEVELS.length - 1) {
                finish("Congratulations", 4, true);
            } else {
                finish("Level Complete", 2, false);
            }
        }
    }

    /**
     * Starts or wakes the loop and plays the background tune.
     */
    public final void prepare() {
        running = true;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else {
            synchronized (this) {
                notify();
            }
        }
        owner.playSound(5);
    }

    public final void onMenuShown() {
        running = false;
        owner.stopSound(5);
    }

    /**
     * A pause while the game is shown saves it and leaves it for the menu, where Resume continues.
     */
    public final void pause() {
        onMenuShown();
        if (owner.display.getCurrent() == this) {
            owner.settings.save();
            owner.resetMenu();
        }
    }

    /**
     * Shows the line with its tune. A game that is over keeps its score as the best one if higher
     * and is saved as ended, so the menu offers no Resume.
     */
    private void finish(String text, int tune, boolean over) {
        message = text;
        messageTicks = 20;
        owner.playSound(tune);
        if (over) {
            if (score > owner.settings.highScore) {
                owner.settings.highScore = score;
            }
            owner.settings.hasSavedGame = false;
            owner.settings.save();
        }
    }

    /**
     * One tick of about 100 ms.
     */
    final synchronized void step() {
        if (message != null) {
            // After the line the next level's page opens, or the menu once the game is over.
            if (--messageTicks == 0) {
                running = false;
                if (owner.settings.hasSavedGame) {
                    owner.showScreen(1001 + level);
                } else {
                    owner.resetMenu();
                }
            }
            return;
        }
        int damage = Math.max(1, LEVELS[level][2] - defense);
        if (jump > 0) {
            jump--;
        }
        if (defend > 0) {
            defend--;
        }
        if (swing > 0) {
            swing--;
        }
        boolean close = isClose();
        if (advancing && !close) {
            playerX += 6;
        } else {
            advancing = false;
        }
        if (bulletX >= 0) {
            bulletX -= 8;
            // The bullet flies at chest height: a jump takes the player over it and his guard stops
            // it.
            if (bulletX <= playerX + FIGHTER_WIDTH) {
                if (jump == 0 && defend == 0) {
                    health -= damage;
                }
                bulletX = -1;
            }
        }
        // A strike lands when its raised sword comes down, unless the player guards.
        if (strike > 0 && --strike == 0 && close && defend == 0) {
            health -= damage;
        }
        if (--fireTimer <= 0) {
            fireTimer = random.nextInRange(15, 35);
            if (close) {
                strike = 4;
            } else if (bulletX < 0) {
                bulletX = opponentX;
            }
        }
        if (opponentHealth <= 0) {
            score += 100 * level;
            stageCleared[stage] = true;
            reset();
        } else if (health <= 0) {
            finish("Game Over", 3, true);
        }
    }

    public final void run() {
        while (Thread.currentThread() == thread) {
            try {
                synchronized (this) {
                    if (running) {
                        wait(100L);
                    } else {
                        wait();
                    }
                }
                if (running) {
                    step();
                    repaint();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The right soft key saves the game and shows the menu; the arrows and fire play.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == owner.rightSoftKey) {
            owner.settings.save();
            owner.resetMenu();
            return;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                if (jump == 0) {
                    jump = 10;
                }
                break;
            case DOWN:
                defend = 8;
                break;
            case RIGHT:
                advancing = true;
                break;
            case FIRE:
                // The sword only reaches an opponent close by.
                if (swing == 0) {
                    swing = 3;
                    if (isClose()) {
                        opponentHealth -= attack;
                    }
                }
                break;
        }
    }

    /**
     * Touches are passed to keyPressed: the player jumps, the controls and the "Back" label.
     */
    protected final void pointerPressed(int x, int y) {
        if (x >= playerX && x <= playerX + FIGHTER_WIDTH && y >= GROUND - FIGHTER_HEIGHT - jumpHeight()
                && y <= GROUND - jumpHeight()) {
            keyPressed(-1);
        }
        if (y >= CONTROLS_Y && y <= CONTROLS_Y + 50) {
            if (x >= 20 && x <= 70) {
                keyPressed(-2);
            }
            if (x >= 95 && x <= 145) {
                keyPressed(-4);
            }
            if (x >= 170 && x <= 220) {
                keyPressed(owner.fireKey);
            }
        }
        if ((x >= 204) && (y >= 388) && (x <= 238) && (y <= 405)) {
            keyPressed(owner.rightSoftKey);
        }
    }

    /** Whether the fighters stand within the swords' reach. */
    private boolean isClose() {
        return opponentX - playerX <= CLOSE;
    }

    private int jumpHeight() {
        return jump * (10 - jump) * 2;
    }

    public final void paint(Graphics g) {
        g.setColor(0x182838);
        g.fillRect(0, 0, 240, 400);
        g.setColor(0x4a3018);
        g.fillRect(0, GROUND, 240, 400 - GROUND);
        BitmapFont.drawString(g, "Level " + level, 5, 5, Graphics.LEFT | Graphics.TOP, 0);
        BitmapFont.drawString(g, "Score " + score, 235, 5, Graphics.RIGHT | Graphics.TOP, 0);
        drawMeter(g, 10, health, maxHealth);
        drawMeter(g, 130, opponentHealth, LEVELS[level][1]);
        drawFighter(g, playerX, GROUND - FIGHTER_HEIGHT - jumpHeight(), 0x3070ff, 1, swing > 0, defend > 0);
        drawFighter(g, opponentX, GROUND - FIGHTER_HEIGHT, 0xe03030, -1, strike > 0, false);
        if (bulletX >= 0) {
            g.setColor(0xffff00);
            g.fillRect(bulletX, GROUND - 42, 8, 4);
        }
        g.setColor(0xe0e0e0);
        g.fillTriangle(25, CONTROLS_Y + 10, 65, CONTROLS_Y + 10, 45, CONTROLS_Y + 45);
        g.fillTriangle(105, CONTROLS_Y + 5, 105, CONTROLS_Y + 45, 140, CONTROLS_Y + 25);
        g.fillArc(175, CONTROLS_Y + 5, 40, 40, 0, 360);
        BitmapFont.drawString(g, "Back", 238, 399, Graphics.RIGHT | Graphics.BOTTOM, 0);
        if (message != null) {
            BitmapFont.drawString(g, message, 120, 180, Graphics.HCENTER | Graphics.TOP, 0);
        }
    }

    private void drawMeter(Graphics g, int x, int value, int max) {
        g.setColor(0xffffff);
        g.drawRect(x, 26, 100, 8);
        g.setColor(0x30d030);
        g.fillRect(x + 1, 27, Math.max(0, value) * 99 / max, 7);
    }

    /**
     * A fighter from its top-left corner, facing right (1) or left (-1): the sword is raised, or held
     * out while it strikes, and a guard puts a shield in front.
     */
    private void drawFighter(Graphics g, int x, int y, int color, int facing, boolean striking, boolean guarding) {
        g.setColor(color);
        g.fillArc(x + 5, y, 14, 14, 0, 360);
        g.fillRect(x + 7, y + 14, 10, 26);
        g.fillRect(x + 7, y + 40, 4, 20);
        g.fillRect(x + 13, y + 40, 4, 20);
        int handX = facing > 0 ? x + FIGHTER_WIDTH : x;
        g.setColor(0xdddddd);
        if (striking) {
            g.drawLine(handX, y + 22, handX + facing * 26, y + 22);
        } else {
            g.drawLine(handX, y + 22, handX + facing * 10, y - 2);
        }
        if (guarding) {
            g.setColor(0xc0a040);
            g.fillRect(facing > 0 ? handX : handX - 6, y + 14, 6, 26);
        }
    }
}
