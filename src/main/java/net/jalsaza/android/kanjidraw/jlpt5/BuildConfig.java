package net.jalsaza.android.kanjidraw.jlpt5;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.jalsaza.android.kanjidraw.jlpt5";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 59;
    public static final String VERSION_NAME = "5.0.1";
}
