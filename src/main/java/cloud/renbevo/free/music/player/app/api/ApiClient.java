/*
 * Creates network clients around one shared OkHttp client, which a static initializer builds when
 * the class loads. Each service getter builds a new Retrofit on that client with a Gson converter
 * and returns a proxy for the portal or Last.fm interface. Only the Last.fm getter adds the RxJava
 * 2 adapter that its Observable methods need. httpGet skips Retrofit and enqueues a plain GET on
 * the same client, so its callback runs on an OkHttp worker thread.
 */
package cloud.renbevo.free.music.player.app.api;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import cloud.renbevo.free.music.player.app.api.lastfm.LastFmApi;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static OkHttpClient httpClient;

    static {
        initClient();
    }

    private static void initClient() {
        // The outer check skips the lock once the client is built, and the inner check stops a
        // second build. Timeouts are 5 s to connect and 10 s each for reads and writes.
        if (httpClient == null) {
            synchronized (ApiClient.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    /*构造PortalApi接口的动态代理*/
    public static PortalApi getAppUrlService(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();

        return retrofit.create(PortalApi.class);
    }

    /*lastfm服务接口*/
    public static LastFmApi getLastFmApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://ws.audioscrobbler.com/2.0/")
                .client(httpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(LastFmApi.class);
    }

    /*通知地址统计*/
    public static PortalApi getNotifiStatisticUrlService() {
        // Delegates to getAppUrlService, so this proxy gets the Gson-only setup with no Rx
        // adapter.
        return getAppUrlService("http://notification.musicapp.example/");
    }

    /*参数地址*/
    public static PortalApi getServiceApiUrlService() {
        return getAppUrlService("http://parameter.musicapp.example/");
    }

    public static void httpGet(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        httpClient.newCall(request).enqueue(callback);
    }
}
