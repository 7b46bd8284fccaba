/*
 * Maps a kind to a new ValueStream: 2 and 3 pick their own types, and 1 or any other kind gives a
 * StreamReader.
 */
package oz.datamodule.field;

public class ValueFactory {
	public static ValueStream create(int kind) {
		switch (kind) {
		case 1:
			return new StreamReader();
		case 2:
			return new BinaryWriter();
		case 3:
			return new Workbook();
		}
		return new StreamReader();
	}
}
