/*
 * One Retrofit call that POSTs a JsonObject to fcm/send with caller-supplied headers and returns
 * the JSON reply as a plain Call.
 */
package api;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 谷歌通道Api
 */

public interface FcmApi {
    @POST("fcm/send")
    retrofit2.Call<JsonObject> sendFcmMessage(@HeaderMap Map<String, String> headers, @retrofit2.http.Body() JsonObject body);
}
