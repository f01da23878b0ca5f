/*
 * Response carrying a list of circle detail entries, each a CircleDetailsItemsBean, in its detail
 * field.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseResponse;

import java.util.List;

/**
 * 朋友圈详情
 */
public class CircleDetailsBean extends BaseResponse {
	private static final long serialVersionUID = -2338451297560652668L;
	public List<CircleDetailsItemsBean> detail;

}
