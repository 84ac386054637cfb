/*
 * Plain JUnit checks of StringUtil's form validators, using values just inside and outside each
 * rule. For phone numbers, 11 digits starting with 1 pass, while 10 digits or a leading 2 fail.
 * For passwords, "abc123" passes, while 5 characters, a space or 17 characters fail. A digit
 * string passes as a credits number and letters do not. The test also checks getLength(null) and
 * the header values read before any init.
 */
package com.mellaren.yihubang.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellaren.yihubang.main.util.StringUtil;

import org.junit.Test;

/** Input rules of the register, password and credits forms. */
public class StringUtilTest {

	@Test
	public void formRules() {
		assertTrue(StringUtil.isPhoneNumberRight("13812345678"));
		assertFalse(StringUtil.isPhoneNumberRight("1381234567"));
		assertFalse(StringUtil.isPhoneNumberRight("23812345678"));
		assertTrue(StringUtil.isPassWord("abc123"));
		assertFalse(StringUtil.isPassWord("abc12"));
		assertFalse(StringUtil.isPassWord("abc 123"));
		assertFalse(StringUtil.isPassWord("abcdefghij1234567"));
		assertTrue(StringUtil.isCreditsNum("320100001"));
		assertFalse(StringUtil.isCreditsNum("abc"));
		// The third argument is the delta of the double overload, so the length of null must be
		// exactly 0.
		assertEquals(0, StringUtil.getLength(null), 0);
	}

	@Test
	public void headerValuesBeforeInitAreEmpty() {
		// No Robolectric runner and no init call here, so these show the values returned before
		// initialisation.
		assertEquals("", StringUtil.getPhoneIMEI());
		assertEquals("", StringUtil.getChannelName());
	}
}
