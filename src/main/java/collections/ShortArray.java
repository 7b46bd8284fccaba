/*
 * Growable array of shorts backed by a larger short[] whose unused tail stays hidden behind size.
 * Slots exposed by the constructor or by setSize take the fill value, while add appends a given
 * value; all growth goes through ensureCapacity. equals and hashCode look only at the first size
 * elements.
 */
package collections;

import app.error.AppError;
import java.util.Arrays;

public class ShortArray {
   private short[] data;
   private final boolean wrapped;
   private int size;
   /**
    * Value written into each slot that setSize exposes when it grows the array.
    */
   private short fill;

   public ShortArray() {
      this(0);
   }

   public ShortArray(int size) {
      this(size, (short)0);
   }

   public ShortArray(int size, short fill) {
      this.wrapped = false;
      this.fill = fill;
      this.size = size;
      this.data = new short[size];
      Arrays.fill(this.data, fill);
   }

   public final void ensureCapacity(int minCapacity) {
      if (this.data.length < minCapacity) {
         // Grows to about a third more than asked, truncated, so 100 gives 133; small requests
         // barely grow, and from empty, successive adds give capacities 1, 2, 3, 5, 7 and 10.
         int newCapacity = (int)((double)minCapacity * 1.33D);
         if (minCapacity < 10) {
            int minimum = 10;
         }

         short[] grown = new short[newCapacity];
         // Only the first size elements are copied; slots beyond them start at 0.
         System.arraycopy(this.data, 0, grown, 0, this.size);
         this.data = grown;
      }
   }

   public final int size() {
      return this.size;
   }

   public final void setSize(int newSize) {
      if (this.wrapped) {
         throw new AppError("OZShortArray : Can't resize wrap array!");
      } else {
         this.ensureCapacity(newSize);
         // Shrinking only lowers size; slots past it keep their data until a later growth
         // overwrites them with fill.
         if (newSize > this.size) {
            short[] values = this.data;
            short fillValue = this.fill;

            // For example, with size 3 and fill 7, setSize(5) sets slots 3 and 4 to 7.
            for(int i = this.size; i < newSize; ++i) {
               values[i] = fillValue;
            }
         }

         this.size = newSize;
      }
   }

   public final short get(int index) {
      return this.data[index];
   }

   public final void set(int index, short value) {
      this.data[index] = value;
   }

   public final void add(short value) {
      if (this.wrapped) {
         throw new AppError("OZShortArray : Can't add wrap array!");
      } else {
         this.ensureCapacity(this.size + 1);
         this.data[this.size++] = value;
      }
   }

   public final short getElement(int index) {
      return this.get(index);
   }

   public final void setElement(int index, short value) {
      this.set(index, value);
   }

   /**
    * Returns the position the value lands at, which is the size before adding.
    */
   public final int appendIndex(short value) {
      int index = this.size();
      this.add(value);
      return index;
   }

   public final int length() {
      return this.size();
   }

   public final void resize(int newSize) {
      this.setSize(newSize);
   }

   public int hashCode() {
      int count = this.size;
      // An empty array hashes to 0; otherwise the result is the usual 31-based hash, so [1, 2]
      // gives 31 * 32 + 2 = 994.
      if (count == 0) {
         return 0;
      } else {
         short[] values = this.data;
         int hash = 1;

         for(int i = 0; i < count; ++i) {
            hash = 31 * hash + values[i];
         }

         return hash;
      }
   }

   public String toString() {
      short[] values = this.data;
      StringBuilder builder = new StringBuilder();
      // The header carries the size and the content hash in hex, and the elements follow on the
      // next line.
      builder.append(String.format("OZShortArray[size=%d]@%s\n", this.size, Integer.toHexString(this.hashCode())));
      builder.append("[");

      for(int i = 0; i < this.size; ++i) {
         if (i > 0) {
            builder.append(", ");
         }

         builder.append(Long.toString((long)values[i]));
      }

      builder.append("]");
      return builder.toString();
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof ShortArray) {
         int count = this.size;
         ShortArray that = (ShortArray)other;
         // Two empty arrays are equal whatever their capacity or fill value.
         if (count == 0 & that.size == 0) {
            return true;
         } else if (count != that.size) {
            return false;
         } else {
            short[] mine = this.data;
            short[] theirs = that.data;

            // Only positions below size are compared, so differing spare capacity or fill does not
            // matter.
            for(int i = 0; i < count; ++i) {
               if (mine[i] != theirs[i]) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }
}
