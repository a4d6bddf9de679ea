package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyBalanceLongList;

import java.util.Comparator;

/**
 * Orders by getDate() with larger values first, which is the reverse sign of a plain ascending
 * compare. A null on either side compares as equal.
 */
public class ComparatorAscLongDateDetail implements Comparator<CompanyBalanceLongList> {

    @Override
    public int compare(CompanyBalanceLongList object1, CompanyBalanceLongList object2) {
        Long student1 = object1.getDate();
        Long student2 = object2.getDate();
        if (student1 != null && student2 != null) {
            if (student1 - student2 > 0) {
                return -1;
            } else if (student1 - student2 < 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

}
