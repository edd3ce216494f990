/*
 * Decrypts hex-encoded DES ciphertext using a key built from a string. The constructor turns the
 * string into an 8-byte DES key and sets up separate encrypt and decrypt ciphers. decryptHex
 * parses the hex into bytes, runs them through the decrypt cipher, and builds a String from the
 * result with the platform default charset.
 */
package cn.zalrerix.license;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	private static String DEFAULT_KEY = "PLACEHOLDER_KEY";
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		this(DEFAULT_KEY);

	}

	/**
	 * Reads two characters per byte. For example, "0aff" gives {10, -1}. An odd-length string
	 * makes the final two-character read run past the array and throw, and a non-hex character
	 * throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] bts = hex.getBytes();
		int len = bts.length;
		byte[] dst = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			String substr = new String(bts, i, 2);
			dst[i / 2] = (byte) Integer.parseInt(substr, 16);
		}
		return dst;
	}

	public DesCipher(String key) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {

		// The key bytes come from the platform default charset.
		Key k = buildKey(key.getBytes());
		// Plain "DES" leaves the mode and padding to the provider's default.
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, k);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, k);
	}

	/**
	 * Copies at most the first 8 bytes and leaves any remaining slots at 0. For example, a 5-byte
	 * key leaves raw[5] through raw[7] as zero, and a 12-byte key loses its last 4 bytes.
	 */
	private Key buildKey(byte[] rawKey) {
		byte[] raw = new byte[8];
		for (int i = 0; i < rawKey.length && i < raw.length; ++i) {
			raw[i] = rawKey[i];
		}
		SecretKey key = new SecretKeySpec(raw, "DES");
		return key;
	}

	public byte[] decrypt(byte[] src) throws BadPaddingException,
			IllegalBlockSizeException {
		// doFinal resets the cipher afterwards, so the same instance serves every call.
		return decryptCipher.doFinal(src);
	}

	public String decryptHex(String hex) throws BadPaddingException,
			IllegalBlockSizeException {
		byte[] bt = decrypt(hexToBytes(hex));
		return new String(bt);
	}

}
