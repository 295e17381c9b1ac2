package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.melviria.tracking.android.code.MetaData;

/**
 * 設定値の取得を行うユーティリティ.<br/>
 * 実行時に保存した値を優先し、無い場合はアプリのマニフェストの&lt;meta-data&gt;を参照します.
 */
public final class MetaDataProxy {

	/**
	 * SDKのSharedPreferencesのファイル名.
	 */
	private static final String PREFERENCES_NAME = "jp.melviria.tracking.android";

	/**
	 * コンストラクタ.
	 * 隠蔽.
	 */
	private MetaDataProxy() {
		// 処理なし
	}

	/**
	 * SDKのSharedPreferencesを取得する.
	 *
	 * @param context コンテキスト
	 * @return SharedPreferences型.
	 */
	public static SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 設定値を文字列で取得する.
	 *
	 * @param context コンテキスト
	 * @param key 設定
	 * @return String型. 設定が無い場合はnull.
	 */
	public static String getString(final Context context, final MetaData key) {
		SharedPreferences sp = getPreferences(context);
		// A value saved at run time wins over the manifest, even when the manifest also has the
		// key.
		if (sp.contains(key.getText())) {
			return sp.getString(key.getText(), null);
		}
		// 数値のみの値はマニフェストで数値となるため文字列にする
		Object value = getManifestValue(context, key);
		// For example, android:value="123" is read as Integer 123 and returned as "123".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * 設定値を真偽値で取得する.
	 *
	 * @param context コンテキスト
	 * @param key 設定
	 * @param defaultValue 設定が無い場合の値
	 * @return boolean型.
	 */
	public static boolean getBoolean(final Context context, final MetaData key, final boolean defaultValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp.contains(key.getText())) {
			// A saved entry must have been written with putBoolean; SharedPreferences.getBoolean
			// on a string entry throws ClassCastException.
			return sp.getBoolean(key.getText(), defaultValue);
		}
		Object value = getManifestValue(context, key);
		// Only "true", in any case, parses as true. A present value such as "yes" or 1 gives
		// false, not defaultValue.
		return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
	}

	/**
	 * 設定値を実行時に保存する.
	 *
	 * @param context コンテキスト
	 * @param key 設定
	 * @param value 値
	 */
	public static void putString(final Context context, final MetaData key, final String value) {
		// After this write, the saved value shadows the manifest entry with the same key.
		getPreferences(context).edit().putString(key.getText(), value).commit();
	}

	/**
	 * 設定値を実行時に保存する.
	 *
	 * @param context コンテキスト
	 * @param key 設定
	 * @param value 値
	 */
	public static void putBoolean(final Context context, final MetaData key, final boolean value) {
		getPreferences(context).edit().putBoolean(key.getText(), value).commit();
	}

	/**
	 * マニフェストの&lt;meta-data&gt;の値を取得する.
	 *
	 * @param context コンテキスト
	 * @param key 設定
	 * @return Object型. 無い場合はnull.
	 */
	private static Object getManifestValue(final Context context, final MetaData key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A missing <meta-data> block, a missing key and an unknown package all give null.
			return metaData == null ? null : metaData.get(key.getText());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
