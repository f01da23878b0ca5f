/*
 * Response holding each invited friend's reply state, exposed as a public list field with no
 * accessors.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 发送邀请的好友得状态列表
 */
public class InvitationStateBean extends BaseResponse {
	private static final long serialVersionUID = 6671999825695603342L;
	/**
	 * One SendPeopleDetails per invited friend, with its reply state.
	 */
	public List<SendPeopleDetails> list;

}
