package com.ralronia.samradar.Tools;

import com.ralronia.samradar.javaBean.MessageDetailItem;

import java.util.Comparator;

/**
 * Sorts messages by getCrt() ("2016-11-05 21:12:15") in ascending order, oldest first, so the
 * newest is last. A null on either side compares as equal.
 */
public class ComparatorAscMessageCrt implements Comparator<MessageDetailItem> {

    @Override
    public int compare(MessageDetailItem object1, MessageDetailItem object2) {
        String crt1 = object1.getCrt();
        String crt2 = object2.getCrt();
        if (crt1 != null && crt2 != null) {
            return crt1.compareTo(crt2);
        }
        return 0;
    }

}
