/*
 * Holds three parallel lists of strings. Index i of each list holds the values from the same
 * setValues call.
 */
package oz.viewer.resources;

import collections.ObjectArray;

public class StringTriple {
	private ObjectArray firstValue = new ObjectArray( String.class );
	private ObjectArray secondValue = new ObjectArray( String.class );
	private ObjectArray thirdValue = new ObjectArray( String.class );


	public void setValues( String first,String second,String third ) {
		firstValue.appendIndex( first );
		secondValue.appendIndex( second );
		thirdValue.appendIndex( third );
	}

    public ObjectArray getFirstValue() {
        ObjectArray temp = new ObjectArray(String.class);
        // Returns a new array filled from the stored one, so callers cannot change the stored list
        // through it.
        temp.appendArray(firstValue);
        return temp;
    }

    public ObjectArray getThirdValue() {
        ObjectArray temp = new ObjectArray(String.class);
        temp.appendArray(thirdValue);
        return temp;
    }

}
