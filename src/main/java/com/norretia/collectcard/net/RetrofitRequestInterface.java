/*
 * Describes the backend HTTP endpoints as a Retrofit service interface: each method names one path
 * under RequestManager.mInterfacePrefix, and Retrofit turns a call into a request against whatever
 * base URL the building code supplies. GET methods put their map into the query string through
 * @QueryMap, while the @POST methods marked @FormUrlEncoded send it as form fields via @FieldMap.
 * Most methods return Call<String> and leave parsing to the caller, so the Retrofit instance must
 * carry a converter that yields String. The captcha image, the post-login SMS code and the JSON
 * one-key login return a raw ResponseBody instead.
 */
package com.norretia.collectcard.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface RetrofitRequestInterface {

    //获取通知消息列表
    @GET(RequestManager.mInterfacePrefix + "ajax/messageList")
    Call<String> getInfo(@QueryMap Map<String, String> fieldMap);

    //获取商品列表
    @GET(RequestManager.mInterfacePrefix + "main/product")
    Call<String> getProduct(@QueryMap Map<String, String> fieldMap);

    //获取交易记录列表
    @GET(RequestManager.mInterfacePrefix + "ajax/recordList")
    Call<String> getDetail(@QueryMap Map<String, String> fieldMap);

    //修改密码
    @GET(RequestManager.mInterfacePrefix + "ajax/modifyPwd")
    Call<String> revisePwd(@QueryMap Map<String, String> fieldMap);

    //注销账号
    @GET(RequestManager.mInterfacePrefix + "ajax/logoff")
    Call<String> cancelAccount();

    //人脸识别认证
    @GET(RequestManager.mInterfacePrefix + "ali_certification/do_auth")
    Call<String> certification(@QueryMap Map<String, String> fieldMap);

    //人脸识别认证后去回去认证结果
    @GET(RequestManager.mInterfacePrefix + "ali_certification/query")
    Call<String> query(@QueryMap Map<String, String> fieldMap);

    //申诉提交
    @GET(RequestManager.mInterfacePrefix + "ajax/complaint")
    Call<String> complaint(@QueryMap Map<String, String> fieldMap);

    //获取运营商和受理商
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "ajax/get_product_operator")
    Call<String> getCarrierList(@FieldMap Map<String, String> fieldMap);

    //获取订单状态列表
    @GET(RequestManager.mInterfacePrefix + "ajax/get_order_list")
    Call<String> getOrderList(@QueryMap Map<String, String> fieldMap);

    //订单撤回
    @GET(RequestManager.mInterfacePrefix + "sale_detail/revoke_order")
    Call<String> revokeOrder(@QueryMap Map<String, String> fieldMap);

    //根据运营商获取省份
    @GET(RequestManager.mInterfacePrefix + "ajax/get_province_by_oper")
    Call<String> getProvince(@QueryMap Map<String, String> fieldMap);

    //根据运营商和省份获取产品类型
    @GET(RequestManager.mInterfacePrefix + "ajax/get_product_type")
    Call<String> getProductType(@QueryMap Map<String, String> fieldMap);

    //根据运营商，省份，产品类型获取产品名称
    @GET(RequestManager.mInterfacePrefix + "ajax/get_product_name")
    Call<String> getProductName(@QueryMap Map<String, String> fieldMap);

    //查看运营商，省份，产品类型下的产品和净佣，销售价，售卖限额
    @GET(RequestManager.mInterfacePrefix + "ajax/get_proo_by_protype")
    Call<String> getProByType(@QueryMap Map<String, String> fieldMap);

    //修改流量卡单笔折价
    @GET(RequestManager.mInterfacePrefix + "sale_detail/edit_discount")
    Call<String> editDiscount(@QueryMap Map<String, String> fieldMap);

    //销售卡订单提交（有pin码提交）
    @GET(RequestManager.mInterfacePrefix + "ajax/submit_cards")
    Call<String> submitCards(@QueryMap Map<String, String> fieldMap);

    //销售卡订单提交（无pin码提交）
    @GET(RequestManager.mInterfacePrefix + "ajax/submit_cards_pwd")
    Call<String> submitWithoutPwd(@QueryMap Map<String, String> fieldMap);

    //获取今日办理数量
    @GET(RequestManager.mInterfacePrefix + "ajax/get_today_count")
    Call<String> getTodayCount(@QueryMap Map<String, String> fieldMap);

    //获取短信验证码（登录后）
    @GET(RequestManager.mInterfacePrefix + "ajax/smst")
    Call<ResponseBody> getCodeAfterLogin(@QueryMap Map<String, String> fieldMap);

    //获取短信验证码
    @GET(RequestManager.mInterfacePrefix + "ajax/smsz")
    Call<String> getCode(@Header("cookie") String cookie, @QueryMap Map<String, String> fieldMap);

    //获取图形验证码
    @GET(RequestManager.mInterfacePrefix + "ajax/authCode")
    Call<ResponseBody> getACode(@QueryMap Map<String, String> fieldMap);

    //获取收益明细
    @GET(RequestManager.mInterfacePrefix + "ajax/get_commission")
    Call<String> getCommission(@QueryMap Map<String, String> fieldMap);

    //获取资讯列表
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "ajax/newsList")
    Call<String> getNewsList(@FieldMap Map<String, String> fieldMap);

    //提交意见反馈
    @GET(RequestManager.mInterfacePrefix + "ajax/submitOpinion")
    Call<String> feedBack(@QueryMap Map<String, String> fieldMap);

    //获取提现列表
    @GET(RequestManager.mInterfacePrefix + "ajax/withdrawalList")
    Call<String> getWithdrawList(@QueryMap Map<String, String> fieldMap);

    //我的
    @GET(RequestManager.mInterfacePrefix + "main/user-center")
    Call<String> getBindCards(@QueryMap Map<String, String> fieldMap);

    //提现
    @GET(RequestManager.mInterfacePrefix + "ajax/withdraw")
    Call<String> withdraw(@QueryMap Map<String, String> fieldMap);

    //获取银行列表
    @GET(RequestManager.mInterfacePrefix + "ajax/get_bank_list")
    Call<String> getBankList(@QueryMap Map<String, String> fieldMap);

    //绑定银行卡
    @GET(RequestManager.mInterfacePrefix + "ajax/bind")
    Call<String> bindCard(@QueryMap Map<String, String> fieldMap);

    //无身份证的绑定银行卡
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "ajax/bind_no_idcard")
    Call<String> bindCards(@Header("cookie") String cookie, @FieldMap Map<String, String> fieldMap);

    //解绑
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "ajax/unbind")
    Call<String> unBindCards(@Header("cookie") String cookie, @FieldMap Map<String, String> fieldMap);

    //注册
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "ajax/register")
    Call<String> register(@Header("cookie") String cookie, @FieldMap Map<String, String> fieldMap);

    //登录
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "main/login")
    Call<String> login(@FieldMap Map<String, String> fieldMap);

    //忘记密码
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "ajax/forget")
    Call<String> forgetPwd(@Header("cookie") String cookie, @FieldMap Map<String, String> fieldMap);

    //获取详细信息
    @GET(RequestManager.mInterfacePrefix + "main/record-detail")
    Call<String> getCardDetail(@QueryMap Map<String, String> fieldMap);

    /**
     * Form-encoded variant of the one-key login: the map goes out as
     * application/x-www-form-urlencoded fields to the same path as the JSON overload below.
     * Retrofit keys its parsed methods by the Java Method object, so the two overloads coexist,
     * and callers pick one by passing either a Map or a RequestBody.
     */
    @FormUrlEncoded
    @POST(RequestManager.mInterfacePrefix + "simple_login/mockMobileQuery")
    Call<String> onekeyLogin(@FieldMap Map<String, String> fieldMap);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST(RequestManager.mInterfacePrefix + "simple_login/mockMobileQuery")
    Call<ResponseBody> onekeyLogin(@Body RequestBody body);

    //获取首页
    @GET(RequestManager.mInterfacePrefix + "main/home")
    Call<String> getUserinfo(@QueryMap Map<String, String> fieldMap);
}
