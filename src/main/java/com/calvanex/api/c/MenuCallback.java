/*
 * Receives a MenuInfo once a menu configuration has finished loading.
 */
package com.calvanex.api.c;

/**
 * 配置加载完成回调
 */
public interface MenuCallback {
	void onMenuLoaded(MenuInfo info);
}
