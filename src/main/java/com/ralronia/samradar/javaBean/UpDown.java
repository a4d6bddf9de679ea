package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * One period of ConnectedAccuracy.
 */
@SuppressWarnings("serial")
public class UpDown implements Serializable {
}
