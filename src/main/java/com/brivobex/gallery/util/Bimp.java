/*
 * Shared static list of chosen image paths; AlbumActivity clears and refills this same object
 * rather than replacing it.
 */
package com.brivobex.gallery.util;

import java.util.ArrayList;

/**
 * 相册多选的结果：已选图片的本地文件路径。AlbumActivity 点"完成"时写入，调用方直接读取
 */
public class Bimp {
	public static ArrayList<String> tempSelectBitmap = new ArrayList<String>();
}
