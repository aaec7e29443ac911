/*
 * Serializable pair of original and thumbnail image paths, with a map of extra named properties.
 */
package com.obrivel.uptourism.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Image implements Serializable{

    private String imgPath;
    private String tPath;
    /**
     * Values are typed as Object, so serializing an Image throws NotSerializableException if any
     * stored value isn't Serializable.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getOriginalImage() {
        return imgPath;
    }

    public void setOriginalImage(String original) {
        this.imgPath = original;
    }

    public String getThumbImage() {
        return tPath;
    }

    public void setThumbImage(String thumb) {
        this.tPath = thumb;
    }

    /**
     * Returns the live map, so callers' edits change this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name replaces the earlier value.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
