package com.belvifen.detmir;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
