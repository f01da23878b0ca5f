/*
 * Group member response: every member in list, with owner and bride also given separately.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;
import java.util.List;

/**
 * 请柬成员 invitation/groupmember 的返回
 */
public class UserBean extends BaseResponse {
	public List<HXUser> list;
	public HXUser owner;
	public HXUser bride;
}
