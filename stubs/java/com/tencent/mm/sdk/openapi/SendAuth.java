/*
 * Stands in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.openapi): signing in with WeChat; its
 * response carries the sign-in code as token.
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {
	public static final int TYPE = 1;

	public static class Resp extends BaseResp {
		public String token;

		public Resp() {
			super(TYPE);
		}
	}
}
