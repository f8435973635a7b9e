/*
 * Holds a 16-byte identifier split into a 32-bit field, two 16-bit fields and 8 node bytes. It can
 * be parsed from dash-separated hex text, printed back through ByteUtil, or written as 16 bytes
 * into a caller's array.
 */
package unnamed;

public final class DeviceAddress
{
    private int timeLow;
    private short timeMid;
    private short timeHigh;
    private byte[] node;

    public DeviceAddress()
    {
        timeLow = 0;
        timeMid = 0;
        timeHigh = 0;
        node = new byte[8];
    }

    /**
     * Each hex segment that ends at a dash fills a field by its position; the segment after the
     * last dash stays in buffer and supplies node[2..7]. For example,
     * "12345678-9abc-def0-1234-56789abcdef0" gives timeLow 0x12345678, timeMid 0x9abc, timeHigh
     * 0xdef0, node 12 34 56 78 9a bc de f0. An empty segment makes parseLong throw.
     */
    public DeviceAddress(String text)
    {
        timeLow = 0;
        timeMid = 0;
        timeHigh = 0;
        node = new byte[8];
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        long l = 0L;
        for (int j = 0; j < text.length(); j++)
        {
            if (text.charAt(j) == '-')
            {
                l = Long.parseLong(buffer.toString(), 16);
                switch (i)
                {
                    case 0:
                        timeLow = (int)l;
                        break;
                    case 1:
                	timeMid = (short)(0xffff & (int) l);
                        break;
                    case 2:
                	timeHigh = (short)(0xffff & (int) l);
                        break;
                    case 3:
                	// The fourth segment becomes the two high node bytes; any segment after a
                	// fifth dash is parsed but matches no case.
                	node[0] = (byte)(l >>> 8 & 0xff);
                	node[1] = (byte)(l & 0xff);
                }
                i++;
                buffer.setLength(0);
            }
            else
            {
                buffer.append(text.charAt(j));
            }
        }
        // The final segment needs at least 12 hex characters or substring throws; characters after
        // the first 12 are ignored.
        for (int k = 0; k < 6; k++)
        {
            l = Integer.parseInt(buffer.toString().substring(k * 2, (k + 1) * 2), 16);
            node[(k + 2)] = (byte)(0xff & (int) l);
        }
    }

    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        ByteUtil.appendHexPadded(buffer, timeLow, 4);
        buffer.append("-");
        ByteUtil.appendHexPadded(buffer, timeMid, 2);
        buffer.append("-");
        ByteUtil.appendHexPadded(buffer, timeHigh, 2);
        buffer.append("-");
        ByteUtil.appendHexPadded(buffer, 0xFFFF & (node[0] << 8 | 0xFF & node[1]), 2);
        buffer.append("-");
        for (int i = 2; i < 8; i++)
        {
            ByteUtil.appendHexPadded(buffer, node[i], 1);
        }
        return buffer.toString();
    }

    /**
     * Writes 16 bytes starting at offset: timeLow at +0, timeMid at +4, timeHigh at +6, node at +8
     * through +15. The caller must supply room for all 16.
     */
    public final void writeBytes(byte[] bytes, int offset)
    {
        ByteUtil.writeIntLittleEndian(timeLow, bytes, 0 + offset);
        ByteUtil.writeShort(timeMid, bytes, 0 + offset + 4);
        ByteUtil.writeShort(timeHigh, bytes, 0 + offset + 6);
        for (int i = 0; i < 8; i++)
        {
            bytes[(i + 0 + 8 + offset)] = node[i];
        }
    }
}
