/*
 * Encrypts and decrypts with AES using a key derived by hashing a constant; encDataBase64 and
 * decData are inverses of each other. Each call builds a new Cipher, so no cipher state is shared
 * between calls.
 */
package dallaVex;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 授权通讯数据的加解密：AES/ECB/PKCS5Padding，密钥为 MD5("dallaVex")，密文以Base64传输
 */
public class EncUtil {

	private static final String KEY = "dallaVex";

	private Cipher getCipher(int mode) throws Exception {
		// MD5 yields 16 bytes, which makes this an AES-128 key.
		byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	/** 加密并编码为Base64 */
	public String encDataBase64(byte[] data) {
		try {
			// NO_WRAP gives single-line output, and decoding with DEFAULT accepts text with or
			// without line breaks; any failure is rethrown as a RuntimeException.
			return android.util.Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(data), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Base64解码并解密 */
	public byte[] decData(String data) {
		try {
			return getCipher(Cipher.DECRYPT_MODE).doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
