/*
 * Keeps a series as a list of ints that round-trips through one string joined by a fixed separator
 * token. The copy constructor gives the copy its own lists where the source has them.
 * getLetterIndices returns the explicit values when they are set. Otherwise it returns a default
 * list of 1 through 26, built on first use and cached.
 */
package app.client.shape.chart;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

public class SeriesSpec {
	public IntArrayList values;
	private IntArrayList letterIndices;


	public SeriesSpec() {
	}

	public SeriesSpec(SeriesSpec clone) {
		if(clone.values != null) {
			values = new IntArrayList(clone.values);
		}
		if (clone.letterIndices != null) {
			letterIndices = new IntArrayList(clone.letterIndices);
		}
	}


	public void setValues(String valuesString) {
		if (values != null)
			values = null;
		// An empty input leaves values null, which getValues and getLetterIndices both treat as
		// unset.
		if(valuesString.length() < 1)
				return;
		String[] axiesStrings = StringUtil.split("#%$oz*&^", valuesString);
		if(values == null) {
			values = new IntArrayList();
		}
		for(int i = 0; i < axiesStrings.length; i++)
			values.append(OZ.parseInt(axiesStrings[i]));
	}

	public String getValues() {
		if(values == null || values.length() == 0)
				return "";
		// The list is pre-sized to the value count and filled by index before joining.
		ObjectArray list = new ObjectArray(java.lang.String.class, values.length());
		for(int i = 0; i < values.length(); i++)
			list.set(i, String.valueOf(values.get(i)));
		return StringUtil.join("#%$oz*&^", list);
	}



	public IntArrayList getLetterIndices() {
		if(values != null)
		return values;
		if(letterIndices == null) {
		letterIndices = new IntArrayList();
		for(int i = 0; i < 26; i++)
			letterIndices.append(i + 1);
		}
		return letterIndices;
		}
}
