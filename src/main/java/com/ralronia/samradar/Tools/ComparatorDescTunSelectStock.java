package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

/**
 * Sorts by getTun() in descending order, largest first. A null on either side compares as equal.
 */
public class ComparatorDescTunSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        Double student1 = object1.getTun();
        Double student2 = object2.getTun();
        if(student1 != null && student2 != null){
            // Unboxing is reached only after both null checks pass.
            double student1new = student1;
            double student2new = student2;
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
