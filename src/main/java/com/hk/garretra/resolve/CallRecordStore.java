/*
 * Reads the device's phone contacts and call log into three shared static lists and filters them
 * by keypad digits. load must run before the lists are useful. It fills contacts, adds starred
 * entries to frequent and sorts both. It then builds records, naming each by matching its number
 * against contacts, so contacts has to be loaded first. search turns names into keypad digits
 * through PinyinUtil. deleteSelected removes checked records from both records and the system call
 * log.
 */
package com.hk.garretra.resolve;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.hk.garretra.model.CallRecord;
import com.hk.garretra.model.ContactInfo;
import com.hk.garretra.model.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 本机联系人与通话记录
 */
public class CallRecordStore {
	/**
	 * Holds every phone row as an item of type 1; frequent holds the same item objects for starred
	 * rows, not copies.
	 */
	public static List<ListItem> contacts = new ArrayList<ListItem>();
	// 常用联系人（收藏的联系人）
	public static List<ListItem> frequent = new ArrayList<ListItem>();
	public static List<ListItem> records = new ArrayList<ListItem>();

	public static void load(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// load replaces the lists with new objects rather than clearing them, so code holding an
		// old reference keeps the previous data.
		contacts = new ArrayList<ListItem>();
		frequent = new ArrayList<ListItem>();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.STARRED }, null, null, null);
		while (cursor.moveToNext()) {
			ContactInfo info = new ContactInfo();
			info.setName(cursor.getString(0));
			info.updateName(info.getName());
			// 拨打的号码取自 displayName
			info.setDisplayName(cursor.getString(1));
			info.setPhone(cursor.getString(1));
			ListItem item = new ListItem();
			item.type = 1;
			item.data = info;
			contacts.add(item);
			// STARRED is 1 for starred contacts, which also go into frequent.
			if (cursor.getInt(2) == 1)
				frequent.add(item);
		}
		cursor.close();
		Comparator<ListItem> byLetter = new Comparator<ListItem>() {
			public int compare(ListItem a, ListItem b) {
				return sortText(a).compareTo(sortText(b));
			}
		};
		Collections.sort(contacts, byLetter);
		Collections.sort(frequent, byLetter);
		records = new ArrayList<ListItem>();
		cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
				CallLog.Calls.DURATION, CallLog.Calls.TYPE }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		while (cursor.moveToNext()) {
			// The call type column goes to the constructor, and refresh later compares it with the
			// CallLog type constants.
			CallRecord record = new CallRecord(cursor.getInt(4));
			record.setRecordId(cursor.getInt(0));
			record.setNumber(cursor.getString(1));
			// Matches against contacts loaded above, so a number with no contact gets an empty
			// name.
			record.setName(getNameByNumber(record.getNumber()));
			record.setStartTime(cursor.getLong(2));
			record.setDuration(cursor.getString(3));
			ListItem item = new ListItem();
			item.data = record;
			records.add(item);
		}
		cursor.close();
	}

	// 按首字母排序，'#' 排在最后
	private static String sortText(ListItem item) {
		// Maps '#' to '{', which follows 'z' in character order, so names with no letter sort
		// after all lettered ones; the full pinyin then orders names within a letter.
		char letter = getSortLetter(item.getSortKey());
		return (letter == '#' ? '{' : letter) + PinyinUtil.toPinyin(item.getName());
	}

	public static char getSortLetter(String sortKey) {
		String pinyin = PinyinUtil.toPinyin(sortKey);
		// An empty pinyin, or a first character outside a to z such as a digit, gives '#'.
		char letter = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
		return letter >= 'a' && letter <= 'z' ? letter : '#';
	}

	public static String getNameByNumber(String number) {
		for (ListItem item : contacts) {
			// Compares with the display name, which load fills from the number column; the first
			// match wins.
			if (item.getDisplayName().equals(number))
				return item.getName();
		}
		return "";
	}

	// 按拨号键盘输入的数字过滤：号码、全拼或首字母
	public static List<ListItem> search(List<ListItem> items, String key) {
		List<ListItem> found = new ArrayList<ListItem>();
		for (ListItem item : items) {
			String[] pins = PinyinUtil.toPinyinAndInitials(item.getName());
			// A key matches on number text, on the keypad digits of the full pinyin, or on those
			// of the initials: for 张三, zhangsan becomes 94264726 and zs becomes 97, so keys 726
			// and 97 both match.
			if (item.getDisplayName().contains(key) || PinyinUtil.toPinyinString(pins[0]).contains(key)
					|| PinyinUtil.toPinyinString(pins[1]).contains(key))
				found.add(item);
		}
		return found;
	}

	// 删除选中的通话记录（系统通话记录中一并删除）
	public static void deleteSelected(Context context) {
		for (Iterator<ListItem> it = records.iterator(); it.hasNext();) {
			CallRecord record = (CallRecord) it.next().data;
			if (record.isSelected()) {
				// Deletes by the record's _ID from the system log; removing through the iterator
				// keeps the loop valid while the list shrinks.
				context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=" + record.getRecordId(), null);
				it.remove();
			}
		}
	}
}
