// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.file;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
	private FileUtil() {
	}

	/** The kit's folder on external storage, ending with a separator. */
	public static String getSavePath() {
		return new File(Environment.getExternalStorageDirectory(), "statistcs_http").getPath() + File.separator;
	}

	public static void createNewFile(String path, byte[] data) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
