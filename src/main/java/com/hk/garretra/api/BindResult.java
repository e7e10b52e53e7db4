package com.hk.garretra.api;

public class BindResult {
	
	final RegisterApi owner;
	public String result; // [String]	结果，默认为 failed
	public String desc; // [String]	说明
	public int errcode; // [Integer]	错误代码
	public int reverse;
	public int cbMoney; // [Integer]	赠送的回拨余额
	public String bindNumber; // [String]	U号
	public String password;
	public String regDate; // [String]	注册日期
	public String phone; // [String]	绑定的手机号码
	public String needInitPwd; // [String]	"1" 新注册，初始密码为验证码
	public String deviceId;
	public String deviceName;
	
	public BindResult(RegisterApi owner) {
		this.owner = owner;
		this.result = "failed";
		this.desc = "连接服务器失败，请重试!";
		this.errcode = -1;
		this.needInitPwd = "0";
	}
}
