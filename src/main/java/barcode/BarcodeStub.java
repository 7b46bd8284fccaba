/*
 * Declares an empty public class that has no fields, methods or behaviour.
 */
package barcode;

public class BarcodeStub {
}
