/*
 * Wraps java.awt.Color built from packed RGB; getRgbValue returns getRGB, whose alpha byte is
 * 0xFF.
 */
package collections;

import java.awt.Color;

public final class ColorValue extends Color {

    public ColorValue(int rgb) {
        super(rgb);
    }

    public final int getRgbValue() {
        return this.getRGB();
    }

    
}
