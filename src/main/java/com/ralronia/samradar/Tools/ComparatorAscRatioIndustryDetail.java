/*
 * Orders IndustryDetail items by getRatio from lowest to highest.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.IndustryDetail;

import java.util.Comparator;

public class ComparatorAscRatioIndustryDetail implements Comparator<IndustryDetail> {
    @Override
    public int compare(IndustryDetail object1, IndustryDetail object2) {
        Double ratio1 = object1.getRatio();
        Double ratio2 = object2.getRatio();
        // Both ratios must be non-null or the pair counts as equal; e.g. 0.2 and 0.7 differ by
        // -0.5, so -1 is returned and 0.2 sorts first.
        if (ratio1 != null && ratio2 != null) {
            if (ratio1 - ratio2 > 0) {
                return 1;
            }else if (ratio1 - ratio2 < 0) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }

}
