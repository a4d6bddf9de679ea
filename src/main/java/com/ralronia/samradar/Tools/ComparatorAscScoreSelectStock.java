package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * Orders CompanyRtdata items by getPe from lowest to highest.
 */
public class ComparatorAscScoreSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        Integer pe1 = object1.getPe();
        Integer pe2 = object2.getPe();
        if(pe1 != null && pe2 != null){
            // Widening to double keeps the difference from wrapping; e.g. 12 and 30 give -18.0, so
            // -1 is returned, and a null on either side counts as equal.
            double pe1new = pe1.intValue();
            double pe2new = pe2.intValue();
            if(pe1new - pe2new>0){
                return 1;
            }else if(pe1new - pe2new<0){
                return -1;
            }else{
                return 0;
            }
        }
        return 0;
    }

}
