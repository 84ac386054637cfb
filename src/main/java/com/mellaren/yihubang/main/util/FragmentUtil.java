/*
 * Integer keys for the main activity's fragments; the 1000x and 2000x values form two separate
 * ranges and no two keys are equal.
 */
package com.mellaren.yihubang.main.util;

/*
*main activity中 fragment的 键值对
 */
public class FragmentUtil {
	public static final int FRAGMENT_SQUARE = 10001;
	public static final int FRAGMENT_TUCAO = 10002;
	public static final int FRAGMENT_CHAT = 10003;
	public static final int FRAGMENT_SCHEDULE = 10004;
	public static final int FRAGMENT_ME = 10005;
	public static final int FRAGMENT_MAIN_SQUARE = 10006;
	public static final int FRAGMENT_MAIN_ACTIVITY = 10007;
	public static final int FRAGMENT_MESSAGE = 20001;
	public static final int FRAGMENT_FRIENDS = 20002;

}
