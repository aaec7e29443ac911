package com.obrivel.uptourism.kumbhmela;

import com.obrivel.uptourism.experience.ExperienceDataItem;

/**
 * A Kumbh Mela package: an experience of the experience details reply, with its extra images.
 */
public class KumbhMelaPackageDetails extends ExperienceDataItem {

    private String extraimages;

    public void setDetail(String detail) {
        setDetails(detail);
    }

    public void setExtraimages(String extraimages) {
        this.extraimages = extraimages;
    }

    /**
     * "1" when the package has bookable options.
     */
    public void setAct_found(String actFound) {
        setExperienceOption("1".equals(actFound));
    }
}
