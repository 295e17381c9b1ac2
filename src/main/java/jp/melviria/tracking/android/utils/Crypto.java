package jp.melviria.tracking.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * ハッシュ化、暗号化のユーティリティ.
 */
public final class Crypto {

	/**
	 * AESの鍵(16バイト).
	 */
	public static final String AES_KEY = "melviriaTracking";

	/**
	 * AESのアルゴリズム.
	 */
	public static final String AES_ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * コンストラクタ.
	 * 隠蔽.
	 */
	private Crypto() {
		// 処理なし
	}

	/**
	 * MD5でハッシュ化する.
	 *
	 * @param value 値
	 * @return String型. 16進数の文字列. nullの場合はnull.
	 */
	public static String encryptMd5(final String value) {
		return digest("MD5", value);
	}

	/**
	 * SHA-1でハッシュ化する.
	 *
	 * @param value 値
	 * @return String型. 16進数の文字列. nullの場合はnull.
	 */
	public static String encryptSha(final String value) {
		return digest("SHA-1", value);
	}

	/**
	 * SDKの鍵でAES暗号化し、Base64の文字列にする.
	 *
	 * @param value 値
	 * @return String型. 改行を含まないBase64. nullの場合はnull.
	 */
	public static String encryptAesWithBase64(final String value) {
		if (value == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
			// The key string's UTF-8 bytes are the raw AES key. A length other than 16, 24 or 32
			// bytes makes init throw, which is rethrown as IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP leaves out line breaks. The output may still contain '+', '/' and '=', which
			// need URL encoding in a query.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * ハッシュ化して16進数の文字列にする.
	 *
	 * @param algorithm アルゴリズム
	 * @param value 値
	 * @return String型. nullの場合はnull.
	 */
	private static String digest(final String algorithm, final String value) {
		if (value == null) {
			return null;
		}
		try {
			// UTF-8 fixes the input bytes, so the hash does not depend on the device's default
			// charset.
			byte[] hash = MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// The mask gives 0 to 255, so each byte is two hex digits (0x0f gives "0f"). An
				// MD5 result is 32 characters and a SHA-1 result is 40.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
