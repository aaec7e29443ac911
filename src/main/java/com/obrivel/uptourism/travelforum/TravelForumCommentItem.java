package com.obrivel.uptourism.travelforum;

/**
 * A post of a forum thread, with the same fields as the thread's opening post. position places
 * its bubble: 0 = left (others), 1 = right (own), 2 = centre (the opening post).
 */
public class TravelForumCommentItem extends TravelForumItem {

    private String isAdmin;
    private int position;

    public TravelForumCommentItem() {
    }

    public TravelForumCommentItem(String updateId, String updateContent, String hasImage,
                                  String createdOn, String category, String createdBy,
                                  String isAdmin, int position, String image, String username) {
        setUpdateId(updateId);
        setUpdateContent(updateContent);
        setHasImage(hasImage);
        setCreatedOn(createdOn);
        setCategory(category);
        setCreatedBy(createdBy);
        this.isAdmin = isAdmin;
        this.position = position;
        setImage(image);
        setUsername(username);
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
