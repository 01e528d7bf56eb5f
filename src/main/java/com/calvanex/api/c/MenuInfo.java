package com.calvanex.api.c;

import java.util.ArrayList;

/**
 *<pre>
 *
 *<b>Description</b>: 菜单配置
 *
 */
public final class MenuInfo {

	/**
	 * Public fields filled by MenuLoader: the Calvanex_Menu name, the version text, the four
	 * content_infomation attributes in file order, and the keys (MenuKey).
	 */
	public String		menuName;
	public String		version;
	public String		contentAttribute1;
	public String		contentAttribute2;
	public String		contentAttribute3;
	public String		contentAttribute4;
	public ArrayList	keys;
}
