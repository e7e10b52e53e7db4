/*
 * Fetches smiley images over the network on a background thread and saves each one at the local
 * path SmileyImageGetter.smileyPath gives for it. Smileys whose path is null or whose file already
 * exists are skipped. One shared instance is created lazily.
 */
package com.mm.aiduoduo.sys;

import com.mm.aiduoduo.model.Smiley;
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台把表情图片存到本地，文件名与 SmileyImageGetter 查找的一致
 */
public class RemoteHandler {
	private static RemoteHandler instance;

	public static RemoteHandler instance() {
		if (instance == null) {
			instance = new RemoteHandler();
		}
		return instance;
	}

	public void loadSmily(List<Smiley> smileys) {
		// The thread works on a copy, so the caller can change its own list afterwards without
		// affecting the loop.
		final List<Smiley> list = new ArrayList<Smiley>(smileys);
		new Thread() {
			@Override
			public void run() {
				for (Smiley smiley : list) {
					String path = SmileyImageGetter.smileyPath(smiley.path);
					if (path == null || new File(path).exists())
						continue;
					try {
						new File(path).getParentFile().mkdirs();
						try (InputStream in = new URL(smiley.path).openStream(); OutputStream out = new FileOutputStream(path)) {
							in.transferTo(out);
						}
					} catch (Exception e) {
						// A partly written file is removed, so the next run won't skip it as
						// already present.
						new File(path).delete();
					}
				}
			}
		}.start();
	}
}
