package com.mm.android.update.parser;

import com.mm.android.update.UpdateInfo;

public interface InfoParser {
	/** The version the description tells of, or null when it tells none. */
	UpdateInfo parse(String content);
}
