/*
 * Holds the outcome of a platform login, meaning a user id, one platform's token, the platform id
 * and extra text, and writes each of these to a JSONObject under matching keys.
 */
package com.norlero.eu.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public String uid;
    public String access_token;
    public String id_token;
    public int platform_type_id;
    public String extra;

    /**
     * Everything starts as an empty string or 0, so a field that was never set serializes as an
     * empty value.
     */
    public UserInfo() {
        uid = "";
        access_token = "";
        id_token = "";
        platform_type_id = 0;
        extra = "";
    }

    public JSONObject convertToJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("uid", uid);
        jo.put("access_token", access_token);
        jo.put("platform_type_id", platform_type_id);
        jo.put("id_token", id_token);
        jo.put("extra", extra);
        return jo;
    }
}
