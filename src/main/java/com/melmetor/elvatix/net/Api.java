/*
 * Builds one shared Retrofit, with Gson parsing and RxJava2 call adapters, around JJYXSDK's server
 * host. The host is read once, on the first getInstance call, so later changes to it have no
 * effect. The DNS hook asks JJYXSDK for preset addresses on every lookup, so addresses supplied
 * after creation still take effect. The preset list only replaces system DNS for the exact base
 * host and only when the list is non-empty. Callers obtain typed services through create.
 */
package com.melmetor.elvatix.net;

import com.melmetor.elvatix.JJYXSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 融合服务器的 Retrofit，地址为 JJYXSDK.getServerHost()；init 的 DNS 查询得到的地址优先用于该域名
 */
public class Api {
    private static Api instance;
    private final Retrofit retrofit;

    private Api() {
        // HttpUrl.get throws IllegalArgumentException on a malformed host URL. getInstance then
        // throws, and instance stays null for the next attempt.
        HttpUrl url = HttpUrl.get(JJYXSDK.getInstance().getServerHost());
        final String hostName = url.host();
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        // Read fresh on each lookup, never cached by this class.
                        List<InetAddress> ips = JJYXSDK.getInstance().getServerIP();
                        // Any other host name, or a null or empty list, goes to system DNS.
                        if (hostName.equals(hostname) && ips != null && !ips.isEmpty()) {
                            return ips;
                        }
                        return Dns.SYSTEM.lookup(hostname);
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one Retrofit.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
