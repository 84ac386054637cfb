/*
 * Constant codes named after fragments: five in the 10001–10005 range and two in 20001–20002, so
 * the two groups never collide.
 */
package com.mellaren.yihubang.main.fragment;

public class FragmentUtil {
	public static final int FRAGMENT_SQUARE = 10001;
	public static final int FRAGMENT_TUCAO = 10002;
	public static final int FRAGMENT_CHAT = 10003;
	public static final int FRAGMENT_SCHEDULE = 10004;
	public static final int FRAGMENT_ME = 10005;

	public static final int FRAGMENT_MESSAGE = 20001;
	public static final int FRAGMENT_FRIENDS = 20002;
	
}
