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
    public static final String MESSAGE = "message";
    public static final String MISSING = "MISSING";

    /**
     * System property holding the scheme, host and port of the API, so that runs and tests can
     * point the calls at another server; it is read when each call is made.
     */
    public static final String SERVER_PROPERTY = "drarodor.server";

    /**
     * This interface defines a callback method for when an async server request thread completes.
     */
    public interface ServerCallback {
        void onFinished(Boolean status, JSONArray data);
    }

    private static String server() {
        return System.getProperty(SERVER_PROPERTY, "https://www.signs.example");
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
                jsonHttpRequest.execute(server() + "/endpoint/SIGNS_ENDPOINT_KEY");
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
                jsonHttpRequest.execute(server() + "/endpoint/TOPICS_ENDPOINT_KEY");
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
                String url = server() + "/sod/signup/"+Uri.encode(first)+"/"+Uri.encode(last)+"/"+Uri.encode(email)+"/";
                jsonHttpRequest = new JSONHttpRequest(context, JSONHttpRequest.httpType.GET, null, callback);
                jsonHttpRequest.execute(url);
            } catch (Exception e) {
                jsonHttpRequest = null;
            }
        }
        return jsonHttpRequest;
    }
}
