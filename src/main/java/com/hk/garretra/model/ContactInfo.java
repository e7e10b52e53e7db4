/*
 * Phone-book contact, used as the data of a type 1 ListItem. Besides name and phone it keeps
 * derived search fields: updateName sets sortKey and pinyin, and setPhone also fills phonePinyin,
 * both through PinyinUtil.
 */
package com.hk.garretra.model;

import com.hk.garretra.resolve.PinyinUtil;

import java.io.Serializable;

public class ContactInfo implements Serializable {

	private String name = "";
	private String displayName = "";
	private String sortKey = "";
	private String pinyin = "";
	private String phone = "";
	private String phonePinyin = "";
	private String accountId;
	private String[] tags = null;
	private String remark = "";

	public ContactInfo() {
	}

	public String getName() {
		return name;
	}

	public void setAccountId(String id) {
		this.accountId = id;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setName(String name) {
		// Null is ignored, so the previous name (initially "") stays.
		if (name != null) {
			this.name = name;
		}
	}

	public String getSortKey() {
		// An empty key is stored and returned as "#", so contacts never given a key through
		// updateName group under "#".
		if (sortKey.length() == 0) {
			sortKey = "#";
		}
		return sortKey;
	}

	public void updateName(String name) {
		// updateName changes only sortKey and pinyin, not the name field; the name must be
		// non-null, e.g. "  Bob " gives sortKey "bob".
		this.sortKey = name.trim().toLowerCase();
		this.setPinyin(PinyinUtil.toPinyin(name));
	}

	public String getPinyin() {
		return this.pinyin;
	}
	
	public void setPhone(String phone) {
		// Stored as given, null included, while its pinyin form is recomputed.
		this.phone = phone;
		this.setPhonePinyin(PinyinUtil.toPinyin(phone));
	}
	
	public String getPhonePinyin() {
		return this.phonePinyin;
	}
	
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	public void setPhonePinyin(String phonePinyin) {
		this.phonePinyin = phonePinyin;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}
}
