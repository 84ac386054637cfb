package com.mellaren.yihubang.applib.utils;

/**
 *data 实体类
 */
public class RegisterSuccessEntity {
	private RegisterUserEntity userInfoEntity = null;

	public RegisterUserEntity getUserInfoEntity() {
		return userInfoEntity;
	}

	public void setUserInfoEntity(RegisterUserEntity userInfoEntity) {
		this.userInfoEntity = userInfoEntity;
	}

}
