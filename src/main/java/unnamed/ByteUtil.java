package unnamed;

/** Various byte array useful methods. */
public final class ByteUtil {

    public static boolean isNonZero(int i) {
        if (0 != i) {
            return true;
        }
        return false;
    }

    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Each byte is masked to undo sign extension. For example, bytes FF 00 00 01 read as
     * 0xFF000001.
     */
    public static int readInt(byte[] b, int offset) {
        return ((b[0 + offset]<<24)&0xff000000)
        + ((b[1 + offset]<<16)&0x00ff0000)
        + ((b[2 + offset]<<8)&0x0000ff00)
        + ((b[3 + offset])&0x000000ff);
    } 

    /**
     * Writes the int most significant byte first.
     */
    public static void writeIntBigEndian(int myInt, byte[] buffer, int offset)
    {
        buffer[0 + offset] = (byte)(myInt >>> 24);
        buffer[1 + offset] = (byte)(myInt >>> 16);
        buffer[2 + offset] = (byte)(myInt >>> 8);
        buffer[3 + offset] = (byte)myInt;
    }    

    /**
     * Writes the int least significant byte first.
     */
    public static void writeIntLittleEndian(int myInt, byte[] buffer, int offset)
    {
        // For example, 0x01020304 is stored as 04 03 02 01.
        buffer[3 + offset] = (byte)(myInt >>> 24);
        buffer[2 + offset] = (byte)(myInt >>> 16);
        buffer[1 + offset] = (byte)(myInt >>> 8);
        buffer[0 + offset] = (byte)myInt;
    }

    /** Write a short to the byte array, least significant byte first. */
    public static void writeShort(short myShort, byte[] buffer, int offset)
    {
        buffer[1 + offset] = (byte)(myShort >>> 8);
        buffer[0 + offset] = (byte)myShort;
    }    
    
    /** Replace embedded xml items in the string. */
    public static void appendXmlEscaped(String in, StringBuffer out)
    {
        for (int i = 0; i < in.length(); i++)
        {
            switch (in.charAt(i))
            {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            default:
                out.append(in.charAt(i));
            }
        }
    }
    
    /** Create an uppercase hex string from the first length bytes of the array. */
    public static String toHex(byte[] byteArray, int length) 
    {
        StringBuffer result = new StringBuffer(); 
        for (int i = 0; i < length; i++) 
        { 
            byte tmp = 0x00; 
            // The high nibble is masked after the shift, because a negative byte is sign-extended
            // first. For example, 0xAB gives "AB".
            tmp = (byte)((byteArray[i] >>> 4) & 0x0F); 
            if (tmp < 10) result.append((char)('0' + tmp)); 
            else result.append((char)('A' + (tmp - 10))); 
            
            tmp = 0x00; 
            tmp = (byte)(byteArray[i] & 0x0F); 
            if (tmp < 10) result.append((char)('0' + tmp)); 
            else result.append((char)('A' + (tmp - 10)));
        }
        return result.toString(); 
    }
    
    /** Read hex string into the byte array, at most count bytes. */
    public static void fromHex(String input, byte[] result, int count) 
    { 
        int j = 0; 
        
        boolean first = true;
        
        // Two hex digits per byte, so "ABCD" with count 1 writes only 0xAB; a trailing odd digit
        // fills only the high nibble.
        for (int i = 0; i < input.length() && i < count*2; i++) 
        { 
            if (first) {
                // Each output byte is cleared before its high nibble is written, so stale data in
                // the buffer does not leak through.
                result[j] = 0;
            }
            // A character that is not a hex digit gives -1, which sets every bit of that byte.
            byte tmp = (byte)Character.digit(input.charAt(i), 16); 
            if (first) {
                tmp = (byte)(tmp << 4); 
            }
            result[j] |= tmp;
                
            if (false == first) {
                j++; 
            }
            
            first = !first;
        } 
    } 
    
    
    public static int secondsToMillis(int s) {
        // Overflows for s above 2147483, the largest count of seconds that fits in an int as
        // milliseconds.
        return s * 1000;
    }
    
    /** Create a string of a hex representation of an integer, matching a number of bytes. */
    public static void appendHexPadded(StringBuffer result, int int1, int bytes) {     
        
        // First convert the integer to hex value
        String tmp = Integer.toHexString(int1);
        // make sure there are enough, and not too many, digits in the hex encoded string
        
        if (tmp.length() > bytes*2) {
            // Too many digits keeps the low-order ones. For example, 0x12345 with 2 bytes gives
            // "2345", and 0xAB gives "00AB".
            tmp = tmp.substring(tmp.length() - bytes*2);
        }
        
        // If there are more bytes to write, then pad with zeros
        for (int i = 0; i < (bytes*2) - tmp.length(); i++) {
            result.append("0");
        }
        
        // Write out the rest
        result.append(tmp);
    }
    
    /** Write a padded integer to a string as a decimal (e.g. not hex). */
    public static void appendDecimalPadded(StringBuffer sb, int int1, int digits) 
    {
        // A negative number keeps its minus sign inside the padding. For example, -5 with 3 digits
        // gives "0-5".
        String s =  Integer.toString(int1);
        // Pad with leading zeros to the requested number of digits
        for ( int i = 0; i < digits - s.length(); ++i ) {
            sb.append("0");
        }
        sb.append(s);        
    }
}
