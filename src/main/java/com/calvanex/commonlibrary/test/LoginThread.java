/*
 * Sends a login request off the UI thread. When the reply carries upgrade info, it overwrites that
 * info's download link, description and version text with fixed values. It then posts the info to
 * the activity's handler as message 0.
 */
package com.calvanex.commonlibrary.test;

import android.os.Message;

import com.calvanex.commonlibrary.model.ServerApi;
import com.calvanex.commonlibrary.model.ServerResponse;

import org.json.JSONObject;

final class LoginThread extends Thread {
	final TestActivity activity;
	
	LoginThread(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject reqBody = ServerApi.buildRequestBody(activity, "userID", "A",
				"test","test","");
		ServerResponse resp = ServerApi.sendRequest(reqBody, "loginandroid");
		Message msg = activity.handler.obtainMessage();
		// No message is posted when the reply has no upgrade, so the handler only hears of logins
		// that offer one.
		if (resp.upgrade != null) {
			resp.upgrade.url = "http://203.0.113.10:9990/comms/client_update.apk?name=client_update";
			resp.upgrade.upgradeDesc = "欢迎您跟新";
			resp.upgrade.newVersion = "游戏机顶盒测试升级包";
			msg.obj = resp.upgrade;
			msg.what = 0;
			activity.handler.sendMessage(msg);
		}
	}
}
