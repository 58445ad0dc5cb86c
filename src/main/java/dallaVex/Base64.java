/*
 * Passes the DEFAULT flag, which pads the output and adds line breaks.
 */
package dallaVex;

/**
 * Base64编码（结果按76字符换行，调用方自行去掉换行）
 */
public class Base64 {

	public static String encodeToString(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
	}
}
