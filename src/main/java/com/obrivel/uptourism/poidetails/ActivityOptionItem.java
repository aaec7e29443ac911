package com.obrivel.uptourism.poidetails;

import java.io.Serializable;

/**
 * A bookable option of an activity. needConfirm "1" means the booking needs confirmation.
 * Serializable: it is held by the PoiDetailsDataItem that travels in the parser's Bundle.
 */
public class ActivityOptionItem implements Serializable {

    private String id;
    private String name;
    private String desc;
    private String price;
    private String discountedPrice;
    private String needConfirm;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(String needConfirm) {
        this.needConfirm = needConfirm;
    }
}
