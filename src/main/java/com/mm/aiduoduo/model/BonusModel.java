/*
 * Fetches two kinds of bonus list and claims a bonus, each request shown under a "hold on"
 * progress dialog. Both list requests parse "data.bonus" into the one shared bonusList. Whichever
 * reply arrives last decides its contents. List callbacks notify listeners only when the status
 * succeed field is 1. pickBonus forwards every reply, null included, straight to
 * OnMessageResponse.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.BeeFramework.view.MyProgressDialog;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.BONUS;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取红包列表及领取红包
 */
public class BonusModel extends BaseModel {
    private String TAG = "BonusModel";
    /**
     * Shared by fetchBonusList and fetchSendBonusList and refilled in place, so callers must know
     * which request filled it last.
     */
    public ArrayList<BONUS> bonusList = new ArrayList<BONUS>();

    public BonusModel(Context context) {
        super(context);
    }

    /**
     * uid is sent as a plain string parameter to /bonus/list.
     */
    public void fetchBonusList(String uid) {
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (jo == null)
                    return;
                try {
                    STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
                    if (s != null && s.succeed == 1) {
                        JSONArray array = jo.getJSONObject("data").getJSONArray("bonus");
                        List<BONUS> _infolist = JSONContext.instance().parseList(array, BONUS.class);
                        // Cleared only after parsing succeeds, so an error reply leaves the
                        // previous bonuses in place.
                        bonusList.clear();
                        bonusList.addAll(_infolist);
                        OnMessageResponse(url, jo, status);
                    }

                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }

            }
        };
        cb.url("/bonus/list").type(JSONObject.class).param("uid", uid);
        MyProgressDialog pd = new MyProgressDialog(mContext.get(), mContext.get().getResources().getString(R.string.hold_on));
        aq.progress(pd.mDialog).ajax(cb);
    }

    /**
     * Sends no user parameter; the reply overwrites the same bonusList that fetchBonusList fills.
     */
    public void fetchSendBonusList() {
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (jo == null)
                    return;
                try {
                    STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
                    if (s != null && s.succeed == 1) {
                        JSONArray array = jo.getJSONObject("data").getJSONArray("bonus");
                        List<BONUS> _infolist = JSONContext.instance().parseList(array, BONUS.class);
                        bonusList.clear();
                        bonusList.addAll(_infolist);
                        OnMessageResponse(url, jo, status);
                    }

                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }

            }
        };
        cb.url("/bonus/send_list").type(JSONObject.class);
        MyProgressDialog pd = new MyProgressDialog(mContext.get(), mContext.get().getResources().getString(R.string.hold_on));
        aq.progress(pd.mDialog).ajax(cb);
    }


    /**
     * Claims bonus_id for the current session user and leaves all judgment of the reply to the
     * listener.
     */
    public void pickBonus(String bonus_id) {
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    // There is no null or status check, so listeners also receive failed requests
                    // with a null jo.
                    OnMessageResponse(url, jo, status);
                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }

            }
        };
        Map<String, String> params = new HashMap<String, String>();
        // The session JSON is read from the SESSION singleton at call time, so the user must
        // already be logged in for it to carry anything.
        params.put("sessionstr", SESSION.getInstance().toJsonString());
        params.put("bonus_id", bonus_id);
        cb.url("/bonus/pick_bonus").type(JSONObject.class).params(params);
        MyProgressDialog pd = new MyProgressDialog(mContext.get(), mContext.get().getResources().getString(R.string.hold_on));
        aq.progress(pd.mDialog).ajax(cb);

    }
}
