package com.calvanex.api.c;

/**
 *<pre>
 *
 *<b>Description</b>: 菜单子项-键
 *
 */
public final class MenuKey {

	/**
	 * Public fields filled positionally from KeyDetails attributes.
	 */
	public  String	keyName;//键名
	public  int		keyCode;//键值
	public  int		keyValue;//映射键值
	public	String  keyAlias;//名称
}
