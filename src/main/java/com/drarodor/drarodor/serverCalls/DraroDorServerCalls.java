package com.drarodor.drarodor.serverCalls;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;

/**
 * This class makes calls to the server to retrieve signs or topics data.
 * It creates a thread that runs in the background (Async) that returns a flag to the calling
 * application for whether the data call was successful.  Upon success, the JSON data is included; upon
 * failure, the JSON data is null or holds an error message.
 *
 * Server call types:
 * - full list of signs data
 * - full list of topics data
 */
public class DraroDorServerCalls {

    public static final String GENERIC_ERROR = "Error - something bad happened";
    public static final String MESSGAE = "message";
    public static final String MISSING = "MISSING";

    /**
     * This interface defines a callback method for when an async server request thread completes.
     */
    public interface ServerCallback {
        void onFinished(Boolean status, JSONArray data);
    }

    /**
     * Checks only local network availability, not whether the server can be reached.
     */
    private static boolean serverCallOK(Context context) {
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(context);
        return networkConnectivity.isNetworkAvailable();
    }

    /**
     * retrieve all signs data from the API
     */
    public static JSONHttpRequest getAllSignsData(Context context, final ServerCallback callback) {

        JSONHttpRequest jsonHttpRequest = null;
        if (!serverCallOK(context)){
            // When offline, the callback runs synchronously before this method returns, and null
            // is returned.
            callback.onFinished(false,null);
        }
        else{
            try {
                jsonHttpRequest = new JSONHttpRequest(context,JSONHttpRequest.httpType.GET,null,callback);
                jsonHttpRequest.execute("https://www.signs.example/endpoint/SIGNS_ENDPOINT_KEY");
            } catch (Exception e) {
                // If execute throws, null is returned and the callback is never called.
                jsonHttpRequest = null;
            }
        }
        return jsonHttpRequest;

    }

    /**
     * retrieve all topics data from the API
     */
    public static JSONHttpRequest getAllTopicsData(Context context, final ServerCallback callback) {

        JSONHttpRequest jsonHttpRequest = null;
        if (!serverCallOK(context)){
            // When offline, the callback runs synchronously with null data.
            callback.onFinished(false, null);
        }
        else{
            try {
                jsonHttpRequest = new JSONHttpRequest(context,JSONHttpRequest.httpType.GET,null,callback);
                jsonHttpRequest.execute("https://www.signs.example/endpoint/TOPICS_ENDPOINT_KEY");
            } catch (Exception e) {
                jsonHttpRequest = null;
            }
        }
        return jsonHttpRequest;
    }

    /**
     * Used for Signs of the Day user signup.
     */
    public static JSONHttpRequest sodSignUp(Context context, String first, String last, String email, final ServerCallback callback) {

        JSONHttpRequest jsonHttpRequest = null;
        if (!serverCallOK(context)){
            callback.onFinished(false, null);
        }
        else {
            try {
                // encode the user input so it stays within its own path segment
                String url = "https://www.signs.example/sod/signup/"+Uri.encode(first)+"/"+Uri.encode(last)+"/"+Uri.encode(email)+"/";
                jsonHttpRequest = new JSONHttpRequest(context, JSONHttpRequest.httpType.GET, null, callback);
                jsonHttpRequest.execute(url);
            } catch (Exception e) {
                jsonHttpRequest = null;
            }
        }
        return jsonHttpRequest;
    }
}
