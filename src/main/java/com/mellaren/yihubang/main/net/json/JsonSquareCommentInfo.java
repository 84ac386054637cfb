package com.mellaren.yihubang.main.net.json;

/**
 * 广场评论模型
 * 
 *
 */
public class JsonSquareCommentInfo {
	
}
