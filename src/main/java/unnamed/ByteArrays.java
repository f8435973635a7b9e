package unnamed;

/**
 * Comparison of byte arrays.
 */
public final class ByteArrays {

   private ByteArrays() {
   }

   /**
    * True when both arrays have the same length and the same bytes in the same order.
    */
   public static boolean equal(byte[] a, byte[] b) {
      // A null array throws NullPointerException. Two empty arrays are equal.
      if(a.length != b.length) {
         return false;
      }

      for(int i = 0; i < a.length; ++i) {
         if(a[i] != b[i]) {
            return false;
         }
      }

      return true;
   }
}
