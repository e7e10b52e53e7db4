package com.hk.garretra.api;

public class SignInResult {
	
	final SignInApi owner;
	public String result; // [String]	结果，默认为 failed
	public String desc; // [String]	说明
	public int errcode; // [Integer]	错误代码
	
	/**
	 * Defaults report a failed connection with errcode -1 until a reply overrides them.
	 */
	public SignInResult(SignInApi owner) {
		this.owner = owner; 
		this.result = "failed";
		this.desc = "连接服务器失败，请重试!";
		this.errcode = -1;
	}
}
