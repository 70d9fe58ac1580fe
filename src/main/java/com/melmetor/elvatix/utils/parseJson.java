/*
 * Turns the merge server's authorize response into a UToken. The top-level code and msg are always
 * set, with code defaulting to -1 when absent. User fields are copied only when a data object is
 * present. Text that isn't JSON at all yields code -1 with a fixed message, the same code callers
 * see for a missing code field.
 */
package com.melmetor.elvatix.utils;

import com.melmetor.elvatix.bean.UToken;

import org.json.JSONObject;

/**
 * 解析 /oauth/authorize 的返回:
 * {"code":0,"msg":"success","data":{"userID","sdkUserID","token","channelid","age","realName","resumeGame","realExt"}}
 */
public class parseJson {

    public static UToken parseAuthResult(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            UToken token = new UToken(obj.optInt("code", -1), obj.optString("msg"));
            JSONObject data = obj.optJSONObject("data");
            // Without a data object the token carries only code and msg. Fields missing inside
            // data become "" or 0 through optString and optInt.
            if (data != null) {
                token.setUserID(data.optString("userID"));
                token.setSdkUserID(data.optString("sdkUserID"));
                token.setToken(data.optString("token"));
                token.setChannelid(data.optString("channelid"));
                token.setAge(data.optInt("age"));
                token.setRealName(data.optString("realName"));
                token.setResumeGame(data.optString("resumeGame"));
                token.setRealExt(data.optString("realExt"));
            }
            return token;
        } catch (Exception e) {
            Logs.e("parseAuthResult", e.toString());
            return new UToken(-1, "融合返回数据解析错误");
        }
    }
}
