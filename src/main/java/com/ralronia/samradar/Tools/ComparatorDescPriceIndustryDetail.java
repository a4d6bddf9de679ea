/*
 * Orders IndustryDetail items by getPrice from highest to lowest.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.IndustryDetail;

import java.util.Comparator;

public class ComparatorDescPriceIndustryDetail implements Comparator<IndustryDetail> {
    @Override
    public int compare(IndustryDetail object1, IndustryDetail object2) {
        Double price1 = object1.getPrice();
        Double price2 = object2.getPrice();
        // Both prices must be non-null or the pair counts as equal; e.g. 10.5 and 9.0 differ by
        // 1.5, so -1 is returned and 10.5 sorts first.
        if (price1 != null && price2 != null) {
            if (price1 - price2 > 0) {
                return -1;
            }else if (price1 - price2 < 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }



}
