/*
 * Orders CompanyRtdata items by getTun from highest to lowest.
 */
package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.util.Comparator;

public class ComparatorDescTunSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        Double tun1 = object1.getTun();
        Double tun2 = object2.getTun();
        if(tun1 != null && tun2 != null){
            // Unboxing a null Double would throw NullPointerException, which the check above
            // prevents; e.g. 3.2 against 1.0 returns -1.
            double tun1new = tun1;
            double tun2new = tun2;
            if(tun1new - tun2new>0){
                return -1;
            }else if(tun1new - tun2new<0){
                return 1;
            }else{
                return 0;
            }
        }
        return 0;
    }

}
