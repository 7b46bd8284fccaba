package oz.client;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.OZ;

/**
 * A single number, or a list of numbers whose first entry is also kept as the
 * number.
 */
public class NumericValue {

  private DoubleArray values;
  private double number;


  /**
   * Encapsulate a number.
   */
  public NumericValue(double n) {
    this.number = n;
  }

  /**
   * Parse a single number or a space separated list of numbers. Values that are
   * not positive are skipped in a list.
   */
  public NumericValue(String msg) {

    // Empty or blank input leaves number at 0 and values null.
    msg = OZ.trim(msg);
    if (msg.length() < 1)
      return;

    int start = 0;
    int i = msg.indexOf(' ', start);
    if (i < 0) {
      // A single token keeps its sign; only list entries are filtered.
      this.number = OZ.toDouble(msg);
      return;
    }

    values = new DoubleArray();

    do {
      double val = OZ.toDouble(OZ.trim(OZ.mid(msg, start, i - start)));
      // Entries that are zero or negative are dropped from a list.
      if (val > 0.0) {
        values.append(val);
      }
      start = i + 1;
      i = msg.indexOf(' ', start);
    } while (i != -1 && start < msg.length());


    /* read the last value */
    double val = OZ.toDouble(OZ.trim(OZ.right(msg, msg.length() - start)));
    if (val > 0.0) {
      values.append(val);

    }

    // end parse string
    if (values.getLength() < 1) {
      values = null;
    } else if (values.getLength() < 2) {
      number = values.get(0);
      values = null;
    } else {
      number = values.get(0);
      if (values.getLength() % 2 == 0) {
        values.removeLast();
      }
    }
  }


  @SuppressWarnings("unused")
  public NumericValue(CJDataInputStream inputStream, int inputVersion) throws IOException {

    // Values are read as floats, matching write(); a double written and read back loses precision.
    number = OZ.readFloat(inputStream); 
    if (inputStream.readBoolean()) {
      values = new DoubleArray();
      int length = inputStream.readInt();
      for (int i = 0; i < length; i++) {
        values.addAndGetIndex(OZ.readFloat(inputStream));
      }
    } else {
      values = null;
    }

  }

  public DoubleArray getValues() {
    return values;
  }

  /**
   * The first value plus the following pairs of values, or the number.
   */
  public double getSummary() {
    if (values != null) {
      // With values 5, 2, 3 halfway is 1 and the sum is 5+2+3 = 10. An odd length means every
      // value is added.
      int halfway = (int) ((values.getLength() - 1) / 2.0);
      double sum = values.get(0);
      for (int i = 0; i < halfway; i++) {
        sum = sum + values.get(2 * i + 1) + values.get(2 * i + 2);
      }
      return sum;
    } else {
      return number;
    }
  }

  /**
   * Values separated by spaces, whole numbers written without fraction.
   */
  @Override
  public String toString() {
    if (values != null) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < values.getLength(); i++) {
        double d = values.get(i);
        int val = (int) d;
        if (i > 0) {
          sb.append(' ');
        }
        if (val == d) {
          sb.append(OZ.stringOf(Integer.valueOf(val)));
        } else {
          sb.append(OZ.stringOf(Double.valueOf(d)));
        }
      }

      return sb.toString();
    } else {
      int val = (int) number;
      if (val == number) {
        return OZ.stringOf(Integer.valueOf(val));
      } else {
        return OZ.stringOf(Double.valueOf(number));
      }
    }
  }

  /**
   * Equality check for NumericValue objects.
   * 
   * @return
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof NumericValue)) {
      return false;
    }
    NumericValue otherValue = (NumericValue) o;
    DoubleArray otherValues = otherValue.getValues();
    DoubleArray nbrValues = getValues();

    if ((nbrValues == null) || (otherValues == null)) {
      if ((nbrValues == null) && (otherValues == null)) {
        // number is compared only when neither side has a list. When both have lists, number is
        // ignored.
        return number == otherValue.number;
      } else {
        return false;
      }
    } else {
      if (nbrValues.getLength() != otherValues.getLength()) {
        return false;
      }
      for (int i = 0; i < nbrValues.getLength(); i++) {
        if (otherValues.get(i) != nbrValues.get(i)) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Write to output stream.
   */
  public void write(CJDataOutputStream outputStream, int outputVersion) throws IOException {
    // number is cast to float on write, so a round trip keeps only float precision.
    OZ.writeFloat(outputStream, (float) number);
    if (values != null) {
      outputStream.writeBoolean(true);
      int numberofValues = values.getLength();
      outputStream.writeInt(numberofValues);
      for (int i = 0; i < numberofValues; i++) {
        OZ.writeFloat(outputStream, (float) values.get(i));
      }

    } else {
      outputStream.writeBoolean(false);
    }

  }

  /** The whole width of a border given by this value: the sum getSummary gives. */
  public double getWidth() {
    return getSummary();
  }

  /** The same whole width, as the exporters read a border edge's thickness. */
  public double getThickness() {
    return getSummary();
  }

  /** The number itself (the first value of a list), as a margin is read. */
  public double getValue() {
    return number;
  }

  private static final NumericValue ZERO = new NumericValue(0.0);

  public static NumericValue getZero() {
    return ZERO;
  }
}
