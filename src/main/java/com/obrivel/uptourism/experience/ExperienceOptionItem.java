package com.obrivel.uptourism.experience;

import java.io.Serializable;

/**
 * A bookable option of an experience. details is HTML. Serializable: it is held by the
 * ExperienceDataItem that travels in the parser's Bundle.
 */
public class ExperienceOptionItem implements Serializable {

    private String id;
    private String name;
    private String details;
    private String price;
    private String image;
    private String isConfReq;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsConfReq(String isConfReq) {
        this.isConfReq = isConfReq;
    }
}
