/*
 * Wraps three message requests, each sent through an AiduoduoCallback and aq.ajax. The list and
 * delete calls parse the reply into the public fields infolist and infodelect. They call
 * OnMessageResponse only when the status succeed field is 1. A JSON error is logged and nobody is
 * notified. The send call notifies on any non-null reply whatever its status. Only the list
 * request shows a progress dialog.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.BeeFramework.view.MyProgressDialog;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.AMESSAGE;
import com.mm.aiduoduo.protocol.AMESSAGEDEL;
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
 * 用于根据user_id获取用户的消息
 */
public class AMessageModel extends BaseModel {
    /**
     * Log tag shared by every callback in this class.
     */
    private String TAG = "Exception";
    /**
     * The same list object is kept for the model's lifetime and is refilled in place, so adapters
     * holding the reference see new contents.
     */
    public ArrayList<AMESSAGE> infolist = new ArrayList<AMESSAGE>();
    public AMessageModel(Context context) {
        super(context);
    }

    /**
     * Requests /message/list for the given uid while a "hold on" progress dialog is shown.
     */
    public void fetchInfoList(int uid) {
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // A null reply returns quietly, so listeners get no callback for a failed request.
                if (jo == null)
                    return;
                try {
                    STATUS s = JSONContext.instance().parseItem(
                            jo.getJSONObject("status"), STATUS.class);
                    if(s !=null && s.succeed == 1){
                        JSONArray array = jo.getJSONObject("data").getJSONArray("messages");
                        List<AMESSAGE> _infolist = JSONContext.instance().parseList(array, AMESSAGE.class);

                        // The list is emptied only after the new array has parsed, so a failed or
                        // unsuccessful reply keeps the previous messages.
                        infolist.clear();
                        infolist.addAll(_infolist);
                        OnMessageResponse(url, jo, status);
                    }

                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }

            }
        };
        cb.url("/message/list").type(JSONObject.class).param("uid",uid);
        // mContext.get() supplies both the dialog's context and its hold_on text.
        MyProgressDialog pd = new MyProgressDialog(mContext.get(), mContext.get().getResources().getString(R.string.hold_on));
        aq.progress(pd.mDialog).ajax(cb);
    }

    //删除消息
    public AMESSAGEDEL infodelect=new AMESSAGEDEL();
    /**
     * Sends uid and msg_id to /message/del without a progress dialog. On success, infodelect is
     * replaced with the parsed "data" object.
     */
    public void fetchInfoListDelect(int uid,int msg_id){
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (jo == null)
                    return;
                try {
                    STATUS s = JSONContext.instance().parseItem(
                            jo.getJSONObject("status"), STATUS.class);


                    if(s!=null && s.succeed == 1){
                        JSONObject message = jo.getJSONObject("data");
                        // The field object is replaced rather than updated, so a reference to the
                        // old AMESSAGEDEL taken earlier does not change.
                        infodelect = JSONContext.instance().parseItem(message,AMESSAGEDEL.class);

                        OnMessageResponse(url, jo, status);
                    }

                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }

            }
        };
        Map<String,Object> params=new HashMap<String ,Object>();
        params.put("uid",uid);
        params.put("msg_id",msg_id);

        cb.url("/message/del").type(JSONObject.class).params(params);
        aq.ajax(cb);
    }

    //发送消息
    public void sendMessage(String target_id,String subject,String message) {
         AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    // The status is not checked here; the listener has to inspect jo itself to
                    // tell success from failure.
                    if(jo != null){
                         OnMessageResponse(url, jo, status);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionstr", SESSION.getInstance().toJsonString());
        params.put("target_id", target_id);
        params.put("subject", subject);
        params.put("message", message);

        cb.url("/message/send").type(JSONObject.class).params(params);
        aq.ajax(cb);
    }
}
