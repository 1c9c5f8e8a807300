package com.brivovia.thumbnailmaker.iap;

/**
 * Owned in-app products of this process. Each flag is false until the store reports the
 * purchase (inventory query at start, or a purchase on the sales screen).
 */
public class iapvar {
    public static boolean watermark_v1 = false;
    public static boolean overlay_v1 = false;
    public static boolean filter_v1 = false;
    public static boolean sticker_v1 = false;
    public static boolean bacground_v1 = false;
    public static boolean font_v1 = false;
    public static boolean allproduct_v1 = false;
}
