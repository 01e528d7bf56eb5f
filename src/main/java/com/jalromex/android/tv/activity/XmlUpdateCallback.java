/*
 * Receives the parsed supported-game config from ConfigLoader and stores its packages and version
 * numbers. It then marks the channel ready on the owning LogoActivity and sends message 1 to its
 * handler.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.common.ConfigListener;
import com.jalromex.android.tv.common.CalvaNexConfig;
import com.jalromex.android.tv.db.model.GameFileInfo;
import com.jalromex.android.tv.db.tables.SupportGameTable;
import com.jalromex.android.tv.db.tables.SupportGameVersionTable;

final class XmlUpdateCallback implements ConfigListener {
	private final SupportGameVersionTable configDao;
	final XmlUpdateThread updateThread;

	XmlUpdateCallback(XmlUpdateThread thread,
			SupportGameVersionTable versionTable) {
		updateThread = thread;
		configDao = versionTable;
	}

	@Override
	public final void onConfigLoaded(CalvaNexConfig config) {
		new SupportGameTable().insertAll(config.packages);
		GameFileInfo versionInfo = new GameFileInfo();
		versionInfo.setConfigVersion(config.version);
		versionInfo.setCalvanexVersion(config.calvaNexVersion);
		// This inserts a new version row, whereas XmlUpdateThread updates the row it read.
		this.configDao.insertConfigVersion(versionInfo);
		// The flag is set before message 1 is sent, so the handler can see it when it handles the
		// message.
		LogoActivity.markChannelReady(this.updateThread.activity);
		this.updateThread.activity.handler.sendEmptyMessage(1);
		return;
	}
}
