/*
 * Holds one OkHttp client and Retrofit instance, built lazily by getInstance, that all services
 * from createService share. Requests pass through a debug-only logging interceptor and then
 * HeaderInterceptor. Responses are parsed by Gson with any adapters placed in typeAdapters before
 * the first getInstance call. downloadText streams a URL to a file on an io thread and reports the
 * result to a callback on the main thread.
 */
package api;

import com.calradex.android.speakout.listener.DownloadProgressListener;
import com.calradex.android.speakout.listener.LogInterceptor;
import com.calradex.android.speakout.model.HttpResult;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import retrofit2.http.Streaming;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import app.AppContext;

import app.util.ApiConfig;
import app.util.EmptyChecks;
import app.util.FileWriteUtils;
import app.util.LogUtil;

import retrofit2.Retrofit;

public class HttpManager {

    /**
     * Type adapters keyed by the class they handle. The map is read only when the constructor
     * runs, so entries added after the first getInstance call have no effect.
     */
    private static Map<Class<?>, Object> typeAdapters = new HashMap<Class<?>, Object>();
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置超时时间
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);


        // OkHttp runs application interceptors in the order they were added, so this one sees each
        // request before HeaderInterceptor has added its headers.
        if(AppContext.getInstance().isDebug()) {
            // 日志拦截器
            builder.addInterceptor(new LogInterceptor());

        }

        builder.addInterceptor(new HeaderInterceptor());

        // gson 反序列化
        GsonBuilder gsonBuilder = new GsonBuilder();

        // A failure while registering adapters is only logged, so the client is still built
        // without them.
        try {

            if(!EmptyChecks.isMapEmpty(typeAdapters)) {
                for (Map.Entry<Class<?>, Object> entry : typeAdapters.entrySet()) {
                    // If registerTypeAdapter throws, for example on a value that is not a Gson
                    // adapter type, the loop ends there and the entries not yet reached are
                    // skipped too.
                    gsonBuilder.registerTypeAdapter(entry.getKey(),entry.getValue());
                }
            }

        } catch (Throwable e1) {
            LogUtil.error("HttpManager", "init Deserializer fail!");
        }

        // Null fields in request bodies are written as JSON null rather than left out.
        gsonBuilder.serializeNulls();


        okHttpClient = builder.build();

        // 构建retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ApiConfig.baseUrl)
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gsonBuilder.create()))
                .build();
    }

    /**
     * The first call builds the instance, reading the debug flag and typeAdapters at that moment.
     * Later calls return the same object.
     */
    public static HttpManager getInstance() {

        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new HttpManager();

        }

        return SingletonHolder.instance;
    }

    public interface FileDownloadApi
    {
        @retrofit2.http.GET
        @Streaming
        Observable<ResponseBody> downloadFile(@retrofit2.http.Url String url);
    }

    public void downloadText(final String url, final String filePath, final DownloadProgressListener listener , final HttpResult<String> result) {

        // An empty url only logs, and no result callback is called.
        if(EmptyChecks.isCharSequenceEmpty(url))
        {
            LogUtil.error("HttpManager", "url must be not null!");
            return;
        }

        createService(FileDownloadApi.class).downloadFile(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .map(new io.reactivex.functions.Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) {

                        // Runs on the io thread, so the file write happens off the main thread. A
                        // null return from writeStreamToFile becomes a NullPointerException in
                        // RxJava 2 and reaches onError instead of onNext.
                        return FileWriteUtils.writeStreamToFile(filePath,responseBody,listener);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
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
     * Creates a new proxy on each call, all sharing the one client and its interceptors.
     */
    public <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    public Retrofit getRetrofit() {

        return retrofit;
    }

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
