/*
 * One call-log entry, used as the data of a type 0 ListItem in RecordAdapter. The setters for
 * number and name replace null with "", and those for duration and cost replace null or "" with
 * "0", so these getters never return null. Start and end times are boxed Longs that stay null
 * until they are set.
 */
package com.hk.garretra.model;

/**
 * 通话记录
 */
public class CallRecord {
	
	// 记录ID
	private int recordId;
	// 电话号码
	private String number = "";
	// 电话簿记录名称
	private String name = "";
	// 通话开始时间
	private Long startTime;
	// 通话结束时间
	private Long endTime;
	// 呼叫时长
	private String duration = "0";
	// 话费
	private String cost = "0";
	// 通话类型
	private int callType = 0;
	
	// 是否选中的状态
	private boolean selected = false;
	
	/**
	 * RecordAdapter shows type 1 as an answered incoming call, 3 as missed, and any other value as
	 * outgoing.
	 */
	public CallRecord(int type) {
		this.callType = type;
	}
	
	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	
	// 设置电话号码
	public void setNumber(String number) {
		this.number = number == null ? "" : number;
	}

	public String getNumber() {
		return number;
	}

	// 设置电话簿记录名称
	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}
	
	// 设置通话开始时间。
	public void setStartTime(Long startDate) {
		this.startTime = startDate;
	}
	
	public Long getStartTime() {
		// Null until setStartTime is called. RecordAdapter unboxes this value when formatting, so
		// it must be set before the record is displayed.
		return startTime;
	}
	
	// 设置通话结束时间。
	public void setEndTime(Long endDate) {
		this.endTime = endDate;
	}
	
	public Long getEndTime() {
		return endTime;
	}
	
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		// For example, null or "" becomes "0", and "35" is kept.
		this.duration = duration == null || duration.length() == 0 ? "0" : duration;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost == null || cost.length() == 0 ? "0" : cost;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Toggled by RecordClickListener in edit mode, and cleared for every record by
		// RecordAdapter.setEditMode(false).
		this.selected = selected;
	}
}
