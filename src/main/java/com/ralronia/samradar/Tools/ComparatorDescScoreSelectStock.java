package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * Sorts descending by getPe(), largest first. A null on either side compares as equal.
 */
public class ComparatorDescScoreSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        Integer student1 = object1.getPe();
        Integer student2 = object2.getPe();
        if(student1 != null && student2 != null){
            // Widening to double keeps the subtraction exact, e.g. Integer.MIN_VALUE minus 1 does
            // not wrap.
            double student1new = student1.intValue();
            double student2new = student2.intValue();
            if(student1new - student2new>0){
                return -1;
            }else if(student1new - student2new<0){
                return 1;
            }else{
                return 0;
            }
        }
        return 0;
    }

}
