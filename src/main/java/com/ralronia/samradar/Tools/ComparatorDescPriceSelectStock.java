/*
 * Orders CompanyRtdata by price from high to low; it parses price strings the same way as the
 * ascending comparator. A pair where either price is null counts as equal.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * 股票列表 降序排序
 */
public class ComparatorDescPriceSelectStock implements Comparator<CompanyRtdata> {

    @Override
    public int compare(CompanyRtdata lhs, CompanyRtdata rhs) {
        String lhsprice = lhs.getPrice();
        String rhsprice = rhs.getPrice();
        if (lhsprice != null && rhsprice != null) {
            double lhspricenew = Double.parseDouble(lhsprice);
            double rhspricenew = Double.parseDouble(rhsprice);
            // The signs are reversed from the ascending order: "9.5" against "10" returns 1, so 10
            // sorts first.
            if (lhspricenew - rhspricenew > 0) {
                return -1;
            } else if (lhspricenew - rhspricenew < 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

}
