package oz.client.shape.input;

import java.io.Serializable;

import javax.swing.SpinnerNumberModel;

/**
 * Number model that allows a null value, used for a blank locked field. Value, minimum, maximum
 * and step are kept here and override the base fields.
 */
class RangeNumberModel extends SpinnerNumberModel implements Serializable {
	
	// The stored data is reported by our getXXX methods.
	private Double value, minimum, maximum, stepSize;
	final ShapeSpinner spinner;
	
	/**
	 * Constructs the model with the specified value, minimum, maximum and
	 * stepSize values. The minimum and maximum parameters must satisfy
	 * (minimum.compareTo(value) <= 0) && (value.compareTo(maximum) <= 0).
	 * 
	 * @param value
	 *            the current value of the model
	 * @param minimum
	 *            the first (or last) value in the sequence
	 * @param maximum
	 *            the last (or first) value in the sequence
	 * @param stepSize
	 *            the difference between elements of the sequence
	 * @throws IllegalArgumentException
	 *             if stepSize is null or if minimum or maximum are not
	 *             consistent with value
	 */
	public RangeNumberModel(ShapeSpinner spinner, Double value, Double minimum,
			Double maximum, Double stepSize) {
		super();
		this.spinner=spinner;
		if (stepSize == null) {
			throw new IllegalArgumentException(
					"value and stepSize must be non-null");
		}
		if (((minimum != null) && (minimum.compareTo(value) > 0))
				|| ((maximum != null) && (maximum.compareTo(value) < 0))) {
			throw new IllegalArgumentException(
					"(minimum <= value <= maximum) is false");
		}
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.stepSize = stepSize;
	}


	/**
	 * Constructs a SpinnerNumberModel with the following initial values:
	 * value=0, stepSize=1, minimum=null and maximum=null e.g.
	 * unbounded.
	 */
	public RangeNumberModel(ShapeSpinner spinner) {
		this(spinner, new Double(0),null,null,new Double(1));
	}

	
	public void setMinimum(Double minimum) {
		if ((minimum == null) ? (this.minimum != null) : !minimum.equals(this.minimum)) {
			this.minimum = minimum;
			fireStateChanged();
		}
	}

	
	@Override
	public Double getMinimum() {
		// When the value lies below the minimum, the value itself is reported as the minimum, so
		// the editor does not reject it. A null value counts as 0.
		Double val=(this.value==null)? new Double(0) : this.value;
		if ((minimum!=null) && (minimum.compareTo(val) > 0)) {
			return val;
		}
		
		return minimum;
	}

	/**
	 * Changes the maximum for elements in the sequence. The new maximum will
	 * effect the nextValue and previousValue methods immediately, but the
	 * currently stored value will remain unchanged.
	 * 
	 * @param maximum
	 *            the last (or first) value in the sequence
	 * @see #getMaximum
	 */
	public void setMaximum(Double maximum) {
		if ((maximum == null) ? (this.maximum != null) : !maximum.equals(this.maximum)) {
			this.maximum = maximum;
			fireStateChanged();
		}
	}
	
	/**
	 * Returns the last (or first) element of the sequence.
	 * 
	 * @return the value of the maximum property
	 * @see #setMaximum
	 */
	@Override
	public Double getMaximum() {
		// Reports the value as the maximum when the value lies above it, for the same reason as
		// the minimum.
		Double val=(this.value==null)? new Double(0) : this.value;
		if ((maximum!=null) && (maximum.compareTo(val) < 0)) {
			return val;
		}
		return maximum;
	}

	/**
	 * Changes stepSize of the sequence elements and notifies the
	 * ChangeListeners if it differs from the current one.
	 * 
	 * @param stepSize
	 *            the new stepSize value
	 * @see #getStepSize
	 * @throws IllegalArgumentException
	 *             if stepSize is null
	 */
	public void setStepSize(Double stepSize) {
		if (stepSize == null) {
			throw new IllegalArgumentException("null stepSize");
		}
		if (!stepSize.equals(this.stepSize)) {
			this.stepSize = stepSize;
			fireStateChanged();
		}
	}

	/**
	 * Returns the stepSize for elements in the sequence.
	 * 
	 * @return the stepSize property
	 * @see #setStepSize
	 */
	@Override
	public Double getStepSize() {
		return stepSize;
	}



	// Current value moved by dir steps, kept within minimum and maximum.
	private Double valueAt(int dir) {
		Double val=(this.value==null)? new Double(0) : this.value;
		Double newValue = new Double(val+(stepSize*dir));
			if ((maximum != null) && (maximum.compareTo(newValue) < 0)) {
				return maximum;
			}
			if ((this.minimum != null) && (this.minimum.compareTo(newValue) > 0)) {
				return  this.minimum;
			}
		return newValue;
	}




	/**
	 * Returns value + stepSize, kept within minimum and maximum. A null
	 * value counts as 0.
	 * 
	 * @return value + stepSize
	 * @see #getPreviousValue
	 * @see #setMaximum
	 */
	@Override
	public Object getNextValue() {
		return valueAt(1);
	}

	/**
	 * Returns value - stepSize, kept within minimum and maximum. A null
	 * value counts as 0.
	 * 
	 * @return value - stepSize
	 * @see #getNextValue
	 * @see #setMinimum
	 */
	public Object getPreviousValue() {
		return valueAt(-1);
	}
	
	/**
	 * Returns the current value of the model, which may be null.
	 * 
	 * @return the value property
	 * @see #setValue
	 */
	public Number getNumber() {
		return (Number)value;
	}
	
	/**
	 * Returns the value of the current element of the sequence. This method is
	 * equivalent to getNumber()
	 * 
	 * @return the value property
	 * @see #setValue
	 * @see #getNumber
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Changes the current value of the model. A null value clears it,
	 * otherwise it must be a Double.
	 * 
	 * @throws IllegalArgumentException
	 *             if value isn't a Number instance
	 * @see #fireStateChanged
	 * @see #getNumber
	 * @see #getValue
	 */
	public void setValue(Object newValue) {
		// Null clears the value and notifies listeners only if a value was set before.
		if ((newValue == null) ) {
			if (this.value != null) {
				this.value = null;
				fireStateChanged();
			}
			return;
		}

		if ((newValue == null) || !(newValue instanceof Number)) {
			throw new IllegalArgumentException("illegal value");
		}
		if (!newValue.equals(value)) {
			// Any Number other than a Double throws a ClassCastException here.
			this.value = (Double)newValue;
			fireStateChanged();
		}
	}

	
};
