/*
 * Uploads a portrait image file for a given uid to /user/upload_portrait and notifies listeners
 * only when the server status reports success. Null bodies, failed statuses and malformed JSON end
 * without notifying anyone, and malformed JSON also logs a warning.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class uploadUserPortraitModel extends BaseModel {

    /**
     * Tag for the warning logged when the status JSON cannot be read.
     */
    private String TAG = "Exception";

    public uploadUserPortraitModel(Context mContext) {
        super(mContext);
    }

    public void uploadPortrait(String id, String filePath){
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // no body when the request failed
                if (jo == null) {
                    return;
                }
                try {
                    JSONObject jReturn = jo.getJSONObject("status");
                    STATUS  status_data = JSONContext.instance().parseItem(jReturn, STATUS.class);
                    // Only succeed == 1 reaches listeners. Any other value, or a missing status
                    // object, produces no call to them.
                    if(status_data!=null && status_data.succeed == 1)
                        OnMessageResponse(url,jo,status);
                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }

            }
        };

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("uid",id);
        // The path is wrapped in a File when the params are built, and nothing checks that the
        // file exists before the request is sent.
        params.put("file", new File(filePath));
        params.put("img","1");
        cb.url("/user/upload_portrait").type(JSONObject.class).params(params);
        aq.ajax(cb);

    }
}
