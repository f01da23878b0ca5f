package com.brivobex.utils;

import java.io.File;
import java.util.List;

public final class CommonUtils {
	private CommonUtils() {
	}

	/**
	 * 删除上传后不再需要的临时图片
	 */
	public static void delFile(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path != null) {
				new File(path).delete();
			}
		}
	}
}
