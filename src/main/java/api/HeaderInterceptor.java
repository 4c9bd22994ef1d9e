/*
 * Adds a fixed set of headers to each outgoing OkHttp request: client type, app version name and
 * code, device id, network class and the stored session. It then logs the headers with the session
 * masked and passes the request on.
 */
package api;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.util.ClientUtil;
import app.util.CommonPrefs;
import app.util.DeviceIdUtil;
import app.util.LogUtil;
import app.util.NetworkUtils;

import app.AppContext;

public class HeaderInterceptor implements Interceptor {

    /**
     * Keeps printable ASCII (codes 32 to 126) and writes every other char as a backslash-u escape
     * of four lowercase hex digits, so the value stays within the characters OkHttp accepts in a
     * header. For example é becomes the six characters backslash, u, 0, 0, e, 9. Null or empty
     * input gives an empty string.
     */
    private String escapeUnicode(String input) {
        if(TextUtils.isEmpty(input)) {
            return "";
        }
        StringBuffer escaped = new StringBuffer();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c > 31 && c < 127) {
                escaped.append(c);
            } else {
                escaped.append(String.format("\\u%04x", Integer.valueOf(c)));
            }
        }
        return escaped.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Context ctx = AppContext.getInstance().getContext();
        String session = escapeUnicode(CommonPrefs.getInstance().getSession());

        // header() replaces any value the caller already set under the same name, so these values
        // take precedence over the caller's.
        Request request = chain.request().newBuilder()
                .header("Content-Type", "text/html; charset=UTF-8")

                .header("Connection", "keep-alive")
                .header("Accept", "*/*")
                .header("Access-Control-Allow-Origin", "*")
                .header("Access-Control-Allow-Headers", "X-Requested-With")
                .header("Vary", "Accept-Encoding")

                .header("clientType", "android")
                .header("version", String.valueOf(ClientUtil.getVersionName(ctx)))
                .header("appVersion", String.valueOf(ClientUtil.getVersionCode(ctx)))
                .header("deviceId", DeviceIdUtil.getDeviceId(ctx))
                .header("network", String.valueOf(NetworkUtils.getNetworkClass(ctx)))
                .header("session", session)

                .build();

        String headers = request.headers().toString();
        // This guard is needed because replacing an empty string would insert *** between every
        // character of the log text.
        if (!session.isEmpty()) {
            // keep the session token out of the log
            headers = headers.replace(session, "***");
        }
        LogUtil.info("RequestInterceptor", "request headers:" + headers);

        return chain.proceed(request);
    }
}
