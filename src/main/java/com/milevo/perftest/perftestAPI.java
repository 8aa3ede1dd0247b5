/*
 * Static entry points that forward each call to the matching static method of AppProfiling, adding
 * fixed arguments for some of them. The three start methods share the public started flag, so only
 * the first of them to run reaches AppProfiling.timeCheck; later calls to any of them do nothing,
 * and this class never resets the flag. loadSignature reads this app's own signing data through
 * PackageManager and keeps it in a private static field.
 */
package com.milevo.perftest;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class perftestAPI {
	public static final String VERSION = "1.4.1";
	public static final String DEFAULT_NELO_SERVER = "nelo2-col.milevo.com:80";
	public static final String JP_LINEGAME_NELO_SERVER = "nelo2-col.nhncorp.jp:10006";
	/**
	 * Target address for startTimeCheck and startTimeCheckNamed; startTimeCheckWithServer takes
	 * its address from the caller instead.
	 */
	public static final String TOAST_CLOUD_LOGCRASH_SERVER = "api-logncrash.cloud.toast.com:80";
	public static final String TOAST_CLOUD_LOGCRASH_SERVER_BETA = "beta-api-logncrash.cloud.toast.com:80";
	public static final String TOAST_CLOUD_LOGCRASH_SERVER_ALPHA = "10.161.241.68:80";
	
	/**
	 * Set to true by the first start call and checked by all three. It is public, so outside code
	 * can read or change it.
	 */
	public static boolean started = false;
	
	private static Activity activity = null;
	private static Context context = null;
	private static String defaultLabel = "N/A";
	private static int timeSetting = 0;
	private static String emptyText = "";
	/**
	 * Stays "N/A" until loadSignature succeeds, then holds the first signing certificate as the
	 * hex characters from Signature.toChars.
	 */
	private static String signature = "N/A";
	
	public static int callCount = 0;
	public static int sampleCount = 0;

	/**
	 * Each constant carries a fixed integer code, 0 to 6 in declaration order, which getValue
	 * returns.
	 */
	public enum LANGUAGE {
		English(0), SimplifiedChinese(1), TraditionalChinese(2), Japanese(3), Thai(4), Vietnamese(5), BahasaIndonesia(6);
		
		private final int code;
		LANGUAGE(int code)
		{
			this.code = code;
		}
		public int getValue()
		{
			return code;
		}
	};
    /**
     * Returns false and leaves signature unchanged if this app's own package can't be found;
     * otherwise it stores only the first entry of the signatures array and returns true.
     */
    public static boolean loadSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // Without GET_SIGNATURES the returned PackageInfo has no signatures array to read.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        Signature[] sigs = packageInfo.signatures;
        signature = new String(sigs[0].toChars());

        return true;
    }
	
	public static void checkCpu() {
		AppProfiling.cpuCheck();
	}
    public static String maskString(String str) {
        return AppProfiling.masking(str);
    }

    public static void startTimeCheck(String appVerName, String logHandlerTag, String customLabel, Context context) {
        if(started == false)
        {
            started = true;
            // Passes the literal name "Null" with the fixed values 0 and 1.
            AppProfiling.timeCheck(TOAST_CLOUD_LOGCRASH_SERVER, "Null", 0, appVerName, 1, logHandlerTag, customLabel, context);
        }
    }

    public static void startTimeCheckNamed(String appName, String appVerName, String logHandlerTag, String customLabel, Context context) {
        if(started == false)
        {
            started = true;
            AppProfiling.timeCheck(TOAST_CLOUD_LOGCRASH_SERVER, appName, 0, appVerName, 1, logHandlerTag, customLabel, context);
        }
    }

    public static void startTimeCheckWithServer(String appName, String appVerName, String logHandlerTag, String customLabel, Context context, String serverAddr) {
        if(started == false)
        {
            started = true;
            AppProfiling.timeCheck(serverAddr, appName, 0, appVerName, 1, logHandlerTag, customLabel, context);
        }
    }

    public static void logPerf(int result) {
        AppProfiling.perfL(result);
    }

    public static void runTimeTest(String source, String prefix, boolean logOn) {
        // Same as runTimeTestWithFlag with the flag set to true.
        AppProfiling.testTimeCheck(source, prefix, logOn, true);
    }

    public static void runTimeTestWithFlag(String source, String prefix, boolean logOn, boolean flag) {
        AppProfiling.testTimeCheck(source, prefix, logOn, flag);
    }

    public static void checkMemory() {
        AppProfiling.memCheck();
    }

    public static void checkMemoryFor(Context context) {
        AppProfiling.memCheck(context);
    }

    public static void checkQuery() {
        AppProfiling.queryCheck();
    }

    public static void setSettingTime(int setTime) {
        AppProfiling.settingTime(setTime);
    }

    public static void runTimeTestAlt(String source, String prefix, boolean logOn) {
        // Calls testTimeCheck2, a separate AppProfiling entry that takes no flag.
        AppProfiling.testTimeCheck2(source, prefix, logOn);
    }

    public static void runTestData(int count) {
        AppProfiling.testData(count);
    }
}
