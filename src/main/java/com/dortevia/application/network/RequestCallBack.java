/*
 * Turns OkHttp's Callback into onFailure and onSuccess. A reply outside 2xx becomes onFailure with
 * an IOException such as "HTTP 404". Otherwise the body is read on OkHttp's thread and onSuccess
 * is posted to the main looper.
 */
package com.dortevia.application.network;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Reads the body and hands it to onSuccess on the main thread; onFailure comes on OkHttp's thread. */
public abstract class RequestCallBack implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public abstract void onFailure(Call call, @Nullable IOException e);

    public abstract void onSuccess(Call call, Response response, String result);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        // string() reads the whole body and closes it, so onSuccess gets the text only through
        // result.
        String result = response.body().string();
        MAIN.post(() -> onSuccess(call, response, result));
    }
}
