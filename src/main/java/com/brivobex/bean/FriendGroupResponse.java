/*
 * Response wrapping a message string and the list of circle posts, each a FriendGroupBean.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

public class FriendGroupResponse extends BaseResponse {
	private static final long serialVersionUID = 8322402891053340682L;
	public String msg;
	public List<FriendGroupBean> list;
}
