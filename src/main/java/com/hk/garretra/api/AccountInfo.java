package com.hk.garretra.api;

public class AccountInfo {
	
	final AccountInfoApi owner;
	public String result; // [String]	结果，默认为 failed
	public String desc; // [String]	说明
	public int uMoney; // [Integer]	帐户余额（分）
	public int cbMoney; // [Integer]	回拨余额（分）
	public String acctVal; // [String]	帐户有效期
	public int givenMoney; // [Integer]	赠送余额（分）
	public String givenAccVal; // [String]	赠送有效期
	public int uCardMoney; // [Integer]	U卡余额（分）
	public String uCardAccVal; // [String]	U卡有效期
	
	public AccountInfo(AccountInfoApi owner) {
		this.owner = owner;
		this.result = "failed";
		this.desc = "连接服务器失败，请重试!";
	}
}
