package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.IndustryDetail;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts by the Chinese name (getName().getSzh()) in ascending order, by pinyin. If either name is
 * null, the two items compare as equal.
 */
public class ComparatorAscNameIndustryDetail implements Comparator<IndustryDetail> {
    @Override
    public int compare(IndustryDetail object1, IndustryDetail object2) {
        if (object1.getName() != null && object2.getName() != null) {
            String name1 = object1.getName().getSzh();
            String name2 = object2.getName().getSzh();
            if (name1 != null && name2 != null) {
                return Collator.getInstance(Locale.CHINA).compare(name1, name2);
            }
        }
        return 0;
    }

}
