/*
 * Orders CompanyRtdata items from lowest to highest ratio, where the ratio is held as text and
 * parsed on every comparison.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

public class ComparatorAscRatioSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        String ratio1 = object1.getRatio();
        String ratio2 = object2.getRatio();
        if(ratio1 != null && ratio2 != null){
            // Double.parseDouble throws NumberFormatException for text that is not a number, which
            // ends the sort; e.g. "1.5" against "0.8" returns 1.
            double ratio1new = Double.parseDouble(ratio1);
            double ratio2new = Double.parseDouble(ratio2);
            if(ratio1new - ratio2new>0){
                return 1;
            }else if(ratio1new - ratio2new<0){
                return -1;
            }else{
                return 0;
            }
        }
        return 0;
    }

}
