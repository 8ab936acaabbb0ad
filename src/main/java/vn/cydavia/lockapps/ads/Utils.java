/*
 * Holds ad-related strings as public static fields; only TEST_DEVIDE_ID is final.
 */
package vn.cydavia.lockapps.ads;

public class Utils {
    public static String SECRET_CODE_ADBN = "YOUR_ADBN_SECRET_CODE";
    public static String SECRET_CODE_ADIN = "YOUR_ADIN_SECRET_CODE";
    public static final String TEST_DEVIDE_ID = "YOUR_TEST_DEVICE_ID";
}
