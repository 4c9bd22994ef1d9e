package api;

import com.calradex.android.speakout.listener.DownloadProgressListener;
import com.calradex.android.speakout.listener.LogInterceptor;
import com.calradex.android.speakout.model.HttpResult;
import com.google.gson.GsonBuilder;

import d7.l_2;
import d7.p_2;

import io.reactivex.disposables.Disposable;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import k8.w_2;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import app.AppContext;

import app.util.ApiConfig;
import app.util.EmptyChecks;
import app.util.FileWriteUtils;
import app.util.LogUtil;

import retrofit2.Retrofit;

/**
 * Holds one OkHttp client and one Retrofit for the app's base URL, shared by all callers of
 * getInstance.
 */
public class HttpManager {

    private static Map<Class<?>, Object> serviceCache = new HashMap<Class<?>, Object>();
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置超时时间
        builder.e(10L, TimeUnit.SECONDS);
        builder.l(true);


        // Requests are logged only in debug mode.
        if(AppContext.getInstance().isDebug()) {
            // 日志拦截器
            LogInterceptor interceptor = new LogInterceptor();
            builder.a(interceptor);

        }

        // Every request from this client passes through HeaderInterceptor.
        builder.a(new HeaderInterceptor());

        // gson 反序列化
        GsonBuilder gsonBuilder = new GsonBuilder();

        // A failure while registering cached entries is only logged, so the client is still built
        // without them.
        try {

            if(!EmptyChecks.isMapEmpty(serviceCache)) {
                for (Map.Entry<Class<?>, Object> entry : serviceCache.entrySet()) {
                    gsonBuilder.c(entry.getKey(),entry.getValue());
                }
            }

        } catch (Throwable e1) {
            LogUtil.error("HttpManager", "init Deserializer fail!");
        }

        gsonBuilder.d();


        okHttpClient = builder.c();

        // 构建retrofit
        retrofit = new Retrofit.Builder()
                .g(okHttpClient)
                .baseUrl(ApiConfig.baseUrl)
                .a(i8.g_2.d())
                .b(j8.a_2.e(gsonBuilder.b()))
                .e();
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static HttpManager getInstance() {

        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new HttpManager();

        }

        return SingletonHolder.instance;
    }

    public interface FileDownloadApi
    {
        @k8.f_2
        @w_2
        l_2<ResponseBody> downloadFile(@k8.x_2 String url);
    }

    /**
     * Writes the body of url to filePath. An empty url is logged and returns without calling
     * result. A null result is allowed, because every callback checks it.
     */
    public void downloadText(final String url, final String filePath, final DownloadProgressListener listener , final HttpResult<String> result) {

        if(EmptyChecks.isCharSequenceEmpty(url))
        {
            LogUtil.error("HttpManager", "url must be not null!");
            return;
        }

        FileDownloadApi service = createService(FileDownloadApi.class);

        service.downloadFile(url)
                .z(m7.a_2.a())

                .q(new h7.h_2<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) {

                        String downloadFilePath =  FileWriteUtils.writeStreamToFile(filePath,responseBody,listener);

                        return downloadFilePath;
                    }
                })
                .s(f7.a_2.a())
                .subscribe(new p_2<String>() {
                    @Override
                    public void onNext(String value) {
                        if (result != null) {
                            result.onResponse(value);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (result != null) {
                            result.onComplete();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (result != null) {
                            result.onError(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (result != null) {
                            result.onSubscribe(d);
                        }
                    }
                });

    }


    /**
     * Each call builds a new proxy from the shared Retrofit. Nothing here caches it.
     */
    public <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    public Retrofit getRetrofit() {

        return retrofit;
    }

    /**
     * Holds the single instance, set on the first getInstance call.
     */
    private static class SingletonHolder {
        private static HttpManager instance;
    }

    /** 初始化线程池 */
    static {
        Executors.newFixedThreadPool(5);
    }

    /**
     * Trust all certificates.
     */
    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(
                X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
