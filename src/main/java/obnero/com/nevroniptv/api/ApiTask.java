/*
 * Runs a Retrofit observable on RxJava's IO scheduler and reports the outcome through a callback,
 * turning HTTP errors into their code and error body and other errors into code 0 and the
 * throwable's text. No observeOn is applied, so callbacks run off the UI thread.
 */
package obnero.com.nevroniptv.api;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class ApiTask<T> {
    public static final String TAG = "ApiTask";

    public void run(Observable<?> obs) {
        // Fire and forget: with a null callback the result is only logged.
        run(obs, (ApiCallEvents) null);
    }

    public void run(Observable<?> obs, ApiFinishedEvent finished) {
        run(obs, new ApiCallEvents() {
            @Override
            public void onSuccess(Object result) {
                finished.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String error) {
                // Failures are reported as a success with a null result, so callers must treat
                // null as failure.
                finished.onSuccess(null);
            }
        });
    }

    public void run(Observable<?> obs, ApiCallEvents call) {
        obs.subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (call != null) {
                        call.onSuccess(result);
                    }
                    Log.i(TAG, "Response: " + result);
                }, error -> {
                    String err = error.toString();
                    int code = 0;
                    if (error instanceof HttpException) {
                        HttpException exx = (HttpException) error;
                        if (exx != null && exx.response() != null) {
                            err = exx.response().errorBody().string();
                            code = exx.code();
                        }
                    }
                    if (call != null) {
                        call.onFailed(code, err);
                    }
                    Log.w(TAG, "Error: " + err);
                });
    }
}
