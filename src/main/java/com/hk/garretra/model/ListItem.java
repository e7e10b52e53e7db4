/*
 * Wraps either a CallRecord (type 0) or a ContactInfo (type 1) so both adapters can read name,
 * shown number and sort key the same way. type must match the class of data, or the casts throw
 * ClassCastException.
 */
package com.hk.garretra.model;

/**
 * 列表数据项
 */
public class ListItem {
	// 0 话单记录，1 通讯录联系人
	public int type = 0;
	// 数据对象(ContactInfo, CallRecord)
	public Object data;
	
	public ListItem() {
	}
	
	public String getName() {
		if (this.type == 1) {
			return ((ContactInfo)data).getName();
		} else if (this.type == 0) {		
			return ((CallRecord)data).getName();
		} else {
			// 异常情况处理
			return "";
		}
	}
	
	public String getDisplayName() {
		if (this.type == 1) {
			return ((ContactInfo)data).getDisplayName();
		} else if (this.type == 0) {		
			// For a call record the displayed name is the number itself.
			return ((CallRecord)data).getNumber();
		} else {
			// 异常情况处理
			return "";
		}
	}
	
	public String getSortKey() {
		if (this.type == 1) {
			return ((ContactInfo)data).getSortKey();
		} else if (this.type == 0) {		
			// Call records carry no sort key and return "".
			return "";
		} else {
			// 异常情况处理
			return "";
		}
	}
}
