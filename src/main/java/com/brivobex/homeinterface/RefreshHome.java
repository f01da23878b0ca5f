/*
 * Callback interface with a single Refresh method for the home screen.
 */
package com.brivobex.homeinterface;

/**
 * 首页重建请柬页面的回调（由首页 Activity 实现）
 */
public interface RefreshHome {
	void Refresh();
}
