package com.ralronia.samradar.javaBean.combination;

import com.ralronia.samradar.javaBean.Seucs;

/**
 * A stock in a combination list (GroupList.secus): the same entry as Seucs.
 */
@SuppressWarnings("serial")
public class Secus extends Seucs {
}
