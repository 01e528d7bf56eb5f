package com.calvanex.commonlibrary.test;

import android.os.Handler;
import android.os.Message;

import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.calvanex.commonlibrary.update.UpdateDownloader;

final class TestHandler extends Handler {
	final TestActivity owner;

	TestHandler(TestActivity foo) {
		this.owner = foo;
	}

	@Override
	public void handleMessage(Message msg) {
		// 0: the login offered an upgrade; download it with the dialog and install it
		if (msg.what == 0) {
			new UpdateDownloader(owner, false, true).startUpdate((UpgradeInfo) msg.obj);
		}
	}
}
