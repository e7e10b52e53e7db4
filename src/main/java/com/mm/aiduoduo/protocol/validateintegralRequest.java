/*
 * Holds a request made of a session object and an integral string, stored as a table row through
 * the Model base and converted to and from JSON. fromJson always builds a new SESSION from the
 * nested object, even if that object is absent. toJson writes the session only when it is set, but
 * always writes the integral.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "validateintegralRequest")
public class validateintegralRequest extends Model {

    @Column(name = "session")
    public SESSION session;

    @Column(name = "integral")
    public String integral;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return;

        SESSION session = new SESSION();
        session.fromJson(jsonObject.optJSONObject("session"));
        this.session = session;

        integral = jsonObject.optString("integral");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        if (session != null)
            jsonObject.put("session", session.toJson());

        jsonObject.put("integral", integral);

        return jsonObject;
    }
}
