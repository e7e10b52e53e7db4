/*
 * Reacts to a broadcast by reading the bound user's phone and user name from CPMethod and handing
 * them to UserInfoModel.updatePhoneNumber. The user name falls back to the phone when it is empty.
 * Because the model is created only when the field is null, one receiver instance sends the update
 * at most once.
 */
package com.mm.aiduoduo.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hk.garretra.CPMethod;
import com.mm.aiduoduo.model.UserInfoModel;

public class CPBindReceiver extends BroadcastReceiver {
    /**
     * Stays null until the first broadcast that has a non-empty phone; after that it blocks any
     * further updates from this instance.
     */
    private UserInfoModel userInfoModel;

    @Override
    public void onReceive(Context context, Intent intent) {

        // When CPMethod.isUserBinded returns false, the receiver does nothing.
        boolean isBinded = CPMethod.isUserBinded(context);
        if (!isBinded) {
            return;
        }
        String phone = CPMethod.getUserPhone(context);
        String ucallid = CPMethod.getUserName(context);
        // For example, a phone of "138..." and an empty user name sends the phone as both
        // arguments.
        if (TextUtils.isEmpty(ucallid)) {
            ucallid = phone;
        }
        if (!TextUtils.isEmpty(phone) && userInfoModel == null) {
            userInfoModel = new UserInfoModel(context);
            userInfoModel.updatePhoneNumber(phone, ucallid);
        }
    }

}
