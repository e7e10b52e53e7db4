/*
 * Sends a new nickname and sex to /user/edit_info along with the current session JSON. Every reply
 * goes to listeners through OnMessageResponse, a null one included. Any JSONException it raises is
 * only printed.
 */
package com.mm.aiduoduo.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.sys.AiduoduoCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户昵称和性别
 */
public class EditInfoModel extends BaseModel {
    /**
     * Declared but not used by any call in this class.
     */
    private String TAG = "Exception";

    public EditInfoModel(Context context) {
        super(context);
    }

    public void editInfo(String nickname,String sex) {
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    // The status is not checked here, so the listener must read it from jo to
                    // learn whether the edit took effect.
                    OnMessageResponse(url, jo, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String,Object> params=new HashMap<String ,Object>();
        params.put("sessionstr",SESSION.getInstance().toJsonString());
        params.put("nickname",nickname);
        params.put("sex",sex);

        cb.url("/user/edit_info").type(JSONObject.class).params(params);
        aq.ajax(cb);
    }

}
