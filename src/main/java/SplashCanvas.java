/*
 * Drives the start-up screens on a fixed 240 by 400 full-screen canvas: a logo, then a sound
 * on/off choice, then a title image with a blinking prompt, after which control passes to the menu
 * through the midlet's resetMenu. A background thread started in showNotify advances frameCounter
 * and the state byte about every 100 ms and calls repaint, while paint draws the current state and
 * loads each image only when it is first needed. Key presses and touches share keyPressed, which
 * toggles the sound choice, writes it into the midlet's settings and moves to the last state.
 * hideNotify stops the welcome tune and drops the images.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas implements Runnable {
    private TheWarrior midlet;
    private boolean selected;
    /**
     * Static and set once in the constructor, so the layout and the touch areas assume 240 by 400
     * whatever size the device reports.
     */
    static int canvasWidth;
    static int canvasHeight;
    private int textX;
    private int textY;
    
    Thread thread = new Thread(this);
    private boolean running = false;
    private boolean visible;
    private boolean introDone = false;
    private boolean soundOn = true;
    /**
     * Reused by each state: intro ticks in state 0, a 0 to 2 cycle in state 1, and a 2 to 10 cycle
     * in state 2 that drives the prompt blink.
     */
    private int frameCounter = 1;
    
    private Image frontImage;
    private Image  logoImage;
    private Image formImage;
    private Image upArrowImage;
    private Image downArrowImage;
    
    private Font font;
    /**
     * Vertical centre of the sound label; the arrows are drawn one line height plus 5 pixels above
     * and below it.
     */
    private short arrowY;
    /**
     * 0 is the logo, 1 the sound choice, 2 the title screen; run and keyPressed only ever move it
     * forward.
     */
    private byte state = 0;

    public SplashCanvas(TheWarrior midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        canvasWidth = 240;
        canvasHeight = 400;
        // The Ok label is anchored by its bottom edge at y 399 in the bottom-left corner, the area
        // the touch handler maps to the left soft key.
        textX = 2;
        textY = canvasHeight - 1;
        arrowY = 150;
       
    }

    public final void hideNotify() {
        // Tune 1 is the one paint starts in state 2, so leaving the screen silences it.
        midlet.stopSound(1);
        visible = false;
        // paint reloads the logo, form and title images on demand and showNotify reloads the
        // arrows, so dropping them here is recovered on the next show.
        releaseImages();
    }

    public final  void showNotify() {
        setFullScreenMode(true);

        try {
        	upArrowImage = Image.createImage("/upArrow.png");
        	downArrowImage = Image.createImage("/downArrow.png");
        } catch (Exception e) {
            System.out.println("in wc create image     " + e);
        }
        // A Thread can be started only once, so only the first show starts it; later shows just
        // set visible and the existing loop resumes drawing.
        if (!running && !(thread.isAlive())) {
        	thread.start();
        }
        visible = true;
    }

    public final  void releaseImages() {
    	frontImage = null;
    	logoImage = null;
    	formImage= null;
    	upArrowImage=null;
    	downArrowImage=null;
        
        System.gc();
    }

    public final void run() {
        // The loop ends only when the thread field no longer refers to the running thread.
        while (Thread.currentThread() == thread) {
            running = true;
            try {
                if (visible) {

                    switch (state) {
                        case 0:
                            frameCounter++;
                           
                            // The counter starts at 1, so the logo stays for 19 ticks, roughly two
                            // seconds plus paint time, before the sound choice appears.
                            if (frameCounter >= 20) {
                                introDone = true;
                                state = 1;
                                frameCounter = 0;
                            }
                            
                           break;
                        case 1:
                            // Ticks only while sound is on, cycling 0, 1, 2; because keyPressed
                            // checks frameCounter > 1, a confirm made while the cycle sits at 2
                            // opens the menu at once.
                            if (soundOn) {
                            frameCounter++;
                                if (frameCounter > 2) {
                                    frameCounter = 0;
                                }
                            }
                            break;
                        case 2:
                            // Counts 2 through 10 and wraps back to 2; paint hides the prompt when
                            // the value is 5 or 10, which makes it blink.
                            if (frameCounter < 10) {
                                frameCounter++;
                            } else {
                                frameCounter = 2;
                            }
                            break;
                    }
                    repaint();
                    // wait needs this object's monitor; without the lock it throws
                    // IllegalMonitorStateException, which the catch would swallow, leaving the
                    // loop with no pause.
                    synchronized (this) {
                        wait(100L);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Confirm counts only after the intro; it stores the inverse of soundOn in
        // settings.soundOff and moves to state 2, and clearing introDone turns off the up/down
        // toggle below.
        if (((keyCode == midlet.leftSoftKey) || (keyCode == midlet.fireKey)) && introDone) {
            selected = true;
            state = 2;
            introDone = false;
            midlet.settings.soundOff = !soundOn;
        }
        if(introDone){
        // Up and down both flip the setting, so either arrow switches between On and Off.
        switch (getGameAction(keyCode)) {
                case UP:
                case DOWN:
    				if(soundOn){
    					soundOn = false;
    					repaint();
    				}else{
    					soundOn = true;
    					repaint();
    				}
    				break;
              default:
     			   break;
            }
        }
        // Runs in the same call as the confirm above and for any later key. Setting the counter to
        // 0 keeps a second call in the same touch, such as the Ok corner and the whole-screen area
        // both matching in state 2, from calling resetMenu twice.
        if ((selected) && (this.frameCounter > 1)) {
            this.frameCounter = 0;
            midlet.resetMenu();
        }
    }
    
    protected final void pointerPressed(int x, int y) {
    	System.out.println("x=" + x + "" + "y=" + y);
    	 // Touch regions in 240x400 coordinates call keyPressed with key codes, so touch and keys
    	 // share one path.
    	 if(x >= 93 && y >= 110 && x <= 140 && y <= 145){
    		 keyPressed(-1);
    	 }
    	 if(x >= 93 && y >= 160 && x <= 140 && y <= 200){
    		 keyPressed(-2);
    	 }
    	 // A thin strip between the two arrow areas that sends the same code as the lower one.
    	 if(x >= 70 && y >=147 && x <= 175 && y <= 150){
    		 keyPressed(-2);
    	 }
    	 if(x > 0 && y >= 370 && x <= 40 && y <= 400){
    		 keyPressed(midlet.leftSoftKey);
    	 }
    	 // In the title state a touch anywhere on the screen confirms.
    	 if(state == 2 && x >= 0 && x <= 240 && y >= 0 && y <= 400){
    		 keyPressed(midlet.leftSoftKey);
    	 }
    }

    public final void paint(Graphics graphics) {
    	   
    		try { 
    			graphics.setFont(font);
        	switch (state) {

            case 0:
            	
            	if(logoImage==null){
            		logoImage= Image.createImage("/logo.png.png");
            		
            	}
            	 graphics.setColor(255,255,255);
                 graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            	graphics.drawImage(logoImage, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            	break;
                
            case 1:
            	// Dropping the previous state's image before loading the next means only one
            	// full-screen image is held at a time.
            	if(logoImage!=null){
            		logoImage= null;
            		
            	}
            	if(formImage==null){
            		formImage= Image.createImage("/form.png");
            		
            	}
                if (formImage != null) {
                	graphics.drawImage(formImage, 0, 0, 0);	  
               		
                }
                graphics.drawImage(upArrowImage, canvasWidth / 2,arrowY - BitmapFont.getLineHeight() - 5, Graphics.HCENTER | Graphics.BOTTOM);
                graphics.drawImage(downArrowImage, canvasWidth / 2,  arrowY + BitmapFont.getLineHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                BitmapFont.drawString(graphics, "Sound", canvasWidth / 2, 45, Graphics.HCENTER | Graphics.TOP, 0);	
                if (soundOn) {
                    BitmapFont.drawString(graphics, "Sound On",canvasWidth / 2, arrowY, Graphics.HCENTER | Graphics.VCENTER,0);
                } else {
                	BitmapFont.drawString(graphics, "Sound Off", canvasWidth / 2,arrowY, Graphics.HCENTER | Graphics.VCENTER,0);
                }
               
                BitmapFont.drawString(graphics, "Ok", textX, textY, Graphics.LEFT | Graphics.BOTTOM,0);
                break;

            case 2:
            	if(formImage!=null){
            		 formImage= null;
            	 }
            	if(frontImage==null){
            		frontImage = Image.createImage("/front.png");
            		
            	}
            	// Called on every paint. playSound returns early when settings.soundOff is set,
            	// which keyPressed filled in from the player's choice, and it creates the looping
            	// welcome player only while that player is null.
            	midlet.playSound(1);
                if (frontImage != null) {
                	graphics.drawImage(frontImage, 0, 0, 0);	  
               		
                }
            	
                
                // The prompt is skipped when the counter is 5 or 10, giving two short gaps in each
                // 2 to 10 cycle.
                if (frameCounter % 5 != 0) {
                	BitmapFont.drawString(graphics, "Touch on screen to continue", canvasWidth / 2, canvasHeight,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                }

                break;
        }  
    	}catch(Exception e){
    		// Any failure, such as a missing image resource, leaves one text line where the screen
    		// would be.
    		BitmapFont.drawString(graphics, "This is splash Screen", 0, canvasHeight / 2, Graphics.LEFT | Graphics.TOP, 0);
    		System.out.println("error in welcome paint "+e);
    	}

    }
}
