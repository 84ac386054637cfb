/*
 * Holds only the callback interface for passing a changed nickname.
 */
package com.mellaren.yihubang.main.listener;

/**
 * 更新用户昵称
 * @file UserNicknameUpdateUtil.java
 */
public class UserNicknameUpdateUtil {

	public interface UpdateNicknameListener{
		public void updateNickname(String nickname);
	}
}
