package jp.melviria.tracking.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLエンコードのユーティリティ.
 */
public final class Encoder {

	/**
	 * コンストラクタ.
	 * 隠蔽.
	 */
	private Encoder() {
		// 処理なし
	}

	/**
	 * UTF-8でURLエンコードする.
	 *
	 * @param value 値
	 * @return String型. nullの場合はnull.
	 */
	public static String encode(final String value) {
		if (value == null) {
			return null;
		}
		try {
			// This is form encoding, so a space becomes "+" rather than "%20": "a b&c" gives
			// "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
