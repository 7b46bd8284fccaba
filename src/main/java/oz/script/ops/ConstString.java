/*
 * Holds a literal string that evaluation pushes onto the interpreter stack as-is. A separate
 * static helper turns backslash escapes in source text into their characters, so whoever builds
 * the node decides whether text has been unescaped.
 */
package oz.script.ops;

public class ConstString extends Operator {

	public String text;

	@Override
	public void evaluate() {
 		// The stored text is pushed unchanged; unescape is not applied here.
 		interp.stack.push(text);
	}
	
	public ConstString(int tokenKind) {
		super(tokenKind);
	}
	
	public ConstString(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
 	}
	
	/**
	 * 이스케이프 문자를 변환한다.
	 * 원래 문자를 반환한다.  잘못된 이스케이프 문자도 그대로 사용하였다. 
	 */
	public static String unescape(String m) {
		// A small state machine reads one character at a time. A backslash starts an escape, and
		// up to three digits after it build one character value.
		final int NONE = -1, 
				  S = 0, // \ seen
				  O1 = 1, // first octal digit seen
				  O2 = 2; // second octal digit seen
		
		int state = NONE;
		char[] source = m.toCharArray();
		// Every input character adds at most one output character overall, so this buffer is never
		// too small.
		char[] result = new char[source.length + 1];
		char tmp = '?';
		int c = 0, r = 0;

		for (int i = 0; i < source.length; i++) {
			char next = source[i];
			switch (next) {
			case '\\':
				switch (state) {
				case NONE:
					state = S;
					break;
				case S:
					result[r++] = '\\';
					state = NONE;
					break;
				case O1:
				case O2: // this is most likely a error...
					result[r++] = tmp;
					state = S;
					break;
				}
				break;
			case 'n':
				switch (state) {
				case NONE:
					result[r++] = next;
					break;
				case S:
					result[r++] = '\n';
					break;
				case O1:
				case O2: // this is most likely a error...
					result[r++] = tmp;
					result[r++] = next;
					break;
				}
				state = NONE;
				break;
			case 'r':
				switch (state) {
				case NONE:
					result[r++] = next;
					break;
				case S:
					result[r++] = '\r';
					break;
				case O1:
				case O2:
					result[r++] = tmp;
					break;
				}
				state = NONE;
				break;

			case 't':
				switch (state) {
				case NONE:
					result[r++] = next;
					break;
				case S:
					result[r++] = '\t';
					break;
				case O1:
				case O2: // this is most likely a error...
					result[r++] = tmp;
					result[r++] = next;
					break;
				}
				state = NONE;
				break;

			case '"':
				switch (state) {
				case NONE:
					result[r++] = next;
					break;
				case S:
					result[r++] = '"';
					break;
				case O1:
				case O2: // this is most likely a error...
					result[r++] = tmp;
					result[r++] = next;
					break;
				}
				state = NONE;
				break;

			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				switch (state) {
				case NONE:
					result[r++] = next;
					break;
				case S:
					// Each digit is weighted by 8, including 8 and 9; for example "\101" gives
					// 1*64 + 0*8 + 1 = 65.
					tmp = (char) ((next - '0') * 8 * 8);
					state = O1;
					break;

				case O1:
					tmp += (char) ((next - '0') * 8);
					state = O2;
					break;

				case O2:
					tmp += (char) (next - '0');
					// The value is emitted only after the third digit. A backslash or partial
					// digit run left at the end of the input emits nothing, because no step runs
					// after the loop.
					result[r++] = tmp;
					state = NONE;
					break;
				}
				break;
			default:
				switch (state) {
				case NONE:
					result[r++] = next;
					break;
				case S:
					// An unknown escape keeps its backslash, so "\q" stays as the two characters
					// "\q".
					result[r++] = '\\';
					result[r++] = next;
					break;

				case O1:
				case O2: // this is most likely a error...
					result[r++] = tmp;
					break;
				}
				state = NONE;
			}
		}
		return new String(result, 0, r);
	}
}
