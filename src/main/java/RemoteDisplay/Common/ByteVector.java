/*
 * A growable list of boxed Byte values, used as a byte buffer. Bytes can be appended from strings
 * or arrays, searched for a string's bytes, edited in place, and copied back out as a byte array
 * or String. find and replace share the same first-match scan, and getElement uses find to cut out
 * the bytes between an opening tag and a closing tag. Every element must be a Byte, because each
 * read casts to Byte. Strings are converted with the platform default charset both on the way in
 * and on the way out.
 */
package RemoteDisplay.Common;

import java.util.List;
import java.util.Vector;

public class ByteVector extends Vector {

   public ByteVector() {
   }

   public ByteVector(List list) {
      super(list);
   }

   /**
    * Decodes the unboxed bytes with the platform default charset; an empty vector gives an empty
    * string.
    */
   public String toString() {
      int len = size();
      byte[] bytes = new byte[len];
      Object[] objects = toArray();
      for (int i = 0; i < len; i++) {
         Byte thisByte = (Byte)objects[i];
         bytes[i] = thisByte.byteValue();
      }
      return new String(bytes);
   }

   public byte[] toBytes() {
      int len = size();
      byte[] bytes = new byte[len];
      Object[] objects = toArray();
      for (int i = 0; i < len; i++) {
         Byte thisByte = (Byte)objects[i];
         bytes[i] = thisByte.byteValue();
      }
      return bytes;
   }

   /**
    * Replaces only the first occurrence of target's bytes with text's bytes: it removes target's
    * range, then inserts text's bytes one at a time at the same index, and a vector with no match
    * is left as is. target must have at least one byte, since its first byte is compared before
    * any others. Example: for vector "ab<X>cd", target "<X>" and text "yy", the match is at 2,
    * bytes 2 to 4 are removed and "yy" is inserted at 2, giving "abyycd".
    */
   public void replace(String target, String text) {
      byte[] targetBytes = target.getBytes();
      byte[] textBytes = text.getBytes();
      int textLen = textBytes.length;
      int targetLen = targetBytes.length;
      // The last start index that leaves room for the whole target is size minus targetLen, so the
      // loop bound is one past it; a target longer than the vector makes the bound zero or
      // negative and nothing is scanned.
      int len = size() - targetLen;
      len++;
      boolean found = false;
      int at = 0;
      while (!found && at < len) {
         Byte thisByte = (Byte)get(at);
         if (thisByte.byteValue() == targetBytes[0]) {
            boolean match = true;
            for (int i = 1; i < targetLen; i++) {
               Byte listByte = (Byte)get(at + i);
               if (listByte.byteValue() != targetBytes[i]) {
                  match = false;
                  break;
               }
            }
            if (match) {
               found = true;
            }
         }
         at++;
      }
      if (found) {
         // at was incremented once more after the match was found, so this steps back to the match
         // start.
         at--;
         removeRange(at, at + targetLen);
         for (int i = at; i < at + textLen; i++) {
            add(i, Byte.valueOf(textBytes[i - at]));
         }
      }
   }

   /**
    * Returns the bytes between the first "<name>" and the first "</name>" in the vector, or null
    * when the opening tag is missing or the closing tag does not come after the opening tag's end.
    * Example: "<A>hi</A>" gives start 0, moved past the 3-byte tag to 3, then end 5 and result
    * "hi".
    */
   public byte[] getElement(String name) {
      byte[] result = null;
      String startTag = "<" + name + ">";
      int start = find(startTag);
      if (start > -1) {
         String endTag = "</" + name + ">";
         int end = find(endTag);
         int nameLen = name.getBytes().length;
         // Skips the opening tag, whose length is name's bytes plus the two angle brackets.
         start += (nameLen + 2);
         if (end > start) {
            int len = end - start;
            result = new byte[len];
            for (int i = start; i < end; i++) {
               Byte listByte = (Byte)get(i);
               result[i - start] = listByte.byteValue();
            }
         }
      }
      return result;
   }

   /**
    * Returns the index of the first occurrence of target's bytes, or -1; it uses the same scan as
    * replace, with the same non-empty target requirement.
    */
   public int find(String target) {
      byte[] targetBytes = target.getBytes();
      int targetLen = targetBytes.length;
      int len = size() - targetLen;
      len++;
      boolean found = false;
      int at = 0;
      while (!found && at < len) {
         Byte thisByte = (Byte)get(at);
         if (thisByte.byteValue() == targetBytes[0]) {
            boolean match = true;
            for (int i = 1; i < targetLen; i++) {
               Byte listByte = (Byte)get(at + i);
               if (listByte.byteValue() != targetBytes[i]) {
                  match = false;
                  break;
               }
            }
            if (match) {
               found = true;
            }
         }
         at++;
      }
      if (found) {
         at--;
      } else {
         at = -1;
      }
      return at;
   }

   public void appendString(String text) {
      byte[] bytes = text.getBytes();
      int len = bytes.length;
      for (int i = 0; i < len; i++) {
         add(Byte.valueOf(bytes[i]));
         // Runs at i = 0 and then every 100000 bytes: logs progress and requests garbage
         // collection.
         if (i % 100000 == 0) {
            System.out.println("completed " + i);
            Runtime.getRuntime().gc();
         }
      }
   }

   public void appendBytes(byte[] bytes) {
      int len = bytes.length;
      for (int i = 0; i < len; i++) {
         add(Byte.valueOf(bytes[i]));
      }
   }

   /**
    * Appends at most count bytes from the start of the array; a count larger than the array is cut
    * to its length.
    */
   public void appendBytes(byte[] bytes, int count) {
      int len = bytes.length;
      if (len > count) {
         len = count;
      }
      for (int i = 0; i < len; i++) {
         add(Byte.valueOf(bytes[i]));
      }
   }

   /**
    * Appends bytes[start] up to but not including start + count, clipped at the array end; a null
    * array adds nothing. Example: for a 10-byte array, start 8 and count 5 add indexes 8 and 9.
    */
   public void appendBytes(byte[] bytes, int start, int count) {
      if (bytes == null) {
         return;
      }
      int len = start + count;
      if (len > bytes.length) {
         len = bytes.length;
      }
      for (int i = start; i < len; i++) {
         add(Byte.valueOf(bytes[i]));
      }
   }
}
