package com.drarodor.drarodor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

// Helper class for setting fonts and capitalizing strings.

public class Utils {

    private static Typeface regularType;
    private static Typeface lightType;
    private static Typeface boldType;

    public static Typeface getRegularTypeface(Context applicationContext) {
        // Each font is loaded from assets on first use and then cached for the life of the
        // process. The check is not synchronized, so two threads may each create one.
        if (regularType == null) {
            // The context passed is only used for its assets on the first call.
            regularType = Typeface.createFromAsset(applicationContext.getAssets(), "Lato-Regular.ttf");
        }
        return regularType;
    }

    public static Typeface getLightTypeface(Context applicationContext) {
        if (lightType == null) {
            lightType = Typeface.createFromAsset(applicationContext.getAssets(), "Lato-Light.ttf");
        }
        return lightType;
    }

    public static Typeface getBoldTypeface(Context applicationContext) {
        if (boldType == null) {
            boldType = Typeface.createFromAsset(applicationContext.getAssets(), "Lato-Bold.ttf");
        }
        return boldType;
    }

    /**
     * @param inputString to capitalize.
     * @return outputString with the first letter in each word in the input string capitalized.
     */
    public static String capitalizeString(String inputString) {

        // Returned unchanged if empty.
        if (inputString.length() == 0) {
            // An empty string is returned as is; a null input throws on the length call.
            return inputString;
        }

        // The output string.
        StringBuilder outputString = new StringBuilder(inputString.length());

        // Iterate over each word in the input string.
        String[] words = inputString.split(" ");
        // Splitting on a single space keeps empty words for doubled or leading spaces, and joining
        // them back keeps the spacing, so "a  b" gives "A  B". Trailing spaces are dropped by
        // split.
        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            // Add space between words.
            if (i > 0) {
                outputString.append(" ");
            }

            // Empty words come from repeated or leading spaces.
            String convertedToUpperCase = word.isEmpty()
                    ? word
                    : word.substring(0, 1).toUpperCase() + word.substring(1, word.length());
            outputString.append(convertedToUpperCase);
        }

        return outputString.toString();
    }

    /**
     * Utility for validating an email address.
     *
     * @param target is the email address to validate.
     * @return true if valid, false otherwise.
     */
    public static boolean isValidEmail(CharSequence target) {
        // The empty check comes first so null or "" returns false without reaching the pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    // Checks for actual Internet connectivity by opening a socket to a public DNS server, or to
    // the host and port that the drarodor.connectivityHost and drarodor.connectivityPort system
    // properties name.
    public static boolean isConnectedToNetwork() {
        boolean result = false;
        // Bounds the connect wait to 1.5 seconds. This blocks the calling thread, so calling it on
        // the Android main thread throws.
        int timeoutMs = 1500;
        try {
            Socket sock = new Socket();
            // Port 53 is the DNS port; a completed TCP connect means traffic really leaves the
            // device, unlike a check of link status alone.
            SocketAddress sockaddr = new InetSocketAddress(System.getProperty("drarodor.connectivityHost", "8.8.8.8"),
                    Integer.getInteger("drarodor.connectivityPort", 53));

            sock.connect(sockaddr, timeoutMs);
            sock.close();

            result = true;
        } catch (IOException e) {
            // Any I/O failure, including a timeout, counts as offline.
            result = false;
        }
        return result;
    }
}
