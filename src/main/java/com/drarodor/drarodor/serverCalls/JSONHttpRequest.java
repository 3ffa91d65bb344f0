package com.drarodor.drarodor.serverCalls;

import android.content.Context;
import android.os.AsyncTask;

import com.drarodor.drarodor.utils.Constants;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class runs a thread in the background to the calling application to download JSON data from the web service
 */
public class JSONHttpRequest extends AsyncTask<String, Void, Boolean> {
    private DraroDorServerCalls.ServerCallback callBack;
    private httpType httpRequestType;
    private JSONObject requestParams; // for POST http request
    private Context context;
    private int returnCode;
    private JSONArray responseData;

    private final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    // http request type
    public enum httpType {
        GET,
        POST,
        DELETE,
        PUT
    }

    public JSONHttpRequest(Context context, httpType type, JSONObject params, DraroDorServerCalls.ServerCallback callback) {

        this.httpRequestType = type;
        this.requestParams = params;
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Only uri[0] is used; any further arguments are ignored. Returns true only for a 2xx status
     * with a body that parses as a JSON array.
     */
    @Override
    protected Boolean doInBackground(String... uri) {

        OkHttpClient client = new OkHttpClient();
        Boolean callSucceeded = false;

        try {
            Request httpRequest;

            switch (this.httpRequestType) {
                case GET:
                    httpRequest = new Request.Builder()
                            .url(uri[0])
                            .build();
                    break;
                case POST:
                    if (this.requestParams != null) {
                        httpRequest = new Request.Builder()
                                .url(uri[0])
                                .post(RequestBody.create(JSON, this.requestParams.toString()))
                                .build();
                    }
                    else {
                        httpRequest = new Request.Builder()
                                .url(uri[0])
                                .build();
                    }
                    break;
                case DELETE:
                    if (this.requestParams != null) {
                        httpRequest = new Request.Builder()
                                .url(uri[0])
                                .delete(RequestBody.create(JSON, this.requestParams.toString()))
                                .build();
                    }
                    else {
                        httpRequest = new Request.Builder()
                                .url(uri[0])
                                .delete()
                                .build();
                    }
                    break;
                default:
                    httpRequest = new Request.Builder()
                            .url(uri[0])
                            .build();
            }

            Response httpResponse = client.newCall(httpRequest).execute();
            this.returnCode = httpResponse.code();

            if (httpResponse == null || httpResponse.toString().length() == 0) {
                this.responseData.put(Constants.NULL_ERROR);
                callSucceeded = false;
            }
            else {
                // The body can be read only once, and it must be a top-level JSON array. A JSON
                // object body throws and falls to the catch block. Newlines are left as they are:
                // the parser takes them as whitespace between values and keeps them inside strings.
                String responseString = httpResponse.body().string();
                this.responseData = new JSONArray(responseString);
                callSucceeded = 200 <= this.returnCode && this.returnCode <= 299;
            }
        }
        catch (Exception e) {

            // A body that could not be read or parsed is a failure whatever the status. The
            // exception message becomes the single element of the response array, so callers
            // can show it.
            this.responseData = new JSONArray();
            try {
                this.responseData.put(e.getMessage());
            } catch (Exception except) {
            }
            callSucceeded = false;
        }

        return callSucceeded;
    }

    /**
     * Runs on the main thread after the background work, so the callback may touch the UI. Nothing
     * is delivered if no callback was given.
     */
    @Override
    protected void onPostExecute(Boolean resultCode) {

        super.onPostExecute(resultCode);

        if (this.callBack != null) this.callBack.onFinished(resultCode, this.responseData);
    }
}
