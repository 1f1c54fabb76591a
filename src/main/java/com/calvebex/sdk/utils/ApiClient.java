/*
 * Builds one shared Retrofit instance in static initializers: an OkHttp client with
 * HttpCryptoInterceptor, Gson conversion, and a base URL. createService hands out interface
 * implementations from that instance.
 */
package com.calvebex.sdk.utils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api客户端
 * <p>
 */
public class ApiClient {

    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .addInterceptor(new HttpCryptoInterceptor());
    /**
     * The base URL is read from the system property txwsdk.server.url when the class loads.
     * Setting the property afterwards has no effect.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(System.getProperty("txwsdk.server.url", "https://api.sdkservice.example/"))
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = retrofitBuilder.build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
