/*
 * Plain bean that holds one thread's opening post as strings plus an int reply count, set and read
 * through its accessors with no checks or conversion. TravelForumCommentItem inherits every field
 * and adds its own, so a change here changes both kinds of post.
 */
package com.obrivel.uptourism.travelforum;

import java.io.Serializable;

/**
 * A travel forum thread: the opening post and its number of replies. Serializable: the list
 * travels in the parser's Bundle and a thread is passed to the chat screen as an Intent extra.
 */
public class TravelForumItem implements Serializable {

    private String updateId;
    private String updateContent;
    /**
     * Kept as a string flag, not a boolean, so callers compare the text they were given.
     */
    private String hasImage;
    private String createdOn;
    private String category;
    private String createdBy;
    /**
     * username and image are also filled by TravelForumCommentItem's full constructor through the
     * setters below.
     */
    private String username;
    private String image;
    /**
     * Stays 0 until setTotReplies is called.
     */
    private int totReplies;

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getHasImage() {
        return hasImage;
    }

    public void setHasImage(String hasImage) {
        this.hasImage = hasImage;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getTotReplies() {
        return totReplies;
    }

    public void setTotReplies(int totReplies) {
        this.totReplies = totReplies;
    }
}
