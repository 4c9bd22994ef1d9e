/*
 * Builds a new FcmApi client on each call, each with its own OkHttp client that logs full request
 * and response bodies.
 */
package api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class FcmApiFactory {

    /**
     * The base URL keeps its trailing slash, which Retrofit requires, and FcmApi's relative path
     * fcm/send is appended to it. No call adapter is added, so calls return plain retrofit2.Call
     * objects to execute or enqueue.
     */
    public static FcmApi createFcmApi() {
        return new Retrofit.Builder()
                // The "speakout.fcm" setting points it at another FCM endpoint (a stand-in on loopback).
                .baseUrl(System.getProperty("speakout.fcm", "https://fcm.googleapis.com/"))
                .client(createLoggingClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(FcmApi.class);
    }

    private static OkHttpClient createLoggingClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder().addInterceptor(logging).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        }).build();
    }
}
