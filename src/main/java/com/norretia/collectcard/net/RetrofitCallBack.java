package com.norretia.collectcard.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Callback for requests whose body is read as a String. Runs on the main thread; the business
 * code in the body is left to the caller.
 */
public abstract class RetrofitCallBack implements Callback<String> {

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // A non-2xx status or a null body goes to onError as an HttpException. Exactly one of
        // onSuccess and onError runs per call.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Network and conversion failures arrive here with the original Throwable.
        onError(t);
    }

    public abstract void onSuccess(String result);

    public abstract void onError(Throwable e);
}
