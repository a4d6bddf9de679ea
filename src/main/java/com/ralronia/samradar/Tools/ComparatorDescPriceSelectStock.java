package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * 股票列表 降序排序
 */
public class ComparatorDescPriceSelectStock implements Comparator<CompanyRtdata> {

    @Override
    public int compare(CompanyRtdata lhs, CompanyRtdata rhs) {
        // This is the ascending rule reversed, so the higher price sorts first. A null price on
        // either side makes the pair equal, and a non-numeric one throws.
        String lhsratio = lhs.getPrice();
        String rhsratio = rhs.getPrice();
        if (lhsratio != null && rhsratio != null) {
            double lhsrationew = Double.parseDouble(lhsratio);
            double rhsrationew = Double.parseDouble(rhsratio);
            if (lhsrationew - rhsrationew > 0) {
                return -1;
            } else if (lhsrationew - rhsrationew < 0) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

}
