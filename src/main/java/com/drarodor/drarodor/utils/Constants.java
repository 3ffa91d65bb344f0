/*
 * Holds the app's shared string keys, web addresses, version numbers, user-facing messages and
 * colours as static fields, plus one helper that builds the list of alphabet and number entries.
 * Every member is static, so callers read values through the class name. The only logic runs when
 * the class loads, which rewrites ALPHABET_VIDEO, and when lettersNumbersList is called.
 */
package com.drarodor.drarodor.utils;

import android.graphics.Color;

import com.drarodor.drarodor.data.ImageRecord;

import java.util.ArrayList;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated.
 */
public final class Constants {

    /**
     * Constant Strings.
     */

    // Fonts.
    public static final String FONT_FAMILY = "sans-serif";

    // Preferences.
    public static final String SAVE_HOME_FRAGMENT = "saveHomeFragment";
    /**
     * These keys are plain strings, so two keys sharing a value would read and write the same
     * stored entry. Each one here is distinct.
     */
    public static final String SAVE_TOPICS_FRAGMENT = "saveTopicsFragment";
    public static final String SAVE_LETTERS_FRAGMENT = "saveLettersFragment";
    public static final String SAVE_DICTIONARY_FRAGMENT = "saveDictionaryFragment";

    public static final String SAVE_EXPANDED_GROUPS = "saveExpandedGroups";
    public static final String SAVE_SEARCH_TERM = "saveSearchTerm";

    public static final String SAVE_LAST_VERSION_UPDATE = "saveLastVersionUpdate";
    public static final String SAVE_LAST_MESSAGE_UPDATE = "saveLastMessageUpdate";
    public static final String SAVE_LIST_DATA = "saveListData";
    public static final String SAVE_LIST_STATE = "saveListState";

    public static final String PASSED_SIGN_NAME = "passedSignName";
    public static final String PASSED_SIGN_MEDIA_REF = "passedSignMediaRef";

    public static final String SAVED_SIGN = "savedSign";
    public static final String SAVED_EQUIV = "savedEquiv";
    public static final String SAVED_SELECTION = "savedSelection";

    // Download.
    public static final String SAVE_DOWNLOAD_PREFERENCE = "saveDownloadPreference";

    public static final String SIGNS_URL = "https://www.learnhub.example/endpoint/SIGNS_ENDPOINT_ID";

    // Topics.
    public static final String SIGN_LIST = "signList";
    public static final String SUBTOPIC_TITLE = "subtopicTitle";
    public static final String TOPICS_URL = "https://www.learnhub.example/endpoint/TOPICS_ENDPOINT_ID";
    public static final String SIGN_SCHOOL_FEEDBACK = "https://forms.learnhub.example/to/FEEDBACK_FORM_ID";

    // For signs and message updates.

    public static final Integer CURRENT_SIGN_VERSION = 10;
    /**
     * These are boxed Integer objects. Comparing one with another Integer using == compares
     * references, so use equals or unbox before comparing.
     */
    public static final Integer CURRENT_MESSAGE_VERSION = 2;

    public static final String CURRENT_MESSAGE_TITLE = "What's New?";
    public static final String CURRENT_MESSAGE_DESCRIPTION = "LearnHub is now packed with much more content, with 200+ subtopics and 4,000+ signs!";

    // Errors.

    public static final String NULL_ERROR = "Error - The request returned a null response";
    public static final String SLOW_MOTION_UNSUPPORTED_ANDROID_VERSION_ERROR = "Version Marshmallow or higher is required to support slow motion.";
    public static final String SLOW_MOTION_UNSUPPORTED_DEVICE_ERROR = "The slow motion feature is not supported on this device.";

    /**
     * Constant Integers.
     */

    // Colors.
    public static final int lightGray = Color.argb(200, 240, 240, 240);
    /**
     * Color.argb packs alpha, red, green and blue, each 0 to 255, into one int. Alpha 255 here is
     * fully opaque, unlike lightGray, whose alpha of 200 leaves it partly see-through.
     */
    public static final int draroDorGreen = Color.argb(255, 51, 153, 51);
    public static final int redColor = Color.argb(255, 255, 0, 0);
    public static final int listBlack = Color.argb(255, 51, 51, 51);

    /**
     * Video URLs
     **/
    public static final String ALPHABET_VIDEO = "db_uploads/DraroDor+Alphabet+(Voice)-8n5eDuko1EM.mp4"
            .replaceAll("\\+", "%20")
            .replaceAll(",", "%2C");

    // Helper Functions

    public static ArrayList<ImageRecord> lettersNumbersList() {

        // A fresh list is built on every call, so a caller may sort or change it without affecting
        // later callers. It ends with 36 entries: 1 alphabet video, 26 letters and 9 digits.
        ArrayList<ImageRecord> newList = new ArrayList<>();

        // ALPHABET_VIDEO is already set when this runs, because static fields are initialised
        // before any static method can be called. By then its plus signs have become %20 and its
        // commas %2C. Unlike the entries that follow, this one holds a path rather than a short
        // key.
        newList.add(new ImageRecord("Alphabet", ALPHABET_VIDEO));
        // Each letter's second argument is that letter in lower case, while the first argument
        // shows it in upper case inside quotes.
        newList.add(new ImageRecord("Letter \"A\"", "a"));
        newList.add(new ImageRecord("Letter \"B\"", "b"));
        newList.add(new ImageRecord("Letter \"C\"", "c"));
        newList.add(new ImageRecord("Letter \"D\"", "d"));
        newList.add(new ImageRecord("Letter \"E\"", "e"));
        newList.add(new ImageRecord("Letter \"F\"", "f"));
        newList.add(new ImageRecord("Letter \"G\"", "g"));
        newList.add(new ImageRecord("Letter \"H\"", "h"));
        newList.add(new ImageRecord("Letter \"I\"", "i"));
        newList.add(new ImageRecord("Letter \"J\"", "j"));
        newList.add(new ImageRecord("Letter \"K\"", "k"));
        newList.add(new ImageRecord("Letter \"L\"", "l"));
        newList.add(new ImageRecord("Letter \"M\"", "m"));
        newList.add(new ImageRecord("Letter \"N\"", "n"));
        newList.add(new ImageRecord("Letter \"O\"", "o"));
        newList.add(new ImageRecord("Letter \"P\"", "p"));
        newList.add(new ImageRecord("Letter \"Q\"", "q"));
        newList.add(new ImageRecord("Letter \"R\"", "r"));
        newList.add(new ImageRecord("Letter \"S\"", "s"));
        newList.add(new ImageRecord("Letter \"T\"", "t"));
        newList.add(new ImageRecord("Letter \"U\"", "u"));
        newList.add(new ImageRecord("Letter \"V\"", "v"));
        newList.add(new ImageRecord("Letter \"W\"", "w"));
        newList.add(new ImageRecord("Letter \"X\"", "x"));
        newList.add(new ImageRecord("Letter \"Y\"", "y"));
        newList.add(new ImageRecord("Letter \"Z\"", "z"));
        // Digits 1 to 9 follow the letters in ascending order. There is no entry for zero, and
        // each key takes a leading underscore, unlike the letter keys.
        newList.add(new ImageRecord("Number \"1\"", "_1"));
        newList.add(new ImageRecord("Number \"2\"", "_2"));
        newList.add(new ImageRecord("Number \"3\"", "_3"));
        newList.add(new ImageRecord("Number \"4\"", "_4"));
        newList.add(new ImageRecord("Number \"5\"", "_5"));
        newList.add(new ImageRecord("Number \"6\"", "_6"));
        newList.add(new ImageRecord("Number \"7\"", "_7"));
        newList.add(new ImageRecord("Number \"8\"", "_8"));
        newList.add(new ImageRecord("Number \"9\"", "_9"));

        // The list keeps insertion order, so index 0 is always the alphabet video and index 1 is
        // letter A.
        return newList;
    }

    // Private constructor to avoid instantiation.
    private Constants() {
    }

    // Website URLs.
    public static final String SIGN_SCHOOL_TERMS = "https://www.learnhub.example/legal/";
    /**
     * These fields come after the constructor but are still static finals initialised at class
     * load. Moving them within the class changes nothing, since no other field reads them.
     */
    public static final String SIGN_SCHOOL_HOMEPAGE = "https://www.learnhub.example/schools/";
    public static final String SIGN_SCHOOL_SOD_SIGN_UP = "https://www.learnhub.example/sod/signup/";

}
