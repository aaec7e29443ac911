/*
 * Carries the settings of one dynamic screen from DynamicParser to DynamicUiActivity, and is
 * Serializable so it can ride in an intent extra. Defaults give text-only mode, a white
 * background, black text and a visible toolbar titled "Explore Outing". DynamicParser calls every
 * setter, though, so these defaults remain only for data built without it.
 */
package com.obrivel.uptourism.gcmscreens;

import java.io.Serializable;

public class DynamicUiData implements Serializable {
    /**
     * Values the activity's switch compares against mode.
     */
    public static final String MODE_IMAGE_ONLY = "full_image", MODE_TEXT_ONLY = "full_text", MODE_DUAL = "dual_mode";

    /**
     * Holds a View visibility constant; the default 0 equals View.VISIBLE.
     */
    private int taskBarVisibility = 0;
    /**
     * Colors are strings in a form Color.parseColor accepts, such as "#000000".
     */
    private String taskBarText = "Explore Outing", background = "#ffffff", mainText = "", mainImageUrl = "",
            mode = MODE_TEXT_ONLY, mainTextColor = "#000000";

    public int getTaskBarVisibility() {
        return taskBarVisibility;
    }

    /**
     * Parses a decimal string such as "8". Non-numeric input throws NumberFormatException and
     * leaves the old value.
     */
    public void setTaskBarVisibility(String taskBarVisibility) {
        this.taskBarVisibility = Integer.parseInt(taskBarVisibility);
    }

    public String getTaskBarText() {
        return taskBarText;
    }

    public void setTaskBarText(String taskBarText) {
        this.taskBarText = taskBarText;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMainTextColor() {
        return mainTextColor;
    }

    public void setMainTextColor(String mainTextColor) {
        this.mainTextColor = mainTextColor;
    }

}
