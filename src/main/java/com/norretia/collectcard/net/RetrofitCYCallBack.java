/*
 * Splits a Retrofit reply into one success path and one error path. A 2xx reply with a body goes
 * to onSuccess as the whole Response. An error status, an empty body or a network failure all
 * reach onError.
 */
package com.norretia.collectcard.net;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback that hands over the whole response, headers included, with the body still unread.
 */
public abstract class RetrofitCYCallBack implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response);
        } else {
            onError(new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        onError(t);
    }

    /**
     * The body can be read only once.
     */
    public abstract void onSuccess(Response<ResponseBody> response);

    public abstract void onError(Throwable e);
}
