/*
 * Loads the ad player list from /ad into playersList and then notifies listeners through
 * OnMessageResponse. The shared instance is created lazily on the application context by
 * getInstance. The constructor is still public, so other instances can exist alongside it, each
 * with its own list.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.protocol.PLAYER;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModel extends BaseModel {
    protected static final String TAG = "AdModel";
    /**
     * Refilled in place, and only with a non-empty result.
     */
    public ArrayList<PLAYER> playersList = new ArrayList<PLAYER>();

    public static AdModel _instance = null;
    /**
     * The first call builds the instance on AiduoduoApp.appContext; later calls return that same
     * object.
     */
    public static AdModel getInstance(){
        if(_instance == null){
            _instance = new AdModel(AiduoduoApp.appContext);
        }
        return _instance;
    }
    public AdModel(Context context) {
        super(context);
    }

    public void fetchAd() {
        AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (jo == null)
                    return;
                try {
                    STATUS  s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
                    if(s !=null && s.succeed == 1){
                        JSONObject data = jo.getJSONObject("data");
                        JSONArray array = data.getJSONArray("player");
                        List<PLAYER> playersListLocal = JSONContext.instance().parseList(array, PLAYER.class);
                        // With three stored players and a reply whose "player" array is empty, the
                        // list keeps the three and listeners are still notified.
                        if (playersListLocal != null && playersListLocal.size() > 0) {
                            playersList.clear();
                            playersList.addAll(playersListLocal);
                        }
                        OnMessageResponse(url, jo, status);
                    }
                } catch (JSONException e) {
                    // A missing "data" or "player" key lands here, so no notification is sent.
                    Log.e(TAG, e.getMessage());
                }
            }
        };
        cb.url("/ad").type(JSONObject.class);
        aq.ajax(cb);
    }
}
