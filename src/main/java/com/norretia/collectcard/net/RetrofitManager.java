package com.norretia.collectcard.net;

import com.norretia.collectcard.manager.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit instance every request goes through. Bodies come back as String (or as the
 * raw ResponseBody); callers parse the JSON themselves.
 */
public class RetrofitManager {

    private Retrofit mRetrofit;

    public RetrofitManager(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // sUserBean is read on every send, so logging in or out applies to the
                        // next request without rebuilding the client.
                        Request request = chain.request();
                        // While logged in, every request carries the token saved at login.
                        if (AccountManager.sUserBean != null && AccountManager.sUserBean.getToken() != null) {
                            // header() replaces any Authorization already set. The value is type
                            // and token joined by a space, e.g. "Bearer" plus the token.
                            request = request.newBuilder()
                                    .header("Authorization", AccountManager.sUserBean.getTokenType() + " "
                                            + AccountManager.sUserBean.getToken())
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // The base URL must end in "/" or the builder throws. Only the scalars converter is added,
        // so service methods must return String, primitives or ResponseBody.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public <T> T createRequest(Class<T> service) {
        return mRetrofit.create(service);
    }
}
