/*
 * Groups images under one bucket name, with public fields and no methods.
 */
package com.mellaren.yihubang.main.pic;

import java.util.List;

/**
 * 图片文件夹类
 */
public class ImageBucket {
	/**
	 * Kept apart from imageList, so it only matches the list's size if callers keep it so.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
