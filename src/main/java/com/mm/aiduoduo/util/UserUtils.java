/*
 * Starts background fetches of user info, configuration and the server list through the model
 * classes. fetchUserData runs silently. It asks for existing info when SESSION has a real uid (not
 * empty and not the literal 'null'), and for first-time info otherwise.
 */
package com.mm.aiduoduo.util;

import android.text.TextUtils;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.model.ConfigModel;
import com.mm.aiduoduo.model.UserInfoModel;
import com.mm.aiduoduo.protocol.SESSION;

public class UserUtils {
	public static void fetchUserData() {
		UserInfoModel userModel = new UserInfoModel(AiduoduoApp.appContext);
		userModel.setSilent(true);

		if (!TextUtils.isEmpty(SESSION.getInstance().uid) && !"null".equals(SESSION.getInstance().uid)) {
			userModel.getUserInfo();
		} else {
			userModel.firstUserInfo();			
		}

	}

    public static void fetchConfig() {
        // This relies on the ConfigModel constructor making getInstance() non-null. Config is
        // fetched when the model is new or when AiduoduoApp.config is still unset.
        if (ConfigModel.getInstance() == null) {
            new ConfigModel(AiduoduoApp.appContext);
            ConfigModel.getInstance().getConfig();
        } else if(AiduoduoApp.config == null) {
            ConfigModel.getInstance().getConfig();
        }
    }

    public static void fetchServerList() {
        if (ConfigModel.getInstance() == null) {
            new ConfigModel(AiduoduoApp.appContext);
        }
        ConfigModel.getInstance().getServerList();
    }
}
