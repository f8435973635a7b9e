package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * helper class for formatting for UI presentation
 */
public final class DisplayUtil {

    /**
     * Nearest-neighbour scaling: each output pixel copies the source pixel at the proportional
     * position.
     */
    public static Image scaleImage(Image src, int destWidth, int destHeight) {
        int srcX = 0;
        int srcY = 0;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // Create Destination Image
        int[] destRgb = new int[destWidth * destHeight];

        // Get Source Image pixels
        int[] srcRgb = new int[srcWidth * srcHeight];
        src.getRGB(srcRgb, 0, srcWidth, srcX, srcY, srcWidth, srcHeight);

        // scale
        for (int j = 0; j < destHeight; j++) {
            // Row mapping, e.g. source 100 high to 50 high reads source rows 0, 2, 4 and so on.
            int bs = (j * srcHeight / destHeight) * srcWidth;
            int bd = j * destWidth;
            for (int k = 0; k < destWidth; k++) {
                int k1 = k * srcWidth / destWidth;

                destRgb[bd + k] = srcRgb[bs + k1];
            }
        }

        // Passing true keeps the alpha channel, so transparent source pixels stay transparent.
        Image destImage = Image.createRGBImage(destRgb, destWidth, destHeight, true);

        return destImage;
    }

    /**
     * 24-hour to 12-hour text: 0:05 gives "12:05am", 13:30 gives "1:30pm", 12:00 gives "12:00pm".
     */
    public static String formatTime(int hour, int min) {
        StringBuffer buffer = new StringBuffer();

        if (hour == 0) {
            buffer.append(12);
        } else if (hour >= 13) {
            buffer.append(hour - 12);
        } else {
            buffer.append(hour);
        }

        buffer.append(":");

        if (min < 10) {
            buffer.append("0");
        }

        buffer.append(min);

        if (hour <= 11) {
            buffer.append("am");
        } else {
            buffer.append("pm");
        }

        return buffer.toString();
    }

    /**
     * Returns the smallest index of a space, '@', '.' or newline from fromIndex, or -1.
     */
    private static int indexOfDelimiter(String s, int fromIndex) { // -1 if none

        Vector r = new Vector();
        int lowestIndex = -1;
        boolean firstHit = false;

        r.addElement(new Integer(s.indexOf(' ', fromIndex))); // whitespace
        r.addElement(new Integer(s.indexOf('@', fromIndex))); // email
        r.addElement(new Integer(s.indexOf('.', fromIndex)));
        r.addElement(new Integer(s.indexOf('\n', fromIndex))); // break

        Enumeration e = r.elements();

        while (e.hasMoreElements()) {
            Integer i = (Integer) e.nextElement();

            if (i.intValue() != -1) {
                if (!firstHit) {
                    lowestIndex = i.intValue();
                    firstHit = true;
                } else { // not first hit
                    if (i.intValue() < lowestIndex) {
                        lowestIndex = i.intValue();
                    }
                }
            }
        }
        return lowestIndex;
    }

    /**
     * Breaks text at delimiters into lines no wider than width minus extraWidth; null text gives
     * an empty list.
     */
    public static Vector wrapText(String text, Font font, int width, int extraWidth) {
        width -= extraWidth;

        Vector v = new Vector();

        if (text == null) { // null string
            return v;
        }

        boolean more = true;
        int lineStart = 0;
        int index2 = -1;

        while (more) {
            int index1;

            // advance delimiter by delimiter while the line still fits
            do {
                index1 = index2;

                if (index2 == text.length() - 1) { // end of text
                    more = false;
                    break;
                }

                // A newline always ends the line, even if more text would fit.
                if (index1 != -1 && text.charAt(index1) == '\n') { // at newline, always cut
                    break;
                }

                // find closest delimiter
                index2 = indexOfDelimiter(text, index1 + 1);

                if (index2 == -1) { // no more delimiters
                    index2 = text.length() - 1; // cut at last char
                }
            } while (font.substringWidth(text, lineStart, index2 - lineStart) <= width);

            String segment;
            // Leaves the newline out of the segment.
            if (index1 != -1 && text.charAt(index1) == '\n') {
                segment = text.substring(lineStart, index1);
                index2++; // dont show newline
            } else {
                segment = text.substring(lineStart, index1 + 1);
            }
            lineStart = index1 + 1;

            // put the segment in the vector, may be huge in which case we
            int segmentWidth = font.stringWidth(segment);

            // A segment with no delimiter that fits is split character by character.
            if (segmentWidth > width) {
                // try to cut char by char to see how big of a chunk we
                // can take off.
                StringBuffer tempBuff = new StringBuffer();
                for (int i = 0; i < segment.length(); i++) {
                    tempBuff.append(segment.charAt(i));
                    // A chunk is cut before the character that makes it wider than width, and that
                    // character starts the next chunk.
                    if (font.stringWidth(tempBuff.toString()) > width) {
                        v.addElement(tempBuff.toString().substring(0, tempBuff.length() - 1));
                        tempBuff = new StringBuffer().append(segment.charAt(i));
                    }
                }

                if (tempBuff.length() > 0) {
                    v.addElement(tempBuff.toString());
                }
            } else {
                v.addElement(segment);
            }
        }

        return v;
    }

    /**
     * Returns the y just below the last line, to place the next content.
     */
    public static int drawLines(Vector lines, Graphics g, Font font, int x, int y, int paintFlags) {
        g.setFont(font);

        int yTemp = y;
        for (int i = 0; i < lines.size(); i++) {
            yTemp = y + i * font.getHeight();
            g.drawString((String) (lines.elementAt(i)), x, yTemp, paintFlags);
        }

        return y + lines.size() * font.getHeight(); // outputY
    }
}
