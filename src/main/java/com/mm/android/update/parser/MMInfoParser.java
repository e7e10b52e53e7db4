/*
 * Reads an XML update description into an UpdateInfo with Android's pull parser. It takes the text
 * of each recognised start tag at any depth, so a later tag with the same name overwrites an
 * earlier one. A parse error, or a description without a version code, gives null.
 */
package com.mm.android.update.parser;

import android.util.Xml;

import com.mm.android.update.UpdateInfo;
import com.mm.android.update.XMLConstants;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The XML description: under any root, the elements XMLConstants names, e.g.
 * &lt;update&gt;&lt;versioncode&gt;3&lt;/versioncode&gt;&lt;versionname&gt;1.2&lt;/versionname&gt;&lt;url&gt;http://…/aiduoduo.apk&lt;/url&gt;&lt;descriphtion&gt;…&lt;/descriphtion&gt;&lt;/update&gt;.
 */
public class MMInfoParser implements InfoParser {

	@Override
	public UpdateInfo parse(String content) {
		UpdateInfo info = new UpdateInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (XMLConstants.versionCode.equals(name)) {
					// A non-numeric code throws NumberFormatException, and the catch below turns
					// that into null. For example, " 3 " trims to 3.
					info.setVersionCode(Integer.parseInt(parser.nextText().trim()));
				} else if (XMLConstants.versionName.equals(name)) {
					info.setVersionName(parser.nextText().trim());
				} else if (XMLConstants.downloadURL.equals(name)) {
					info.setDownloadUrl(parser.nextText().trim());
				} else if (XMLConstants.descriphtion.equals(name)) {
					info.setUpdateDesc(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			return null;
		}
		return info.getVersionCode() != null ? info : null;
	}
}
