/*
 * Process-wide static settings and flags that other classes read and write directly. Most of them
 * are mutable, for example upgradeCheckEnabled, which ActivityLaunchHandler clears.
 */
package com.cyrevan.adsdk;

public final class Constants {
    public static String upgradeFilePath;
    public static String upgradeInfo;
	/**
	 * -1 means no version is known. RefreshTimerTask compares this value with the app's version
	 * code only when neither of them is -1.
	 */
	public static int upgradeVersion = -1;
    public static int userDownload = 0;
	public static String downloadLabel = "立即下载";
    public static int flagZero = 0;
    public static int flagOne = 1;
    /**
     * StorageConfig shares this array as its timeouts. Because index 0 holds 0, DataLoadTask never
     * reads index 0 from the cache.
     */
    public static final long[] cacheDurations = {0, 60L, 6000L, 7200L};
    public static int defaultTimeout = 1200;
    public static boolean debugFlag = false;
    public static int adProductType = 136;
    public static int reportProductType = 138;
    public static boolean upgradeCheckEnabled = true;
    // Key material for CharKeyDecoder
    public static final char[] encodedKeyChars = "KEY_PLACEHOLDER".toCharArray();
    /**
     * The table has four nested levels: three groups, each holding two lists of three two-float
     * pairs.
     */
    public static final float[][][][] adSizes = {{{{240.0f, 36.0f}, {320.0f, 48.0f}, {480.0f, 72.0f}}, {{320.0f, 26.0f}, {480.0f, 40.0f}, {800.0f, 66.0f}}}, {{{240.0f, 203.0f}, {320.0f, 270.0f}, {480.0f, 406.0f}}, {{240.0f, 203.0f}, {320.0f, 270.0f}, {480.0f, 406.0f}}}, {{{240.0f, 300.0f}, {320.0f, 460.0f}, {480.0f, 780.0f}}, {{320.0f, 220.0f}, {480.0f, 300.0f}, {800.0f, 460.0f}}}};
    public static boolean loggingEnabled = true;
}
