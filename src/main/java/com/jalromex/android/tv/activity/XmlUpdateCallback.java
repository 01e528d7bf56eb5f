package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.common.ConfigListener;
import com.jalromex.android.tv.common.CalvaNexConfig;
import com.jalromex.android.tv.db.model.GameFileInfo;
import com.jalromex.android.tv.db.tables.SupportGameTable;
import com.jalromex.android.tv.db.tables.SupportGameVersionTable;

/**
 * Receives the parsed support XML, stores its packages and version, then tells LogoActivity this
 * step is done.
 */
final class XmlUpdateCallback implements ConfigListener {
	private final SupportGameVersionTable configDao;
	final XmlUpdateThread updateThread;

	XmlUpdateCallback(XmlUpdateThread paramXmlUpdateThread,
			SupportGameVersionTable paramConfigVersion) {
		updateThread = paramXmlUpdateThread;
		configDao = paramConfigVersion;
	}

	@Override
	public final void onConfigLoaded(CalvaNexConfig paramCalvaNexConfig) {
		// Rows are inserted without clearing existing ones first.
		new SupportGameTable().insertAll(paramCalvaNexConfig.packages);
		GameFileInfo localAppConfig = new GameFileInfo();
		localAppConfig.setConfigVersion(paramCalvaNexConfig.version);
		localAppConfig.setCalvanexVersion(paramCalvaNexConfig.calvaNexVersion);
		// Stores version in the configVersion field and the CalvaNex version in the calvanexVersion field.
		this.configDao.insertConfigVersion(localAppConfig);
		LogoActivity.markChannelReady(this.updateThread.activity);
		this.updateThread.activity.handler.sendEmptyMessage(1);
		return;
	}
}
