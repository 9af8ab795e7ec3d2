import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from one image strip holding the glyphs '!' to '~' side by side in charWidths order.
 * load must run before drawString. stringWidth needs only the width table, so wrapping and drawing
 * measure text the same way.
 */
public final class BitmapFont
{
    
    // The widths of the characters from '!' to '~'.
    private static byte[] charWidths =
    {
        4, 7, 10, 8, 13, 9, 4, 5, 5, 8, 8, 5, 6, 4, 6, 8,
        6, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 8, 8, 8,
        8, 14, 10, 9, 9, 10, 9, 9, 10, 10, 4, 8, 10, 9,
        12, 10, 10, 10, 10, 10, 9, 10, 10, 10, 16, 11, 12, 11,
        5, 6, 5, 7, 9, 6, 8, 8, 8, 8, 8, 6, 8, 8,
        4, 5, 8, 4, 12, 8, 8, 8, 8, 6, 8, 6, 8, 10,
        12, 10, 10, 8, 6, 4, 6, 7
        };
    
    // The height of the font.
    private static int lineHeight = 16;
    
    // The array in which the starting x co-ordinate of all the characters would be stored.
    private static short[] charOffsets;
    
    // The array in which the images of all the character would be stored.
    private static Image[] fontStrips;
    
    // Some character constants that would be useful.
    private static int spaceWidth = 4;
    
    private static int tabWidth  = 8;
    
    static int reserved = 0;
    
    /**
     * Loads the font and stores the images for different characters.
     */
    public static void load()
    {
        int i;
        
        // Initialize the charOffsets with the size of the character set.
        charOffsets = new short[charWidths.length];
        
        // The starting x co-ordinates are calculated according to the width of every
        // character in the width array.
        for (i = 1; i < charWidths.length; ++i)
        {
            // Offsets are running sums of the widths: '!' at 0, '"' at 4, '#' at 11, '$' at 21.
            charOffsets[i] = (short) (charOffsets[i - 1] + charWidths[i - 1]);
        }
        
        try
        {
            // The image of the font is loaded using the fontStrip.
            fontStrips = new Image[1];
            
            // A failed load is ignored and leaves fontStrips[0] null.
            fontStrips[0] = Image.createImage("/fontstrip.png");
        }
        catch (Exception ex)
        {
        }
    }
    
    /**
     * Returns the height of the font.
     * @return The height of the font.
     */
    static int getLineHeight()
    {
        return lineHeight;
    }
    
    /**
     * Returns the difference between the x co-ordinate of current character and the next character. The difference is
     * the width of the character. The strip holds the characters from '!' (33) to '~' (126).
     * @param c The character whose following position is to be determined.
     * @return The difference between the x co-ordinate of current character and the next character.
     */
    private static int charAdvance(char c)
    {
        int advance;
        
        // Characters found in the font strip.
        if ((c > 32) && (c < 127))
        {
            advance = charWidths[c - 33];
        }
        else
        {
            if (c == 32) // If the character is a space then case the space width is used.
            {
                advance = spaceWidth;
            }
            else
            {
                if (c == '\t') // If the character is a tab then case the tab width is used.
                {
                    advance = tabWidth;
                }
                else
                {
                    // Every other character, including '\n', '\r' and anything beyond '~', takes
                    // no width and draws nothing. This is why line breaks kept inside wrapped
                    // lines are invisible.
                    advance = 0;
                }
            }
        }
        
        return advance;
    }
    
    /**
     * Returns the width in pixels of a string, when it is drawn using the BitmapFont.
     * @param str The string whose width is required.
     * @return The width in pixels of a string.
     */
    static int stringWidth(String str)
    {
        int len = str.length();
        int i;
        int xPos = 0;
        
        // For traversing through the string and calling charAdvance to get the position
        // after every particular character.
        for (i = 0; i < len; ++i)
        {
            xPos += charAdvance(str.charAt(i));
        }
        
        return xPos;
    }
    
    /**
     * Draws the string at the specified point according to the anchor points given.
     * @param g The graphics object on which the string has to be drawn.
     * @param str The string that has to be drawn.
     * @param x_ The x co-ordinate of the point at which the string has to be drawn.
     * @param y_ The y co-ordinate of the point at which the string has to be drawn.
     * @param anchor The anchor points for the text i.e. whether the string must be centered.
     * @param no_shadow Not used.
     */
    static void drawString(
            Graphics g,
            String str,
            int x_,
            int y_,
            int anchor,
            int no_shadow)
    {
        // Each call ends by setting the clip to the full SplashCanvas size, which replaces any
        // clip the caller had set.
        int i;
        int left = 0;
        int up = 0;
        
        // Determine the horizontal anchor points for the string.
        if ((anchor & Graphics.LEFT) != 0)
        {
            // LEFT is tested before RIGHT and HCENTER, so it wins when several are set, and with
            // none the string is left-anchored. TOP wins in the same way among the vertical flags.
            left = 1;
        }
        else
        {
            if ((anchor & Graphics.RIGHT) != 0)
            {
                left = 2;
            }
            else
            {
                if ((anchor & Graphics.HCENTER) != 0)
                {
                    left = 3;
                }
            }
        }
        
        // Determine the vertical anchor points for the string.
        if ((anchor & Graphics.TOP) != 0)
        {
            up = 1;
        }
        else
        {
            if ((anchor & Graphics.BOTTOM) != 0)
            {
                up = 2;
            }
            else
            {
                if ((anchor & Graphics.VCENTER) != 0)
                {
                    up = 3;
                }
            }
        }
        
        // Move the x and y position according to the anchor.
        
        switch (left)
        {
            case 2:
                x_ -= stringWidth(str);
                break;
            
            case 3:
                // Example: "Hi" is 10 + 4 = 14 px, so centred at x 120 it starts at x 113.
                x_ -= (stringWidth(str) / 2);
                break;
            
            default:
                break;
        }
        
        switch (up)
        {
            case 2:
                // BOTTOM lifts the text by the 16 px font height, not by a caller's line spacing.
                y_ -= lineHeight;
                break;
            
            case 3:
                y_ -= (lineHeight / 2);
                break;
            
            default:
                break;
        }
        
        int cx = x_;
        int cy = y_;
        
        // for every letter in the string
        int strLen = str.length();
        for (i = 0; i < strLen; ++i)
        {
            // Characters found in the font strip.
            if ((str.charAt(i) > 32) && (str.charAt(i) < 127))
            {
                // Set the clip according to the letter width to be drawn.
                
                g.setClip(cx, cy, charWidths[str.charAt(i) - 33], lineHeight);
                
                // Draw the chracter with the help of strip image and offset
                // kept in arrays.
                
                g.drawImage(fontStrips[0], cx - charOffsets[str.charAt(i) - 33], cy, Graphics.TOP|Graphics.LEFT);
                
                // Each glyph is clipped to its own cell, and the strip is shifted left by that
                // glyph's offset. For '#' the clip is 10 px wide at cx and the strip is drawn at
                // cx - 21.
                cx += charWidths[(str.charAt(i) - 33)];
            }
            else
            {
                cx += charAdvance(str.charAt(i));
            }
        }
        
        // The clip is again set to original settings.
        
        g.setClip(0, 0, SplashCanvas.canvasWidth, SplashCanvas.canvasHeight);
    }
}
