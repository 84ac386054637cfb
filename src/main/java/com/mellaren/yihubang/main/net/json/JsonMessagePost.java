/*
 * Declares no fields of its own, so it carries exactly the fields of JsonSquareInfo.
 */
package com.mellaren.yihubang.main.net.json;

/**
 * The post a notice message (50002) is about: the square post's fields.
 */
public class JsonMessagePost extends JsonSquareInfo {
	private static final long serialVersionUID = 1L;
}
