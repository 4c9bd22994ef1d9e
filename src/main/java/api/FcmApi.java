package api;

import com.google.gson.m_2;

import java.util.Map;

import k8.j_2;
import k8.o_2;

/**
 * 谷歌通道Api
 */

public interface FcmApi {
    /**
     * Posts to fcm/send. The caller supplies the headers on each send, and this client adds none.
     */
    @o_2("fcm/send")
    h8.a_2<m_2> sendFcmMessage(@j_2 Map<String, String> headers, @k8.a_2() m_2 body);
}
