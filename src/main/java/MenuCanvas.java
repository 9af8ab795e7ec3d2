import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen menu of up to ten items; the items array is never grown. It shows visibleRows
 * items at a time, with a sword marker that slides on the selected row. While midlet.exitRequested
 * is set it shows an exit prompt instead.
 */
public final class MenuCanvas
    extends FullCanvas
    implements Runnable
{
    /** This variables stores the index of the first displayed item. */
    private int firstVisible = 0;
    
    /**
     * The width of the canvas.
     */
    private int width;
    /**
     * The height of the canvas.
     */
    private int height;
    /**
     * This is the number of items that are present in the menu.
     */
    int itemCount = 0;
    /**
     * The y position of the first item.
     */
    private int itemsY;
    /** This variables stores the index of the selected item.
     */
    int selectedIndex = 0;
    /**
     * Not used.
     */
    private int scrollOffset = 0;
    /**
     * The spacing between the items in the menu.
     */
    private int itemSpacing;
    /**
     * The number of items shown at once.
     */
    private int visibleRows;
    /**
     * The x position of the left command.
     */
    private int softkeyX;
    /**
     * The y position of the commands.
     */
    private int softkeyY;
    /**
     * The listener for the commands.
     */
    private CommandListener listener;
    /**
     * The reference to the MIDlet is stored so that the game can be exited
     * when the user presses the end key.
     */
    private TheWarrior midlet;
    /**
     * The horizontal shift of the cover image from the centre.
     */
    private byte itemOffsetX;
    /**
     * The title of the menu which is drawn at the top.
     */
    private String title;
    /**
     * The y position of the title of the menu which is drawn at the top.
     */
    private byte titleY;
    
    private byte textOffsetY;
    private byte selectorOffsetX;
    private byte selectorOffsetY;
    private byte textOffsetX;
  
    private boolean shown;
        
     private Image backgroundImage;
    
    private Image coverImage;
    
    private Image swordImage;
    private int animationFrame = 0;
    int anchor = (Graphics.TOP | Graphics.LEFT);
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String[] items = new String[10];
    
    /**
     * Keeps the inclusive window firstVisible..lastVisible around selectedIndex. Example with 8
     * items and 6 rows: the window is 0..5 and selecting 6 gives 1..6. Wrapping up from 0 to 7
     * gives 2..7, and wrapping down back to 0 gives 0..5.
     */
    private void adjustWindow()
    {
        // The visible range of items is moved so that the selected item
        // stays inside it.
        
        if (selectedIndex < firstVisible)
        {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleRows - 1;
        }
        else
        {
            if (selectedIndex > lastVisible)
            {
                lastVisible = selectedIndex;
                firstVisible = lastVisible - visibleRows + 1;
            }
            else
            {
                // When the selection is inside a window shorter than visibleRows, as after
                // removeItem, the window grows one row upward. The clamps below keep it within 0
                // and itemCount - 1.
                if (lastVisible - firstVisible < visibleRows - 1)
                {
                    firstVisible = firstVisible - 1;
                }
            }
        }
        
        if (lastVisible >= itemCount)
        {
            lastVisible = itemCount - 1;
        }
        
        if (firstVisible < 0)
        {
            firstVisible = 0;
        }
    }
    
    public final void keyPressed(int keyCode)
    {
        int gameAction;
        // The left soft key acts on the label drawn on the left ("Yes" or leftCommand), the right
        // soft key on the label on the right ("No" or rightCommand).
        if ((keyCode == midlet.leftSoftKey)
        || (getGameAction(keyCode) == FIRE))
        {
            // In the exit prompt this key ends the application. The other soft key only clears the
            // prompt.
            if (midlet.exitRequested)
            {
                midlet.destroyApp(true);
            }
            else
            {
                if ((leftCommand != null) && (listener != null))
                {
                    listener.commandAction(leftCommand, this);
                }
            }
        }
        else
        {
            if (keyCode == midlet.rightSoftKey)
            {
                if (midlet.exitRequested)
                {
                    midlet.exitRequested = false;
                }
                else
                {
                    if ((rightCommand != null) && (listener != null))
                    {
                        listener.commandAction(rightCommand, this);
                    }
                }
                repaint();
            }
        }
        // Soft keys are checked first, and then the same key code is also tested for UP and DOWN.
        gameAction = getGameAction(keyCode);

        switch (gameAction)
        {
            case UP:
                if (itemCount > 0)
                {
                    // Restarts the sword slide for the newly selected row.
                    animationFrame = 0;
                    // Java's % keeps the sign of the dividend, so itemCount is added before the
                    // second %. With 5 items, moving up from 0 gives ((-1 % 5) + 5) % 5 = 4. The
                    // itemCount > 0 guard avoids a division by zero.
                    selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
                    adjustWindow();
                    repaint();
                }
                break;

            case DOWN:
                if (itemCount > 0)
                {
                    animationFrame = 0;
                    selectedIndex = (selectedIndex + 1) % itemCount;
                    adjustWindow();
                    repaint();
                }

                break;

        }

    }
    
    /** This variables stores the index of the last displayed item. */
    private int lastVisible = 0;
    /**
     * This stores the command drawn on the left softkey.
     */
    private Command leftCommand;
    /**
     * This stores the command drawn on the right softkey.
     */
    private Command rightCommand;
    
     /**
     * Creates a new menu.
     * @param title The title of the menu.
     * @param guiParent The MIDlet.
     */
    public MenuCanvas(String title, TheWarrior guiParent)
    {
        setFullScreenMode(true);
        
        this.title = title;
        
        this.midlet = guiParent;
        
        // The layout is fixed at 240 by 400. Rows start at y 80 and are 40 px apart, so six rows
        // sit at 80, 120, 160, 200, 240 and 280.
        width = 240;
        height = 400;
        
        itemsY   = 80;
        itemSpacing = 40;
        
        visibleRows = 6;
        
        softkeyX = 2;
        softkeyY = height - 1;
        titleY = 10;
        itemOffsetX = 30;
        
        textOffsetY = 13;
        selectorOffsetX  = 55;
        selectorOffsetY  = 6;
        textOffsetX  = 5;
    }
    
    /**
     * This method is called by the application management software when the
     * the menu is about to be displayed. The images are loaded here.
     */
    public final void showNotify()
    {
        // Images are loaded here rather than in the constructor because hideNotify drops them, and
        // a failed load is ignored. paint checks only the background for null, so the cover and
        // sword images must load for rows to be drawn.
        setFullScreenMode(true);
        // Stop the splash thread.
        if (midlet.splash.thread != null)
        {
            midlet.splash.thread = null;
        }

        midlet.splash.releaseImages();
        midlet.game.onMenuShown();
        try
        {
            if (backgroundImage == null)
            {
                backgroundImage = Image.createImage("/menu/menu_bg.png");
            }       
            
            if (coverImage == null)
            {
                coverImage = Image.createImage("/menu/sword_cover.png");
            }
            
            if (swordImage == null)
            {
                swordImage = Image.createImage("/menu/sword.png");
            }
        }
        catch (Exception ex)
        {
        }
        
        // This is set so that the menu repaints itself.
        shown = true;
        // shown is set before notify so that the woken loop repaints instead of waiting again. One
        // thread is started on the first show and reused; later shows wake it from its indefinite
        // wait.
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
        else
        {
            synchronized(this)
            {
                notify();
            }
        }
    }
    
    /**
     * This method is called the application management software when the
     * the canvas is moved to the background. The images
     * created are removed so that memory is freed.
     */
    public final void hideNotify()
    {
        // This is set so that the menu stops repainting itself.
        shown = false;
        
        // Release the images created to free memory.
        releaseImages();
    }
    
    protected final void pointerPressed(int x, int y)
    {
        System.out.println("x="+x+"y="+y);
        // The row tap boxes tested here differ with midlet.hasSave: four rows with a save, five
        // without. A fifth row box, here or the one below for a save, acts only when the menu has
        // a fifth row. A row tap sets selectedIndex and then takes the same path as a tap on the
        // bottom-left label.
        if (midlet.hasSave)
        {
            if ((x>=5) && (y>=84) && (x<=225) && (y<=118))
            {
                selectedIndex=0;
                keyPressed(midlet.leftSoftKey);
            }
            if ((x>=5) && (y>=125) && (x<=225) && (y<=154))
            {
                selectedIndex=1;
                keyPressed(midlet.leftSoftKey);
            }
            if ((x>=5) && (y>=166) && (x<=225) && (y<=194))
            {
                selectedIndex=2;
                keyPressed(midlet.leftSoftKey);
            }
            if ((x>=5) && (y>=204) && (x<=225) && (y<=238))
            {
                selectedIndex=3;
                keyPressed(midlet.leftSoftKey);
            }
        }
        else
        {
            if ((x>=5) && (y>=84) && (x<=225) && (y<=118))
            {
                selectedIndex=0;
                keyPressed(midlet.leftSoftKey);
            }
            if ((x>=5) && (y>=125) && (x<=225) && (y<=154))
            {
                selectedIndex=1;
                keyPressed(midlet.leftSoftKey);
            }
            if ((x>=5) && (y>=166) && (x<=225) && (y<=194))
            {
                selectedIndex=2;
                keyPressed(midlet.leftSoftKey);
            }
            if ((x>=5) && (y>=205) && (x<=225) && (y<=232))
            {
                selectedIndex=3;
                keyPressed(midlet.leftSoftKey);
            }
            if ((itemCount > 4) && (x>=5) && (y>=241) && (x<=225) && (y<=288))
            {
                selectedIndex=4;
                keyPressed(midlet.leftSoftKey);
            }
        }
        
        // The bottom strip holds the two label areas, and each tap there is passed to keyPressed
        // as a key code.
        if ((x>0) && (y>=390) && (x<=48) && (y<=405))
        {
            keyPressed(midlet.leftSoftKey);
        }
        if ((x>=204) && (y>=388) && (x<=238) && (y<=405))
        {
            keyPressed(midlet.rightSoftKey);
        }
        if (midlet.hasSave && (itemCount > 4) && (x>=5) && (y>=250) && (x<=225) && (y<=278))
            {
                selectedIndex=4;
                keyPressed(midlet.leftSoftKey);
            }
    }
    
    /**
     * Only the references are dropped, so the images can be collected. showNotify loads them again
     * when the menu returns.
     */
    public final void releaseImages()
    {
        if (backgroundImage != null)
        {
            backgroundImage = null;
        }
        if (coverImage != null)
        {
            coverImage = null;
        }
        if(swordImage != null)
        {
            swordImage = null;
        }
        System.gc();
    }
    
    /**
     * This loop waits for the menu to be shown again and then repaints the
     * menu every 100 milliseconds while it is shown.
     */
    public final void run()
    {
        // The loop runs as long as the thread exists.
        while (Thread.currentThread() == thread)
        {
            try
            {
                // If the menu is being shown then it is continuously repainted.
                if (shown == true)
                {
                    // A delay is introduced between the repaints so
                    // that the thread does not consume CPU cycles.
                    repaint();
                    synchronized(this)
                    {
                        wait(100);
                    }
                }
                else // When the menu is not visible then thread is put to sleep.
                {
                    // shown is read again under the lock, so a showNotify since the check above
                    // is not missed.
                    synchronized(this)
                    {
                        if (!shown)
                        {
                            wait();
                        }
                    }
                }
            } catch(Exception ex)
            {
            }
        }
    }
    
    /** The thread that repaints the menu. */
    private Thread thread;
    
    public final void paint(Graphics g)
    {
        try
        {
            // k counts the rows drawn from firstVisible, so a row's top is at itemsY + k *
            // itemSpacing.
            int k = 0;
            
            g.setFont(font);
            if (backgroundImage != null)
            {
                g.drawImage(backgroundImage, 0, 0, anchor);
            }
            if (midlet.exitRequested)
            {
                BitmapFont.drawString(g, "Do you want to Exit ?", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP, 0);
                BitmapFont.drawString(g, "Yes", softkeyX, softkeyY, Graphics.LEFT | Graphics.BOTTOM, 0);
                BitmapFont.drawString(g, "No", width - softkeyX, softkeyY, Graphics.RIGHT | Graphics.BOTTOM, 0);
            }
            else
            {
                g.setColor(0, 0, 0);
                if (title != null)
                {
                    BitmapFont.drawString(g, title, width / 2, titleY, Graphics.HCENTER | Graphics.TOP, 0);
                }
                for (int i = firstVisible; i <= lastVisible; ++i)
                {
                    if (selectedIndex == i)
                    {
                            // The sword of the selected item moves left over three frames.
                            switch(animationFrame)
                            {
                                case 0:
                                    g.drawImage(swordImage, width - 40, selectorOffsetY + itemsY + k * itemSpacing, Graphics.HCENTER | Graphics.TOP);
                                    animationFrame++;
                                    break;
                                case 1:
                                    g.drawImage(swordImage, width - 42, selectorOffsetY + itemsY + k * itemSpacing, Graphics.HCENTER | Graphics.TOP);
                                    animationFrame++;
                                    break;
                                case 2:
                                    g.drawImage(swordImage, width - 43, selectorOffsetY + itemsY + k * itemSpacing, Graphics.HCENTER | Graphics.TOP);
                                    animationFrame = 2;
                                    break;
                            }
                        
                        g.drawImage(coverImage, width / 2 - itemOffsetX, itemsY + k * itemSpacing, Graphics.HCENTER | Graphics.TOP);
                        g.setColor(0xFFF200);
                        
                        
                    }
                    else
                    {
                            g.drawImage(swordImage, width - selectorOffsetX, selectorOffsetY + itemsY + k * itemSpacing,
                            Graphics.HCENTER | Graphics.TOP);
                    }
                    
                    g.drawImage(coverImage, width / 2 - itemOffsetX, itemsY + k * itemSpacing, Graphics.HCENTER | Graphics.TOP);

                    // Item text is centred at x 85 (120 - 30 - 5), 13 px below the row top.
                    BitmapFont.drawString(g, items[i],
                    width / 2 - itemOffsetX - textOffsetX,
                    itemsY + k * itemSpacing + textOffsetY,
                        Graphics.HCENTER | Graphics.TOP,
                        0);
                    k++;
                }
                g.setColor(0, 0, 0);
                if (leftCommand != null)
                {
                    BitmapFont.drawString(g, leftCommand.getLabel(), softkeyX, softkeyY, Graphics.LEFT | Graphics.BOTTOM, 0);
                }
                if (rightCommand != null)
                {
                    BitmapFont.drawString(g, rightCommand.getLabel(), width - softkeyX, softkeyY, Graphics.RIGHT | Graphics.BOTTOM, 0);
                }
                if (lastVisible < itemCount - 1)
                {
                    return;
                }
            }
            
       }
       catch(Exception ex)
       {
           // Errors are only printed, and the frame stays as far as it got.
           System.out.println("ex in paint MENU  "+ex);
       }

       
    }
    
    /**
     * Removes the <code>Command</code> given to it unless that is <code>null</code>.
     * @param command The <code>Command</code> to remove.
     */
    public final void removeCommand(Command command)
    {
        if (command == leftCommand)
        {
            leftCommand = null;
            return;
        }
        else if (command == rightCommand)
        {
            rightCommand = null;
            return;
        }
    }
    
    /**
     * Adds the <code>Command</code> to one of the softkeys according to its
     * priority. If the <code>Command</code> exists then it is simply replaced.
     * The current priority scheme is a little simplistic.
     * @param command The <code>Command</code> to add.
     */
    public final void addCommand(Command command)
    {
        int type;
        // BACK, CANCEL and EXIT go to the right slot and every other type to the left slot. Each
        // add replaces the previous command in that slot.
        if ((((type = command.getCommandType()) != Command.BACK) && (type != Command.CANCEL) && (type != Command.EXIT)))
        {
            // If the command type was not important then it is added to the primary
            // command. If there was already a primary command present it is removed
            // and the new primary Command is added.
            
            leftCommand = command;
            return;
        }
        else
        {
            // Replace the current secondary command with the new one.
            
            rightCommand = command;
            return;
        }
        
    }
    
    /**
     * This sets the <code>CommandListener</code> object.
     * @param commandListener The <code>CommandListener</code> object.
     */
    public final void setCommandListener(CommandListener commandListener)
    {
        this.listener = commandListener;
    }
    
    /**
     * Adding beyond ten items overflows the array. The window grows with each add until it holds
     * visibleRows items: the first add leaves lastVisible at 0, and after six or more adds it is
     * 5.
     */
    public final void addItem(String item)
    {
            items[itemCount] = item;
            ++itemCount;
        //set last visible item
        if (lastVisible - firstVisible < visibleRows - 1)
        {
            if (lastVisible < itemCount - 1)
            {
                ++lastVisible;
            }
        }
    }
    
    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    /**
     * Removes the first item from the menu.
     * @param index Not used.
     */
    public final void removeItem(int index)
    {
        // Always removes the first item, whatever index is given. The items shift down, the old
        // last slot is cleared, and adjustWindow refits the window to the smaller count.
        if (itemCount > 0)
        {
            // All items are shifted by one position.
            
            for (int i = 0; i < itemCount - 1; ++i)
            {
                items[i] = items[i + 1];
            }
            
            items[itemCount - 1] = null;
            --itemCount;
            
            // The new set of visible items have to be recalculated.
            
            adjustWindow();
            repaint();
        }
    }
}
