package com.mellaren.yihubang.chat.domain;

/**
 * Plain holder with public fields; nothing here checks or limits the values.
 */
public class VideoEntity {

	public int ID;//视频的id 
	
	public String filePath;//视频的路径 
	
	public String title;//视频的标题
	
	public int size;//视频的大小
	
	public int duration;//视频的时长

}
