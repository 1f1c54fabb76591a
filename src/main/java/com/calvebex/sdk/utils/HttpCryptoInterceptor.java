/*
 * An OkHttp interceptor that rewrites every outgoing body with NetData.wrap and sends it as UTF-8
 * text. It rewrites every incoming body with NetData.parse and relabels it as JSON, so Retrofit's
 * Gson converter works on plain JSON. ApiClient installs it on its only client.
 */
package com.calvebex.sdk.utils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 对HTTP传输的数据进行加密或解密
 * <p>
 */
final class HttpCryptoInterceptor implements Interceptor {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        // Requests without a body, such as a GET, pass through unchanged.
        if (requestBody != null) {
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // The body is serialized into a buffer and read back as UTF-8 text before wrapping.
            String origin = buffer.readString(UTF8_CHARSET);
            buffer.close();
            String wrap = NetData.wrap(origin);
            // The HTTP method is kept, and the body's content type becomes text/plain.
            request = request.newBuilder().method(request.method(), RequestBody.create(TEXT_MEDIA_TYPE, wrap)).build();
        }
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // string() consumes and closes the original body, so a new body must replace it. Error
            // replies are parsed the same way.
            String parse = NetData.parse(responseBody.string());
            response = response.newBuilder().body(ResponseBody.create(JSON_MEDIA_TYPE, parse)).build();
        }
        return response;
    }
}
