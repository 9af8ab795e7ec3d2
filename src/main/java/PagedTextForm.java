import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen page of word-wrapped text with a title. Only the lines that fit between textStartY
 * and height - bottomMargin are drawn. UP and DOWN scroll by one line, and the primary command
 * fires on midlet.leftSoftKey or FIRE.
 */
public final class PagedTextForm
    extends Canvas
    implements Runnable
{
    /** The index of the line being drawn. */
    private int drawIndex;
    /** The horizontal centre of the canvas. */
    int centerX;
    /** The height of every line of text. */
    private int lineHeight;
    /** The index following the last line that was drawn. */
    private int lastVisibleLine;
    /** This string stores the title of the form. */
    String title;
    /** This array holds the lines of the text. */
    private String[] lines;
    /** The height of the canvas. */
    private int height;
    /** This stores the number of lines. */
    private int lineCount;
    /** The Y position of the level number. */
    private byte levelY;
    /** This image holds the down arrow.*/
    private Image downArrowImage;
    /** The Y position of the title of the form. */
    private int titleY;
    /** The MIDlet. */
    private TheWarrior midlet;
    /** This stores the number of lines that have to skipped because they are scrolled. */
    private int firstLine;
    /** Cleared when the form is hidden. */
    private boolean shown;
    /** This stores the total number of lines. */
    private int totalLines;
    /** The space kept free below the text area. */
    private int bottomMargin;
    /** The width of the canvas. */
    private int width;
    /** The Y position of the footer. */
    int footerY;
    /** The Y position of the line being drawn. */
    private int drawY;
    /** This image holds the up arrow.*/
    private Image upArrowImage;
    /** This stores the last <code>CommandListener</code>. */
    private CommandListener commandListener;
    /** The font used to draw on the screen. */
    private Font font;
    /** The command of the back, cancel or exit type. */
    private Command secondaryCommand;
    /** The Y position of the text area. */
    private int textStartY;
    /** The X position of the text area. */
    private int textX;
    /** This is the maximum width of any line. */
    private int maxLineWidth;
    /** The Y position of the confirm key name string. */
    private int okY;
    /** This image holds the background image. */
    private Image backgroundImage;
    /** The X position of the confirm key name string. */
    private int okX;
    /** The command that is drawn as "Ok". */
    private Command primaryCommand;
    
    public PagedTextForm(TheWarrior warrior)
    {
        // Starts with room for five lines. ensureCapacity grows the array five slots at a time
        // while setText wraps.
        lines = new String[5];
        
        setFullScreenMode(true);
        
        // Retrieve the font to be used for painting.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        
        midlet = warrior;
        
        // Intialize the height and width of the canvas.
        width  = 240;
        // The size is fixed rather than read from the canvas, and every position below comes from
        // it: centerX 120, footerY 365, okY 399.
        height = 400;
        
        // Initialize the X position of the text area.
        textX = 35;
        
        // Initialize the Y position of the text area.
        textStartY = 78;
        
        // Initialize the space kept free below the text area.
        bottomMargin = 60;
        
        // Set the maximum width of any line.
        maxLineWidth = 180;
        
        // Initialize the height of every line.
        lineHeight = BitmapFont.getLineHeight() + 4;
        
        // Intialize the position of the title.
        titleY = 45;
        centerX    = width / 2;
        
        // Initialize the position of the footer.
        footerY = height - 35;
        
        // Initialize the x and y position of the command buttons.
        okX = 2;
        okY = height - 1;
        
        levelY=11;
        
        // Load the image.
        try
        {
            
            // If one image fails to load, the rest of this block is skipped and those fields stay
            // null. paint then fills black instead of drawing the background, and leaves out any
            // missing arrow.
            if (upArrowImage == null)
            {
                upArrowImage = Image.createImage("/upArro.png");
            }
            if (downArrowImage == null)
            {
                downArrowImage = Image.createImage("/downArro.png");
            }
            
            if (backgroundImage == null)
            {
                backgroundImage = Image.createImage("/form.png");
            }
            
        } catch (Exception ex)
        {
            System.out.println("ex in form createimage");
        }
    } // The constructor ends.
    
    /**
     * The current thread is never null, so this loop never runs.
     */
    public final void run()
    {
        while (Thread.currentThread() == null)
        {
            try
            {
                synchronized (this)
                {
                    wait();
                }
            } catch(Exception ex) {}
        }
    }
    
    /**
     * Paints the form.
     * @param g The <code>Graphic</code> context in which the form must be drawn.
     */
    
    public final void paint(Graphics g)
    {
        try
        {
            g.setFont(font);
            
            // Store the line from which the drawing has to start.
            drawY = 1;
            // drawY and drawIndex are fields, so they are reset at the start of every paint.
            drawIndex = 0;
            
            if (backgroundImage != null)
            {
                g.drawImage(backgroundImage, 0, 0, midlet.menu.anchor);
            }
            else
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
            }
            
            // On screen 1000 a "Level n" header is built from the title, and a title other than
            // the four listed gives "Level 0". The title must be non-null here, or the exception
            // ends in the alert below.
            if (midlet.screenId==1000)
            {
                int levelNo = 0;
                String str = "Level ";
                if (title.equals("Sword Fighting"))
                {
                    levelNo = 1;
                }
                if (title.equals("Attack on the Train"))
                {
                    levelNo = 2;
                }
                if (title.equals("Message to Princess"))
                {
                    levelNo = 3;
                }
                if (title.equals("Fight with King"))
                {
                    levelNo = 4;
                }
                str = str + levelNo;
                BitmapFont.drawString(g, str, width / 2, levelY, Graphics.HCENTER | Graphics.TOP, 0);
            }
            
            
            // The title of the form is drawn.
            if (title != null)
            {
                BitmapFont.drawString(g, title, width / 2, titleY, Graphics.HCENTER | Graphics.TOP, 0);
            }
            
            // On screen 130 the high score is drawn at the centre in place of the text
            // and the scroll arrows.
            if (midlet.screenId==130)
            {
                BitmapFont.drawString(g, "" + midlet.settings.highScore, width/2, height/2, Graphics.HCENTER | Graphics.TOP, 0);
            }
            else
            {
                
                drawY = textStartY;
                
                // A single line is centred instead of left-aligned, and lastVisibleLine keeps its
                // earlier value.
                if (lineCount != 1)
                {
                    // Draw the lines that fit into the text area, starting at the first scrolled line.
                    for (drawIndex = firstLine; (drawIndex < lineCount) && ((drawY + lineHeight) < height - bottomMargin); ++drawIndex)
                    {
                        BitmapFont.drawString(g, lines[drawIndex], textX, drawY, Graphics.LEFT | Graphics.TOP, 0);
                        drawY += lineHeight;
                    }
                    // This is one past the last line drawn. keyPressed compares totalLines with it
                    // and allows DOWN only while lines remain below the page.
                    lastVisibleLine = drawIndex;
                }
                else
                {
                    
                    BitmapFont.drawString(g, lines[0],
                                          width / 2,
                                          drawY,
                                          Graphics.HCENTER | Graphics.TOP,
                                          0);
                }
                
                if (upArrowImage != null)
                {
                    if (firstLine > 0 && lineCount>1)
                    {
                        // The arrows are drawn inside the tap areas checked in pointerPressed: x
                        // 45 to 92 and 165 to 216, from y 360.
                        g.drawImage(upArrowImage, 45, 362, 0);
                    }
                }
                if (downArrowImage != null)
                {
                    if ((lastVisibleLine < lineCount)
                    && (lineCount > 1))
                    {
                        g.drawImage(downArrowImage, 165, 362, 0);
                    }
                }
            }
            
            if (primaryCommand != null)
            {
                // The label is always "Ok", whatever label the primary command carries.
                BitmapFont.drawString(g, "Ok", okX, okY, Graphics.LEFT | Graphics.BOTTOM, 0);
            }
        }
        catch (Exception ex)
        {
            System.out.println("ex in FORM paint      " + ex);
            // Any exception while painting replaces the current screen with an alert that stays
            // until dismissed.
            Alert alert = new Alert("In Form Paint:", ex+"", null, null);
            alert.setTimeout(Alert.FOREVER);
            
            midlet.display.setCurrent(alert);
            
        }    
    }
    
    /**
     * Removes the <code>Command</code> given to it unless that is <code>null</code>.
     * @param command The <code>Command</code> to remove.
     */
    public final void removeCommand(Command command)
    {
        if (command == primaryCommand)
        {
            primaryCommand = null;
        return;
        }
        else if (command == secondaryCommand)
        {
            secondaryCommand = null;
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
        // BACK, CANCEL and EXIT commands take the secondary slot, and every other type takes the
        // primary slot. Adding a command replaces whatever was in its slot.
        if (((type = command.getCommandType()) != Command.BACK) && (type != Command.CANCEL) && (type != Command.EXIT))
        {
            // If the command type was not important then it is added to the primary
            // command. If there was already a primary command present it is removed
            // and the new primary Command is added.
            
            primaryCommand = command;
            return;
        }
        else
        {
            // Replace the current secondary command with the new one.
            
            secondaryCommand = command;
            return;
        }
    }
    
    /**
     * This sets the <code>CommandListener</code> object.
     * @param commandListener The <code>CommandListener</code> object.
     */
    public final void setCommandListener(CommandListener commandListener)
    {
        this.commandListener = commandListener;
    }
    
    /**
     * Sets the text to be displayed in the form.
     * @param text The <code>String</code> to be displayed.
     */
    public final void setText(String text)
    {
        String temp;
        
        char[] textToDraw;
        
        int i;
        
        // Reset all the attributes to the defaults so that this <code>PagedTextForm</code>
        // can be used again.
        
        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";
        
        // temp collects the current word
        temp = "";
        
        // A space is appended so the last word is flushed by the same rule as every other word.
        // String.valueOf turns a null text into "null".
        temp = new StringBuffer(String.valueOf(text)).append(" ").toString();
        textToDraw = temp.toCharArray();
        temp = "";
        for (i = 0; i< textToDraw.length; i++)
        {
            // temp holds the current word, including the character just read. Each step measures
            // it together with the line it would join, against maxLineWidth.
            temp = new StringBuffer(String.valueOf(temp)).append(textToDraw[i]).toString();
            if ((BitmapFont.stringWidth(temp)+BitmapFont.stringWidth(lines[lineCount])) > maxLineWidth)
            {
                // A break character ends the word, so the word and that character move to a new
                // line. Example: a line measuring 170 and the word "it" (4 + 6 px) give 180, which
                // fits. The following space brings it to 184, so "it " starts the next line. On an
                // empty line the word alone is too wide: its last character is dropped, the rest
                // becomes the line, and i-- reads that character again, so a long word is split
                // between characters.
                if ((textToDraw[i] == ' ') || (textToDraw[i] == '\n') || (textToDraw[i] == '\r') || (lines[lineCount].length()==0))
                {
                    if (lines[lineCount].length()>0)
                    {
                        lineCount++;
                        ensureCapacity(lineCount);
                        
                    }
                    else
                    {
                        temp = temp.substring(0, temp.length()-1);
                        i--;
                    }
                    lines[lineCount] = temp;
                    // A word that moved with its newline or carriage return closes that new line.
                    if ((temp.endsWith("\n")) || (temp.endsWith("\r")))
                    {
                        lineCount++;
                        ensureCapacity(lineCount);
                        lines[lineCount] = "";
                    }
                    temp = "";
                }
                else
                {
                    // In the middle of a word the whole word moves. An empty line is opened and
                    // temp keeps growing onto it.
                    lineCount++;
                    ensureCapacity(lineCount);
                    lines[lineCount] = "";
                }
                
            }
            else
            {
                if (textToDraw[i] == ' ')
                {
                    lines[lineCount] = new StringBuffer(String.valueOf(lines[lineCount])).append(temp).toString();
                    temp = "";
                }
                else
                {
                    // A newline or carriage return closes the line even when room is left. Each of
                    // the two characters counts as a break on its own.
                    if (((textToDraw[i] == '\n') || (textToDraw[i] == '\r')))
                    {

                        lines[lineCount] = new StringBuffer(String.valueOf(lines[lineCount])).append(temp).toString();
                        lineCount++;
                        ensureCapacity(lineCount);
                        lines[lineCount] = "";
                        temp = "";                    
                    }
                }
                
            }
        }
        
        // This turns the index of the last line into a count, so a text with no breaks gives
        // lineCount 1. totalLines keeps the same value for keyPressed.
        lineCount++;
        ensureCapacity(lineCount);
        totalLines = lineCount;
        
    }
    
    protected final void pointerPressed(int x, int y)
    {
        // Taps are passed to keyPressed, so touch and keys share one path. The two lower areas
        // cover the scroll arrows drawn by paint.
        if ((x>=0) && (y>=375) && (x<=40) && (y<=400))
        {
            keyPressed(midlet.leftSoftKey);
        }
	    if ((x>=45) && (y>=360) && (x<=92) && (y<=400))
        {
            keyPressed(-1);
        }
        if ((x>=165) && (y>=360) && (x<=216) && (y<=400))
        {
            keyPressed(-2);
        }
        
    }
    
    /**
     * The array grows only when index equals lines.length. It must therefore be called after every
     * single increment of lineCount and before lines[lineCount] is written. One skipped call would
     * let the index pass the end, and the array would never grow again. Example: index 5 with
     * length 5 copies the lines into a new array of 10.
     */
    private void ensureCapacity(int index)
    {
        
        if (index == lines.length)
        {
            String[] temp;
            temp = new String[lines.length+5];
            System.arraycopy(lines, 0, temp, 0, lines.length);
            lines=null;
            lines=temp;
            System.gc();
            
        }
    }
    
    public final void keyPressed(int keyCode)
    {
        if (getGameAction(keyCode) == DOWN)
        {
            // lastVisibleLine comes from the previous paint, so how far DOWN can scroll depends on
            // the page as last drawn. UP stops at the first line.
            if (totalLines > lastVisibleLine)
            {
                firstLine++;
            }
        }
        else
        {
            if (getGameAction(keyCode) == UP)
            {
                if (firstLine > 0)
                {
                    firstLine--;
                }
            }
        }
        
        // The primary command fires only when both it and a listener are set. The screen is
        // repainted after scrolling or firing.
        if (((keyCode == midlet.leftSoftKey) ||
        (getGameAction(keyCode) == FIRE)) &&
        (primaryCommand != null) &&
        (commandListener != null))
        {
            commandListener.commandAction(primaryCommand, this);
        }
        
        repaint();
    }
    
    public final void showNotify()
    {
        try
        {
            // Full-screen mode is set again every time the form is shown.
            setFullScreenMode(true);
            repaint();
        }
        catch (Exception ex)
        {
            Alert alert = new Alert("In Form sh:", ex+"", null, null);
            alert.setTimeout(Alert.FOREVER);
            
            midlet.display.setCurrent(alert);
        }
    }
    
    public final void hideNotify()
    {
        shown = false;
    }
} // The class ends.
