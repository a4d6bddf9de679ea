/*
 * Orders CompanyBalanceLongList items by getDate from largest to smallest, so the greatest date
 * comes first.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyBalanceLongList;

import java.util.Comparator;

public class ComparatorAscLongDateDetail implements Comparator<CompanyBalanceLongList> {

    @Override
    public int compare(CompanyBalanceLongList object1, CompanyBalanceLongList object2) {
        Long date1 = object1.getDate();
        Long date2 = object2.getDate();
        // A null on either side counts as equal; otherwise a larger first date returns -1, e.g. 9
        // and 4 give 5, so -1 is returned.
        if (date1 != null && date2 != null) {
            if (date1 - date2 > 0) {
                return -1;
            } else if (date1 - date2 < 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

}
