package oz.viewer.widget;

import java.io.Serializable;

import javax.swing.SpinnerNumberModel;

import collections.OZ;

/**
 * A <code>SpinnerNumberModel</code> for a length. The model keeps
 * the number and the text displayed for it, which is formatted
 * with a number of decimals and a unit.
 */

public class LengthModel extends SpinnerNumberModel implements Serializable {
	
	/** 
	 * The number used in the document model.
	 */
	private double   number     = 0.0; 

	/** 
	 * The display text used in the ui.
	 */
   private String displayText = "";
 
	/**
	 * The unit used for the length spinner.
	 */
	private String unit = null;

	/**
	 * The format code selecting the decimals used for the length spinner.
	 */
	private int decimals = 0;

    /**
     * The minimum value in the sequence.
     *
     * @serial
     * @see #setMinValue
     * @see #getMinimum
     */
	private double minValue;

    /**
     * The maximum value in the sequence.
     *
     * @serial
     * @see #setMaxValue
     * @see #getMaximum
     */
	private double maxValue;

	/**
	 * The step size.
	 */
	private double stepSize; 

	/**
	 * Until setFormat is called, unit is null, and String.format prints it as "null".
	 */
	public LengthModel() {}

	/**
	 * Set format arguments.
	 * @param decimals Format code selecting the decimals shown in the spinner.
	 * @param unit The measuring unit to use.
	 */
	
	public void setFormat (int decimals, String unit) {
		this.decimals = decimals;
		this.unit = unit;
	}


	public LengthModel(int decimals, String unit) {
		this.decimals = decimals;
		this.unit = unit;
	}


    /**
     * Sets the minimum allowed number in the sequence. 
     *
     * @param value  the minimum.
     * @see #getMinimum
     */
	public void setMinValue(double value) {
	    // Unlike SpinnerNumberModel's setters, no change event is fired here.
	    if (value != minValue) {
	    	this.minValue = value;
	    }
	}

    /**
     * Returns the minimum value in the sequence.
     *
     * @return the Comparable object that defines the lower
     *         bound of the sequence
     * @see #setMinValue
     */
    public Comparable getMinimum() {
	// The double is autoboxed to a Double.
	return (Comparable)minValue;
    }


    /**
     * Sets the maximum allowed value in the sequence.
     *
     * @param value  the maximum.
     * @see #getMaximum
     */
    public void setMaxValue(double value) {
        if (value != maxValue) {
            maxValue = value;
			}
    	}


    /**
     * Returns the maximum allowed value in the sequence.  
     *
     * @return the Comparable object that defines the upper
     *         bound of the sequence
     * @see #setMaxValue
     */
    public Comparable getMaximum() {
	return (Comparable)maxValue;
    }


    /**
     * Sets the step size for this model
     * 
     * @param stepSize - the new step size
     * @throws IllegalArgumentException if stepSize is 0
     */
	public void setStep(double stepSize) {
		// Zero is rejected. A negative step is accepted and swaps the directions of next and
		// previous.
		if (stepSize == 0.0) {
			throw new IllegalArgumentException("stepSize is 0");
		}
		if (stepSize != this.stepSize) {
			this.stepSize = stepSize;
		}
	}

    /**
     * Returns the step size for this model
     * 
     * @return the step size for this model
     */
	public Number getStepSize() {
		// Returns 0.0 until setStep has been called.
		return stepSize;
	}

   /**
    * Format displayed numbers according to the format code 
    * and unit.
    * @param number The number to format.
    * @return The formatted text ready to display, or null for an unknown format code.
    */
	
	private String formatValue (double number) {
		 // Format codes: 0 gives no decimals, 1 gives two, 2 gives one, 3 gives three, and 4 gives
		 // three with no unit. For 2.5 with unit "cm", code 1 gives "2.50 cm" and code 2 gives
		 // "2.5 cm". The decimal separator follows the default locale.
		 switch (decimals) {
	       case 0: return String.format ("%.0f %s", number, unit);
	       case 1: return String.format ("%.2f %s", number, unit);
	       case 2: return String.format ("%.1f %s", number, unit);
	       case 3: return String.format ("%.3f %s", number, unit);
	       case 4: return String.format ("%.3f", number);	      
		 }
		 return null;
	}

 

    /**
     * Next and previous values are formatted strings, not numbers. Bounds are inclusive: with
     * number 9.5, step 1 and maximum 10, the result is null.
     */
    private String valueAfterStep (double step) {
		double newNumber = number + step;
		// Check boundaries.
		if ( newNumber > maxValue ) return null;
		if ( newNumber < minValue ) return null;
	    return formatValue(newNumber);
	}

    /**
     * Returns the next number in the sequence.
     *
     * @return the next Object value in the sequence, or
     *		null if value is already at the end of the
     *		sequence
     * @see #getPreviousValue
     */
    public Object getNextValue() {
		return valueAfterStep(stepSize);
    }

    /**
     * Returns the previous value in the sequence.
     *
     * @return the Object preceding the current value,
     *            or null if value is already at the start of the
     *            sequence
     * @see #getNextValue
     */
    public Object getPreviousValue() {
		return valueAfterStep(-stepSize);
    }
    
    public Number getNumber() {
		return number;
	}

    /**
     * Returns the <code>value</code> for this sequence, which is
     * the displayed text.
     *
     * @return the current value for this sequence
     * @see #setValue
     */
    public Object getValue() {
		// The value seen by the spinner and its editor is the display text, not the number.
		return displayText;
    }


    public void setValue (Object value) {
		if ( (value == null) ) {
		    throw new IllegalArgumentException("illegal value");
		}
	    String valstr = value.toString();
	    double newNumber = 0.0;
	    String newDisplayText;
	    // Strips the unit and everything after it, so "12.5 cm" with unit "cm" becomes "12.5".
	    // Text without the unit is parsed whole.
	    if ( unit != null && unit.length() > 0 ) {
	    	// Discard the unit part.
	    	int indx = valstr.indexOf(unit);
	    	if (indx > -1) valstr = valstr.substring (0, indx).trim();
	    }
	    try {
	       newNumber = OZ.parseDouble(valstr);
	       // A parsed value keeps the caller's text unchanged as display text; it is not
	       // reformatted.
	       newDisplayText = value.toString();
	    } catch (Exception e) {
	       // Unparsable text resets the model to 0 and formatted text instead of throwing, so only
	       // a null value throws.
	       newNumber = 0.0;
	       newDisplayText = formatValue (newNumber);
	    }
	    // Listeners are notified only when the number or the text actually changes.
	    if (  (newNumber != this.number) 
	    	   || !(displayText.equals (newDisplayText) )) {
	        this.number = newNumber;
	        this.displayText = newDisplayText;
	        fireStateChanged();
	    }
    }

    
    /**
     * Sets the value like setValue, but without notifying listeners.
     */
    public void updateValue (Object value) {
    	if ( (value == null) ) {
	    throw new IllegalArgumentException("illegal value");
		}
	    String valstr = value.toString();
	    // Unlike setValue, this requires a non-null unit, because String.indexOf(null) throws
	    // NullPointerException.
	    int indx = valstr.indexOf(unit);
	    double newNumber = 0.0;
	    String newDisplayText;
	    if ( indx > -1 ) {
	       valstr = valstr.substring(0, indx).trim();
	    }
	    try {
	       newNumber = OZ.parseDouble(valstr);
	       newDisplayText = value.toString();
	    } catch (Exception e) {
	       newNumber = 0.0;
	       newDisplayText = formatValue (newNumber);
	    }
	    // No fireStateChanged here, so editors attached to the spinner keep showing the old text.
	    if (  (newNumber != this.number) 
	    	   || !(displayText.equals (newDisplayText) )) {
	        this.number = newNumber;
	        this.displayText = newDisplayText;    
	    }
    }

    // ---- the names that the dialogs use ----
    /** Same as setFormat. */
    public void setUnit(int decimals, String unit) { setFormat(decimals, unit); }
    /** Same as setStep. */
    public void setIncrement(double stepSize) { setStep(stepSize); }
    /** Same as setMinValue / setMaxValue. */
    public void setLowerBound(double value) { setMinValue(value); }
    public void setUpperBound(double value) { setMaxValue(value); }
    /** Same as updateValue: takes the text shown, without notifying listeners. */
    public void setDisplayText(Object value) { updateValue(value); }
    public void parseText(Object value) { updateValue(value); }
}
