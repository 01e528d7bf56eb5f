/*
 * Talks to the game service and maps its JSON reply onto ServerResponse. buildRequestBody gathers
 * device and product details into a "reqatom" object. sendRequest stamps that body with a sequence
 * id and an action, posts it through HttpJsonClient, and fills header, upgrade, advList and
 * structList for each section present in the reply. A missing section, or a JSONException while
 * reading a list, leaves the matching field null. A failed post returns a ServerResponse with all
 * four fields null.
 */
package com.calvanex.commonlibrary.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calvanex.commonlibrary.util.SystemInfo;

public final class ServerApi {

	public static ServerResponse sendRequest(JSONObject requestBody, String action) {
        ServerResponse response = new ServerResponse();
        try {
			// The sequence id is the current time in milliseconds as a decimal string. requestBody
			// is changed in place, so reusing it overwrites "sequenceid" and "action".
			requestBody.put("sequenceid", String.valueOf(System.currentTimeMillis()));
			requestBody.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        String url = "http://gameservice.example:50001/BGInvoker/request.client";
		// respBody is null after a non-200 status, a transport error or an unparsable reply.
		JSONObject respBody = HttpJsonClient.postJson(url, requestBody);

		if ( respBody != null ) {
			
			// Analyse respatom.
			JSONObject respatom = respBody.optJSONObject("respatom");
			// Each header field becomes "" when its key is missing from respatom.
			if ( respatom != null ) {
				ResponseHeader header = new ResponseHeader();
				header.sequenceId = respatom.optString("sequenceid");
				header.message = respatom.optString("message");
				header.status = respatom.optString("status");
				header.statusNum = respatom.optString("statusnum");
				response.header = header;
			}
			
			// Analyse "upgrade" if available.
			JSONObject upgrade = respBody.optJSONObject("upgrade");
			if ( upgrade != null ) {
				UpgradeInfo info = new UpgradeInfo();
				info.newVersion = upgrade.optString("newversion");
				info.upgradeType = upgrade.optString("upgradetype");
				info.url = upgrade.optString("url");
				info.upgradeDesc = upgrade.optString("upgradedesc");
				response.upgrade = info;
			}
			
			// Analyse "adv" if available.
			JSONObject adv = respBody.optJSONObject("adv");
			if ( adv != null ) {
				try {
					// getJSONArray throws when "advlist" is absent, and the catch below then
					// leaves advList null.
					JSONArray array = adv.getJSONArray("advlist");
					ArrayList<AdvertItem> list = new ArrayList<AdvertItem>();
					for ( int i = 0; i < array.length(); i++ ) {
						// Each element is cast to JSONObject, and a non-object element raises
						// ClassCastException, which this catch does not handle.
						JSONObject object = (JSONObject) array.get(i);
						AdvertItem item = new AdvertItem();
						item.advDesc = object.optString("advdesc");
						item.iconUrl = object.optString("iconurl");
						item.advTitle = object.optString("advtitle");
						item.advId = object.optString("advid");
						item.iconMd5 = object.optString("iconmd5");
						item.resUrl = object.optString("resurl");
						item.dispType = object.optString("disptype");
						item.openType = object.optString("opentype");
						list.add(item);
					}
					// The list is assigned only after every element is read, so an exception
					// partway leaves advList null rather than partial.
					response.advList = list;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Analyse "structlist" if available.
			JSONArray structlist = respBody.optJSONArray("structlist");
			if ( structlist != null ) {
				ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
				try {
					for ( int i = 0; i < structlist.length(); i++ ) {
						JSONObject object = (JSONObject) structlist.get(i);
						CategoryItem item = new CategoryItem();
						item.structId = object.optString("structid");
						item.structName = object.optString("structname");
						item.structDisplay = object.optString("structdisplay");
						item.appFileId = object.optString("appfileid");
						// order_index is kept as a string and is not parsed into a number.
						item.orderIndex = object.optString("order_index");
						item.structDesc = object.optString("structdesc");
						item.structBackground = object.optString("structbackground");
						item.structType = object.optString("structtype");
						item.structIcon = object.optString("structicon");
						categoryItems.add(item);
					}
					response.structList = categoryItems;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return response;
	}

	/**
	 * Builds the body only, holding just "reqatom". sendRequest adds "sequenceid" and "action"
	 * when it sends.
	 */
	public static JSONObject buildRequestBody(Context context, String userId, String platform,
	                                          String productId, String productVersion, String channelId) {
		JSONObject reqBody = new JSONObject();
		
		// With org.json, putting a null value removes the key, so a null device id is left out of
		// reqatom.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        String deviceType = SystemInfo.getDeviceType(context);
        // The user agent is sent as a string shaped like single-quoted JSON, for example {
        // 'MANUFACTURER':'X', 'MODEL':'Y'}.
        String userAgent = "{ 'MANUFACTURER':'" + android.os.Build.MANUFACTURER + "', 'MODEL':'" + android.os.Build.MODEL + "'}";
        // This is the numeric SDK level as text, for example "19".
        String osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.userId = userId;
		requestInfo.deviceId = deviceId;
		requestInfo.deviceType = deviceType;
		requestInfo.userAgent = userAgent;
		requestInfo.platform = platform;
		requestInfo.productId = productId;
		requestInfo.productVersion = productVersion;
		requestInfo.osVersion = osVersion;
		requestInfo.osType = "Android";
		requestInfo.channelId = channelId;
		
		// A JSONException is only printed, and the body may then lack "reqatom".
		try {
			JSONObject reqAtom = new JSONObject();
			reqAtom.put("userid", requestInfo.userId);
			reqAtom.put("deviceid", requestInfo.deviceId);
			reqAtom.put("devicetype", requestInfo.deviceType);
			reqAtom.put("useragent", requestInfo.userAgent);
			reqAtom.put("platform", requestInfo.platform);
			reqAtom.put("productid", requestInfo.productId);
			reqAtom.put("productversion", requestInfo.productVersion);
			reqAtom.put("osversion", requestInfo.osVersion);
			reqAtom.put("ostype", requestInfo.osType);
			reqAtom.put("channelid", requestInfo.channelId);
			reqBody.put("reqatom", reqAtom);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return reqBody;
	}
}
