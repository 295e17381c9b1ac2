/*
 * Keeps single-line values as hidden files on external storage, in one hidden subdirectory per
 * access code, so values cached under one access code are not seen under another. readFile returns
 * the first line, or null when the file is missing or unreadable. writeFile creates the directory
 * when needed and overwrites the file. Both read the access code from metadata on every call. With
 * none stored, string concatenation yields the segment ".null".
 */
package jp.melviria.tracking.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import jp.melviria.tracking.android.bland.Service;
import jp.melviria.tracking.android.code.MetaData;

/**
 * SDカード読み書き用のユーティリティ.
 */
public final class SdCardSupport {
	
	private static final String SD_CARD_HIDDEN_DIR = ".adstore";
	
	/**
	 * コンストラクタ.
	 * 隠蔽.
	 */
	private SdCardSupport () {
		// 処理なし
	}
	
	
	/**
	 * ファイルの読み込み.
	 * 
	 * @param context コンテキスト情報.
	 * @param fileName ファイル名.
	 * @return String型 ファイルの中身.
	 */
	public static String readFile(final Context context, final String fileName) {
		String result = null;
		
		Logger.setup(context);
		
		String accessCode = MetaDataProxy.getString(context, MetaData.AccessCode);
		// Example: with access code abc and fileName uuid, the path is <external
		// storage>/.adstore/.abc/.uuid.
		String dir = Environment.getExternalStorageDirectory() + "/" + SD_CARD_HIDDEN_DIR + "/." + accessCode;
		File file = new File(dir, "." + fileName);
		
		// ファイルが無ければnullで終わる
		if (file.exists()) {
			BufferedReader br = null;
			
			try {
				br = new BufferedReader(new FileReader(file));
				
				// Reads only the first line, which matches writeFile writing the value without a
				// newline.
				result = br.readLine();
			} catch (Exception e) {
				// Read failures are only logged and leave the result null, so callers treat them
				// as a missing file and look the value up again.
				Logger.error(Service.name.getText() + " File", "ファイルの読み込みに失敗しました。", e);
			} finally {
				try {
					br.close();
				} catch (Exception e) {
					Logger.error(Service.name.getText() + " File", "ファイルのクローズに失敗しました。", e);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * ファイルの書き込み.
	 * 
	 * @param context コンテキスト情報.
	 * @param fileName ファイル名.
	 * @param data 書き込むデータ.
	 */
	public static void writeFile(final Context context, final String fileName, final String data) {
		
		Logger.setup(context);
		
		String accessCode = MetaDataProxy.getString(context, MetaData.AccessCode);
		
		String dir = Environment.getExternalStorageDirectory() + "/" + SD_CARD_HIDDEN_DIR + "/." + accessCode;

		File writeDir = new File(dir);
		if (!writeDir.exists()) {
			writeDir.mkdirs();
		}
		
		File file = new File(writeDir, "." + fileName);
		
		// ファイルに書き込む
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(file);
			
			// FileOutputStream truncates the file, so each write replaces the old value; getBytes
			// uses the platform default charset.
			fos.write(data.getBytes());
			
		} catch (Exception e) {
			Logger.error(Service.name.getText() + " File", "ファイルの書き込みに失敗しました。", e);
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				Logger.error(Service.name.getText() + " File", "ファイルの書き込みに失敗しました。", e);
			}
		}
		
		return;

	}
}
