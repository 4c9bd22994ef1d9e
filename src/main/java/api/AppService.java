/*
 * Declares Retrofit endpoints that report this device's identity and fetch app metadata such as
 * version info, file hash lists and launch images. Each method takes its full address through
 * @Url, so the Retrofit base URL applies only to relative strings. Each returns an RxJava
 * Observable, which needs an RxJava2 call adapter such as the one HttpManager registers.
 */
package api;

import com.calradex.android.speakout.ali.AliDownloadBean;
import com.calradex.android.speakout.model.BaseEntity;
import com.calradex.android.speakout.model.FileMd5ListRes;
import com.calradex.android.speakout.model.HtmlVersionInfoRes;
import com.calradex.android.speakout.model.LaunchImageEntityRes;
import com.calradex.android.speakout.model.VersionInfoRes;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * reportDeviceInfo sends its five values as a form-encoded POST body, and Retrofit leaves out any
 * field whose value is null.
 */
public interface AppService {

    /**
     * 上传devid
     */
    @FormUrlEncoded
    @POST
    public Observable<BaseEntity> reportDeviceInfo(@Url String url,
                                            @Field("openId") String openId,
                                            @Field("session") String session,
                                            @Field("clientType") String clientType,
                                            @Field("deviceId") String deviceId,
                                            @Field("appId") String appId);

    @GET
    public Observable<VersionInfoRes> getVersionInfo(@Url String url);


    @GET
    public Observable<AliDownloadBean> getAliDownload(@Url String url);

    @GET
    public Observable<FileMd5ListRes> getFileMd5List(@Url String url);


    @GET
    public Observable<HtmlVersionInfoRes> getHtmlVersionInfo(@Url String url);

    @GET
    public Observable<BaseEntity> getBaseEntity(@Url String url);

    @GET
    public Observable<LaunchImageEntityRes> getLaunchImage(@Url String url);

}
