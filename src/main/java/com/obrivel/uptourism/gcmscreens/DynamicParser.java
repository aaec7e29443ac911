/*
 * Copies seven keys of a notification's JSON payload into a new DynamicUiData for
 * DynamicUiActivity.
 */
package com.obrivel.uptourism.gcmscreens;

import com.obrivel.uptourism.util.ObrivelLogger;

import org.json.JSONObject;

public class DynamicParser {

    private static final String TAG = "DynamicParser";

    public static DynamicUiData parseUi(JSONObject object) {
        ObrivelLogger.i(TAG, object.toString());
        DynamicUiData data = new DynamicUiData();
        data.setMainImageUrl(object.optString("full_image_url"));
        data.setMainText(object.optString("full_text_message"));
        data.setMode(object.optString("mode"));
        // "taskbasr" must hold an integer string. optString returns "" for an absent key, which
        // makes Integer.parseInt in the setter throw. Other absent keys replace the data's
        // defaults with "".
        data.setTaskBarVisibility(object.optString("taskbasr"));
        data.setTaskBarText(object.optString("taskbar_text"));
        data.setBackground(object.optString("background"));
        data.setMainTextColor(object.optString("color"));

        return data;
    }

}
