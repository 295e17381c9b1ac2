package jp.melviria.tracking.android.utils;

/**
 * 真偽値のユーティリティ.
 */
public final class BooleanSupport {

	/**
	 * コンストラクタ.
	 * 隠蔽.
	 */
	private BooleanSupport() {
		// 処理なし
	}

	/**
	 * 真偽値をon/offの文字列にする.
	 *
	 * @param value 値
	 * @return String型. trueはon、falseはoff.
	 */
	public static String toStringOnOff(final boolean value) {
		// The result is lowercase: true gives "on" and false gives "off".
		return value ? "on" : "off";
	}
}
