/*
 * Builds one shared Retrofit client with Gson conversion and RxJava2 call adapters, and exposes
 * its IpInfoService. Each request passes through an OkHttp interceptor that calls redirect before
 * sending, so the server override applies to every call the service makes.
 */
package com.symezo.subjectwyc.api;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端。The system property "subjectwyc.api.server" (for example
 * "http://127.0.0.1:8089") replaces the scheme, host and port of every request, so the app can be
 * pointed at a server on this machine.
 */
public class ApiClient {

    private static final String BASE_URL = "https://api.driverexam.example/";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built client.
     */
    private static volatile ApiClient instance;

    private final IpInfoService ipInfoService;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        ipInfoService = retrofit.create(IpInfoService.class);
    }

    /**
     * Reads the property on every request, so it can change at runtime. An unset or unparsable
     * value makes HttpUrl.parse return null and the request goes out unchanged; otherwise path and
     * query stay and only scheme, host and port are swapped, using the scheme's default port when
     * the property names none.
     */
    private static Request redirect(Request request) {
        HttpUrl server = HttpUrl.parse(System.getProperty("subjectwyc.api.server", ""));
        if (server == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return request.newBuilder().url(url).build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public IpInfoService getIpInfoService() {
        return ipInfoService;
    }
}
