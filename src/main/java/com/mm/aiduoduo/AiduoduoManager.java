/*
 * The callback runs synchronously on the caller's thread before registerApp returns.
 */
package com.mm.aiduoduo;

/**
 * 应用启动或回到前台时登记。没有外部登记服务，直接告诉调用者登记成功。
 */
public class AiduoduoManager {

	public interface RegisterApp {
		void onRegisterResponse(boolean success);
	}

	public static void registerApp(RegisterApp registerApp) {
		registerApp.onRegisterResponse(true);
	}
}
