/*
 * Computes an HMAC-SHA1 over data fed through update, using pads derived from the key once in the
 * constructor. The digest is kept primed with the inner pad, so digest and verify finish the
 * current message and leave the instance ready for the next.
 */
package unnamed;

public final class HmacSha1 {
   private byte[] innerPad;
   private byte[] outerPad;
   private Sha1Digest digest;

   public HmacSha1(byte[] key) {
      this.innerPad = new byte[64];
      this.outerPad = new byte[64];
      this.digest = new Sha1Digest();
      int i;
      // Keys longer than the 64-byte block are replaced by their SHA-1 hash.
      if(key.length > 64) {
         byte[] hashedKey = new byte[20];
         this.digest.update(key, 0, key.length);
         this.digest.digest(hashedKey);
         System.arraycopy(hashedKey, 0, this.innerPad, 0, hashedKey.length);
         System.arraycopy(hashedKey, 0, this.outerPad, 0, hashedKey.length);
      } else {
         // Shorter keys are zero-padded, as the new arrays start zeroed.
         System.arraycopy(key, 0, this.innerPad, 0, key.length);
         System.arraycopy(key, 0, this.outerPad, 0, key.length);
      }

      // HMAC ipad (0x36) and opad (0x5c).
      for(i = 0; i < 64; ++i) {
         this.innerPad[i] ^= 0x36;
         this.outerPad[i] ^= 0x5c;
      }

      this.initDigest();
   }

   private void initDigest() {
      this.digest.reset();
      this.digest.update(this.innerPad, 0, 64);
   }

   public final void update(byte[] data, int offset, int length) {
      this.digest.update(data, offset, length);
   }

   public final boolean verify(String hexMac) {
      byte[] expected = new byte[20];
      int length;
      // Only a 40-character hex string, i.e. 20 bytes, is compared; other lengths return false
      // without finishing or resetting the digest.
      if((length = hexMac.length()) != 40) {
         return false;
      } else {
         ByteUtil.fromHex(hexMac, expected, length);
         return this.matches(expected);
      }
   }

   private boolean matches(byte[] expected) {
      byte[] actual = this.digest();
      return ByteArrays.equal(actual, expected);
   }

   public final byte[] digest() {
      byte[] result = new byte[20];
      // Finishes the inner hash, then hashes the outer pad followed by those 20 bytes into the
      // same array.
      this.digest.digest(result);
      this.digest.update(this.outerPad, 0, 64);
      this.digest.update(result, 0, 20);
      this.digest.digest(result);
      this.initDigest();
      return result;
   }
}
