/*
 * Returns a file's size in MiB as bytes / 1024 / 1024: 1572864 bytes gives 1.5, and a missing file
 * gives 0.
 */
package com.cydadex.inspec.support.utils;

import java.io.File;

/**
 *类说明：文件大小（单位 M）
 */

public class FileSizeUtils {

	public static double getFileSize(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return 0;
		}
		return new File(filePath).length() / 1024.0 / 1024.0;
	}
}
