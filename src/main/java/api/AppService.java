package api;

import com.calradex.android.speakout.ali.AliDownloadBean;
import com.calradex.android.speakout.model.BaseEntity;
import com.calradex.android.speakout.model.FileMd5ListRes;
import com.calradex.android.speakout.model.HtmlVersionInfoRes;
import com.calradex.android.speakout.model.LaunchImageEntityRes;
import com.calradex.android.speakout.model.VersionInfoRes;

import d7.l_2;

import k8.c_2;
import k8.e_2;
import k8.f_2;
import k8.o_2;
import k8.x_2;

/**
 * Every request takes its full URL as a parameter instead of a fixed path, so the caller picks the
 * endpoint. The device report sends openId, session, clientType, deviceId and appId as named
 * fields.
 */
public interface AppService {

    /**
     * 上传devid
     */
    @e_2
    @o_2
    public l_2<BaseEntity> reportDeviceInfo(@x_2 String url,
                                            @c_2("openId") String openId,
                                            @c_2("session") String session,
                                            @c_2("clientType") String clientType,
                                            @c_2("deviceId") String deviceId,
                                            @c_2("appId") String appId);

    @f_2
    public l_2<VersionInfoRes> getVersionInfo(@x_2 String url);


    @f_2
    public l_2<AliDownloadBean> getAliDownload(@x_2 String url);

    @f_2
    public l_2<FileMd5ListRes> getFileMd5List(@x_2 String url);


    @f_2
    public l_2<HtmlVersionInfoRes> getHtmlVersionInfo(@x_2 String url);

    @f_2
    public l_2<BaseEntity> getBaseEntity(@x_2 String url);

    @f_2
    public l_2<LaunchImageEntityRes> getLaunchImage(@x_2 String url);

}
