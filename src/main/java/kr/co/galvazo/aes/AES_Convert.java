package kr.co.galvazo.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The protocol's encoding of values: AES (CBC, PKCS5 padding) over the UTF-8 bytes, carried as
 * Base64 text in form fields, JSON and push extras. The server side uses this same class.
 */
public class AES_Convert {
	private static final byte[] KEY = "galvazo.adm.key!".getBytes();
	private static final byte[] IV = "galvazo.adm.iv.!".getBytes();

	private static Cipher cipher(int mode) throws Exception {
		// A Cipher keeps state between calls, so each call builds and initialises its own.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}

	public static String Encode(String str) {
		try {
			// null is encrypted as the empty string, so Decode(Encode(null)) gives "" and not
			// null.
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal((str == null ? "" : str).getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 on one line, with no line breaks inside form fields or
			// JSON.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives "" for null or "" and for text that is not an encoded value. */
	public static String Decode(String str) {
		if (str == null || str.length() == 0) return "";
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
