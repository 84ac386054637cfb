/*
 * Describes one image by id and two paths, and carries a selection flag.
 */
package com.mellaren.yihubang.main.pic;

import java.io.Serializable;

/**
 * 图片的类
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	/**
	 * Starts unselected for every new item.
	 */
	public boolean isSelected = false;
	
	

}
