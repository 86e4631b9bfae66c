/*
 * Stores and reads byte files in one cache directory, which is chosen by the first saveFile call;
 * both methods are synchronized on the class.
 */
package com.rallara.gameplatform.statistics.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {
	/**
	 * Stays null until saveFile first runs; readFile uses whatever value it holds at that moment
	 * as the parent directory.
	 */
	private static File mCacheDir;
	
	/**
	 * 读取文件
	 * @param filename
	 * @return
	 */
	public static synchronized byte[] readFile(String filename) {
		File file = new File(mCacheDir, filename);
		byte[] datas = null;
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				// Reads available() bytes in a single read; any exception makes the method return
				// null, the same as a missing file.
				datas = new byte[fis.available()];
				fis.read(datas);
				fis.close();
			} catch (Exception e) {
				datas = null;
			}
		}
		return datas;
	}

	/**
	 * 保存文件
	 * @param context
	 * @param filename
	 * @param datas
	 */
	public static synchronized void saveFile(Context context, String filename, byte[] datas) {
		if (mCacheDir == null) {
			// Uses a rallara_cache folder on mounted external storage, otherwise the app's
			// internal files directory; the choice is made once and then reused.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mCacheDir = new File(Environment.getExternalStorageDirectory(), "rallara_cache");
			} else {
				mCacheDir = context.getFilesDir();
			}
		}
		if (!mCacheDir.exists()) {
			mCacheDir.mkdir();
		}
		
		File file = new File(mCacheDir, filename);
		
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Opening the stream without append replaces the whole earlier content of the file.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(datas);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
