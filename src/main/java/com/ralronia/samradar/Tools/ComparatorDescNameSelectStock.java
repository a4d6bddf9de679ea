package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.CompanyRtdata;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts by the Chinese name (getName().getSzh()) in descending order, by pinyin. If either name is
 * null, the two items compare as equal.
 */
public class ComparatorDescNameSelectStock implements Comparator<CompanyRtdata> {
    @Override
    public int compare(CompanyRtdata object1, CompanyRtdata object2) {
        if (object1.getName() != null && object2.getName() != null) {
            String name1 = object1.getName().getSzh();
            String name2 = object2.getName().getSzh();
            if (name1 != null && name2 != null) {
                return Collator.getInstance(Locale.CHINA).compare(name2, name1);
            }
        }
        return 0;
    }

}
