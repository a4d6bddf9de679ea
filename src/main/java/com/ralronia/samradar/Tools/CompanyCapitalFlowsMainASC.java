/*
 * Orders CompanyCapitalFlowsMainBean objects by getDt from smallest to largest, returning only -1,
 * 0 or 1.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyCapitalFlowsMainBean;

import java.util.Comparator;

public class CompanyCapitalFlowsMainASC implements
        Comparator<CompanyCapitalFlowsMainBean> {
    @Override
    public int compare(CompanyCapitalFlowsMainBean object1, CompanyCapitalFlowsMainBean object2) {
        Long dt1 = object1.getDt();
        Long dt2 = object2.getDt();
        // A null on either side counts as equal; otherwise the sign of the difference decides,
        // e.g. 5 and 3 give 2, so 1 is returned.
        if (dt1 != null && dt2 != null) {
            if (dt1-dt2 > 0) {
                return 1;
            }else if (dt1-dt2 < 0) {
                return -1;
            }else {
                return 0;
            }
        }
        return 0;
    }

}
