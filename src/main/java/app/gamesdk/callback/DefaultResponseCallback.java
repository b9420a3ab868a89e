/*
 * Writes the result of an OkHttp call to standard output, printing the failure message or the
 * whole response body as text; the GameSDK passed to the constructor is not kept or used.
 */
package app.gamesdk.callback;

import com.zaldelor.sdk.GameSDK;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.annotations.EverythingIsNonNull;

public class DefaultResponseCallback implements Callback {

    public DefaultResponseCallback(GameSDK sdk){

    }

    @EverythingIsNonNull
    @Override
    public void onFailure(Call call, IOException e) {
        // Only the exception's localized message is printed; the call is not inspected or retried.
        System.out.print("GameSDK callback e:" + e.getLocalizedMessage());
    }

    @EverythingIsNonNull
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the entire body into memory and consumes it, so the body cannot be read a
        // second time afterwards.
        ResponseBody body = response.body();
        //TODO: body可能为null
        System.out.print("GameSDK onResponse:" + Objects.requireNonNull(body).string());
    }

}
