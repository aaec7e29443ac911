/*
 * Holds app-wide constants plus three mutable static fields; StateManager uses DEFAULI_STATE_NAME
 * as the fallback state whenever the detected state is out of scope.
 */
package com.obrivel.uptourism.statefeatures;

public class StateFeaturesConfig {

    public static final String APP_ID = "UPT";

    public static final String DEFAULI_STATE_NAME = "uttar pradesh";

    public static final String CHAR_DHAM_FEATURES_NAME = "Char Dham Yatra Special";

    public static boolean isCharDhamYatraSpecialNeed = false;

    public static String FEATURES_TEXT = "";

    public static String GCM_ID = "";
}
