/*
 * An incremental SHA-1 digest. update copies input into a 64-byte buffer and compresses each full
 * block into the five-word state. digest appends the padding and the bit length, writes 20 bytes
 * of output, then resets so the object can be reused.
 */
package unnamed;

public final class Sha1Digest
{
    public int[] state = new int[5];
    private int countLow;
    private int countHigh;
    public byte[] buffer = new byte[64];
    public int bufferOffset;

    public Sha1Digest()
    {
	reset();
    }

    public final void reset()
    {
	state[0] = 1732584193;
	state[1] = -271733879;
	state[2] = -1732584194;
	state[3] = 271733878;
	state[4] = -1009589776;
	countLow = 0;
	countHigh = 0;
	bufferOffset = 0;
    }

    /**
     * The byte count is kept in two words, countHigh and countLow. Input is copied in chunks that
     * end at 64-byte boundaries; for example, with bufferOffset 50 and length 30, 14 bytes
     * complete a block and 16 bytes start the next one.
     */
    public final void update(byte[] data, int offset, int length)
    {
	int i = length;
	// carry into the high word when the byte count overflows
	if (length + countLow < countLow)
	{
	    countHigh += 1;
	}
	countLow += length;
	while (i > 0)
	{
	    int j;
	    if (i + bufferOffset > 64)
	    {
		j = 64 - bufferOffset;
	    }
	    else
	    {
		j = i;
	    }
	    System.arraycopy(data, length - i + offset, buffer, bufferOffset, j);
	    i -= j;
	    bufferOffset += j;
	    if (bufferOffset == 64) {
		processBlock();
	    }
	}
    }

    private static int rotateLeft(int value, int bits)
    {
	return value << bits | value >>> 32 - bits;
    }

    private void processBlock()
    {
	// Expands the 16 block words into an 80-word schedule. The loop then runs the four 20-round
	// stages, each with its own mixing function and constant.
	int[] words = new int[80];
	int i;
	for (i = 0; i < 16; i++) {
	    words[i] = ByteUtil.readInt(buffer, i * 4);
	}
	for (; i < 80; i++) {
	    words[i] = rotateLeft(words[(i - 3)] ^ words[(i - 8)] ^ words[(i - 14)] ^ words[(i - 16)], 1);
	}
	i = state[0];
	int j = state[1];
	int k = state[2];
	int m = state[3];
	int n = state[4];
	for (int round = 0; round < 80; round++)
	{
	    int f;
	    int constant;
	    if (round < 20)
	    {
		f = j & k | (j ^ 0xFFFFFFFF) & m;
		constant = 1518500249;
	    }
	    else if (round < 40)
	    {
		f = j ^ k ^ m;
		constant = 1859775393;
	    }
	    else if (round < 60)
	    {
		f = j & k | j & m | k & m;
		constant = -1894007588;
	    }
	    else
	    {
		f = j ^ k ^ m;
		constant = -899497514;
	    }
	    int temp = rotateLeft(i, 5) + f + n + constant + words[round];
	    n = m;
	    m = k;
	    k = rotateLeft(j, 30);
	    j = i;
	    i = temp;
	}
	state[0] += i;
	state[1] += j;
	state[2] += k;
	state[3] += m;
	state[4] += n;
	// Clearing the offset here lets update start filling the next block.
	bufferOffset = 0;
    }

    public final void digest(byte[] out)
    {
	// The length is captured before padding is fed through update, because update also adds the
	// padding bytes to the count.
	byte[] lengthBytes = new byte[8];
	byte[] padding = new byte[64];
	// message length in bits
	ByteUtil.writeIntBigEndian((countHigh << 3 | countLow >>> 29 & 0x7), lengthBytes, 0);
	ByteUtil.writeIntBigEndian(countLow << 3, lengthBytes, 4);
	int j;
	// Pads so the length field ends on a block boundary. With 10 bytes buffered, 46 padding bytes
	// plus 8 length bytes make 64. With 60 buffered, 60 padding bytes plus 8 make 128.
	if (bufferOffset + 1 <= 56) {
	    j = 56 - bufferOffset;
	} else {
	    j = 120 - bufferOffset;
	}
	padding[0] = -128;
	if (j > 1) {
	    for (int k = 1; k < j; k++) {
		padding[k] = 0;
	    }
	}
	update(padding, 0, j);
	update(lengthBytes, 0, 8);
	for (int i = 0; i < 5; i++) {
	    ByteUtil.writeIntBigEndian(state[i], out, 4 * i);
	}
	// Resetting after output starts a fresh hash, so calling digest twice does not repeat the
	// first result.
	reset();
    }
}
