/*
 * Loads a menu definition from an XML asset on its own thread and hands the result to a callback.
 * run() pulls the file with XmlPullParser, starts a MenuInfo at the Calvanex_Menu tag, fills its
 * version and content fields from later tags, and collects one MenuKey per KeyDetails tag. It then
 * attaches the list and calls onMenuLoaded. Set the callback before start(), since run() reads it
 * once at the end.
 */
package com.calvanex.api.c;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置加载器
 */
public final class MenuLoader extends Thread {
	
	private MenuCallback callback;
	private String		 assetPath;	  //配置文件地址
	private Context 	 context;	  //上下文
	
	public MenuLoader(Context context,String assetpath) {
		this.context=context;
		assetPath=assetpath;
	}
	
	/**
	 * 设置解析完成后回调
	 * @param callback
	 */
	public final void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

	/**
	 * 加载配置文件
	 */
	@Override
	public void run() {
		// Parses tags in any order, but version, content_infomation and KeyDetails expect
		// Calvanex_Menu earlier, or info is null and the parse aborts.
		MenuKey menuKey;
		MenuInfo info = null;
		ArrayList keyList = new ArrayList();
		try {
			// With a null context nothing is read and the callback never runs.
			if (context!=null) {
				// 输入流
				InputStream is = context.getAssets().open(assetPath);
		          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		          XmlPullParser xpp = factory.newPullParser();
		          xpp.setInput(is, "UTF-8");
		          
		          //遍历
		          int eventType = xpp.getEventType();
		          while (eventType != XmlPullParser.END_DOCUMENT) {
		             switch (eventType) {
		             case XmlPullParser.START_TAG:
		                if ("Calvanex_Menu".equals(xpp.getName())) {
		            	   info = new MenuInfo();
		            	   info.menuName = xpp.getAttributeValue(0);
		                } else if ("version".equals(xpp.getName())) {
		                	info.version = xpp.nextText();
		                } else if("content_infomation".equals(xpp.getName())) {
		                	// Attributes are read by position, not by name, so their order in the
		                	// file matters.
		                	info.contentAttribute1 = xpp.getAttributeValue(0);
		                	info.contentAttribute2 = xpp.getAttributeValue(1);
		                	info.contentAttribute3 = xpp.getAttributeValue(2);
		                	info.contentAttribute4 = xpp.getAttributeValue(3);
		                } else if("KeyDetails".equals(xpp.getName()))
		                {
		                	menuKey = new MenuKey();
		                	menuKey.keyName 	= 	xpp.getAttributeValue(0);
		                	// A non-numeric code or value throws NumberFormatException, which ends
		                	// the whole parse with no callback.
		                	menuKey.keyCode		=	Integer.valueOf(xpp.getAttributeValue(1));
		                	menuKey.keyValue	=	Integer.valueOf(xpp.getAttributeValue(2));
		                	menuKey.keyAlias	=	xpp.getAttributeValue(3);
		                	keyList.add(menuKey);
		                }
		               break;
		             }
		             eventType = xpp.next();
		          }
				// A file without Calvanex_Menu leaves info null and throws here.
				info.keys = keyList;
				// Without a callback, the parsed menu is dropped.
				if (callback!=null) 
					callback.onMenuLoaded(info);
			}
		} catch (Exception e) {
			new StringBuilder(assetPath).append(" ERROR on xml parse:\n").append(e.getMessage()).toString();
		}
	}
}
