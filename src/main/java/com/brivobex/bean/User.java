/*
 * Same fields as UserInfoEntity; it adds only a serialization version id.
 */
package com.brivobex.bean;

import com.brivobex.entity.UserInfoEntity;

/**
 * 微信登录返回的用户信息，字段与 UserInfoEntity 相同
 */
public class User extends UserInfoEntity {
	private static final long serialVersionUID = 1L;
}
