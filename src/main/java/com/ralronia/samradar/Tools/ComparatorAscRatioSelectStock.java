package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * Sorts by the numeric value of getRatio() in ascending order. A null on either side compares as
 * equal.
 */
public class ComparatorAscRatioSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        String student1 = object1.getRatio();
        String student2 = object2.getRatio();
        if(student1 != null && student2 != null){
            // The ratio is text. A non-numeric string makes Double.parseDouble throw
            // NumberFormatException, which aborts the sort.
            double student1new = Double.parseDouble(student1);
            double student2new = Double.parseDouble(student2);
            if(student1new - student2new>0){
                return 1;
            }else if(student1new - student2new<0){
                return -1;
            }else{
                return 0;
            }
        }
        return 0;
    }

}
