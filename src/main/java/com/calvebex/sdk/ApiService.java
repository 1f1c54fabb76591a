/*
 * Declares the Retrofit endpoints of the SDK's backend; each method returns an unexecuted Call
 * that ServerApi enqueues. Every endpoint posts to the same relative path "v1" on the Retrofit
 * instance's base URL, so the request body type is the only thing that tells the calls apart. The
 * payment endpoints pair bodies and responses exactly as declared here: for example,
 * requestAlipayOrderInfo sends an OrderCancelRequest and purchase sends an OrderQueryRequest.
 */
package com.calvebex.sdk;

import com.calvebex.sdk.model.BaseResponse;
import com.calvebex.sdk.model.FileInfoResponse;
import com.calvebex.sdk.model.InitRequest;
import com.calvebex.sdk.model.LoginRequest;
import com.calvebex.sdk.model.MessageResponse;
import com.calvebex.sdk.model.OrderCancelRequest;
import com.calvebex.sdk.model.OrderConfirmRequest;
import com.calvebex.sdk.model.OrderInfoResponse;
import com.calvebex.sdk.model.OrderPayRequest;
import com.calvebex.sdk.model.OrderQueryRequest;
import com.calvebex.sdk.model.OrderResponse;
import com.calvebex.sdk.model.PayRequest;
import com.calvebex.sdk.model.RoleReportRequest;
import com.calvebex.sdk.model.SessionCheckRequest;
import com.calvebex.sdk.model.StatusResponse;
import com.calvebex.sdk.model.TokenResponse;
import com.calvebex.sdk.model.UrlResponse;
import com.calvebex.sdk.model.UserListResponse;
import com.calvebex.sdk.model.UserNameRequest;
import com.calvebex.sdk.model.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Package-private, so only classes in com.calvebex.sdk, such as ServerApi, can build or call these
 * endpoints.
 */
interface ApiService {

    @POST("v1")
    Call<FileInfoResponse> checkUpdate(@Body InitRequest params);

    @POST("v1")
    Call<UserListResponse> login(@Body LoginRequest params);

    @POST("v1")
    Call<BaseResponse> sendCode(@Body UserNameRequest params);

    @POST("v1")
    Call<UserResponse> authenticate(@Body SessionCheckRequest params);

    @POST("v1")
    Call<MessageResponse> logEvent(@Body RoleReportRequest params);

    /**
     * pay creates the order. requestUnionPayTn, requestAlipayOrderInfo and requestH5PayUrl then get
     * a route-specific payload, and purchase checks the outcome.
     */
    @POST("v1")
    Call<OrderResponse> pay(@Body PayRequest params);

    @POST("v1")
    Call<StatusResponse> purchase(@Body OrderQueryRequest params);

    @POST("v1")
    Call<UrlResponse> requestH5PayUrl(@Body OrderConfirmRequest params);

    @POST("v1")
    Call<OrderInfoResponse> requestAlipayOrderInfo(@Body OrderCancelRequest params);

    @POST("v1")
    Call<TokenResponse> requestUnionPayTn(@Body OrderPayRequest params);
}
