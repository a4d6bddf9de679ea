/*
 * Orders CompanyRtdata by price from low to high, parsing each price string as a double. A pair
 * where either price is null counts as equal, and a non-numeric price makes Double.parseDouble
 * throw NumberFormatException.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * 股票列表 升序排序
 */
public class ComparatorAscPriceSelectStock implements Comparator<CompanyRtdata> {

    @Override
    public int compare(CompanyRtdata lhs, CompanyRtdata rhs) {
        String lhsprice = lhs.getPrice();
        String rhsprice = rhs.getPrice();
        if (lhsprice != null && rhsprice != null) {
            double lhspricenew = Double.parseDouble(lhsprice);
            double rhspricenew = Double.parseDouble(rhsprice);
            // Only the sign of the difference matters: prices "9.5" and "10" give -0.5, so the
            // method returns -1 and 9.5 sorts first.
            if (lhspricenew - rhspricenew > 0) {
                return 1;
            } else if (lhspricenew - rhspricenew < 0) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
