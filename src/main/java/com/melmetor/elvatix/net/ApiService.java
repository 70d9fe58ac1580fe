/*
 * Retrofit declarations of five POST endpoints. Each method returns an RxJava Observable that
 * performs the call when subscribed. Every path starts with a slash, so Retrofit resolves it
 * against the host root of the base URL.
 */
package com.melmetor.elvatix.net;

import com.melmetor.elvatix.bean.api.BaseResponse;
import com.melmetor.elvatix.bean.api.InitBean;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

public interface ApiService {
    /**
     * FormUrlEncoded with FieldMap sends each map entry as a form field in the request body.
     */
    @FormUrlEncoded
    @POST("/oauth/authorize")
    Observable<JsonObject> autoUser(@FieldMap Map<String, String> params);

    /**
     * Sent with an empty body; the reply is parsed into BaseResponse wrapping InitBean.
     */
    @POST("/scada/active")
    Observable<BaseResponse<InitBean>> init();

    @FormUrlEncoded
    @POST("/payment/create")
    Observable<JsonObject> createOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/cp/payNotify/10000")
    Observable<JsonObject> payNotify(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/scada/gameData")
    Observable<BaseResponse<Object>> submitExtraData(@FieldMap Map<String, String> params);

}
