package oz.client.shape.cmd;

/**
 * 文字列入力方法の指定
 */
public class TextInputModeConst { 
	
	/**
	 * キーボードによる文字列入力
	 */
	public static final String Keyboard = "Keyboard";
	
	/**
	 * バーコードによる文字列入力
	 */
	public static final String Barcode = "Barcode";
}
