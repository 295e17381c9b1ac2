package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.util.Log;

import jp.melviria.tracking.android.code.MetaData;

/**
 * ログ出力のユーティリティ.<br/>
 * error, warnは常に、info, debug, verboseはログ設定が有効な場合のみ出力します.
 */
public final class Logger {

	/**
	 * ログ設定が有効か.
	 */
	private static volatile boolean enabled = false;

	/**
	 * コンストラクタ.
	 * 隠蔽.
	 */
	private Logger() {
		// 処理なし
	}

	/**
	 * ログ設定を読み込む.
	 *
	 * @param context コンテキスト
	 */
	public static void setup(final Context context) {
		// A missing Log setting, or any value other than "true", turns info, debug and verbose
		// off. enabled is volatile, so background threads see the last setup.
		enabled = MetaDataProxy.getBoolean(context, MetaData.Log, false);
	}

	/**
	 * エラーログ.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 * @param tr 例外
	 */
	public static void error(final String tag, final String msg, final Throwable tr) {
		// error and warn ignore the Log setting and are always written.
		Log.e(tag, msg, tr);
	}

	/**
	 * 警告ログ.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void warn(final String tag, final String msg) {
		Log.w(tag, msg);
	}

	/**
	 * 情報ログ.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void info(final String tag, final String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * デバッグログ.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void debug(final String tag, final String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 詳細ログ.
	 *
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void verbose(final String tag, final String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
}
