package com.jalromex.android.tv.db.tables;

import android.net.Uri;

import com.jalromex.android.tv.db.DbProvider;

public final class ProviderUris {
	/**
	 * The authority is the provider's fully-qualified class name. The provider's manifest
	 * declaration must use the same string.
	 */
	public static final String authority = DbProvider.class.getName();
	public static final Uri baseUri = Uri.parse("content://" + authority + "/");
}
