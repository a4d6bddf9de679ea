package com.ralronia.samradar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
