/*
 * Static helpers format sizes and dates and query packages, processes, battery, device and
 * storage, while instance methods walk a folder tree and sort what they find into the shared
 * categoryMap. The package helpers share one stored AppEntry list under the "ExclutionList" key.
 * loadExclusionAppList prunes that list, extends it with newly found user apps and saves it again.
 * getExclusionList reads it back as checked package names plus fixed names, and
 * getInstalledAppList and getRunningProcesses filter against those names. calculateStorageUsage
 * sums over getStorageLocations into the static usedSize and totalSize fields. scanFiles,
 * scanFilesByExtension and scanThumbnails all append to the same categoryMap and reuse the
 * currentItem field, so results build up across calls on one instance.
 */
package com.android.systemoptimizer.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.util.BatteryPrefs;
import com.android.systemoptimizer.util.FileSizes;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.wrapper.FolderEntry;
import com.android.systemoptimizer.wrapper.ProcessEntry;
import com.android.systemoptimizer.wrapper.ScanSettings;
import com.renbevio.androidcleaner.R;
import com.renbevio.androidcleaner.ExtensionFilter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemTools {

    /**
     * Returns RoundingOff value (truncated to two decimals)
     */
    public static double roundToTwoDecimals(double d) {
        // Casting to long drops the fraction, so this truncates toward zero rather than rounding:
        // 1.239 becomes 123.9, then 123, then 1.23, and -1.239 becomes -1.23.
        return ((long) (d * 100)) / 100.0;
    }

    /**
     * Get DPI as indicated by the display
     * 
     * @param ctx current Context
     * @return 0, if an error occurred.
     */
    public static final int getDensityDpi(Context ctx) {
        // Stays 0 when reading the display metrics throws, which lets callers test for that value.
        int densityDpi = 0;
        try {
            densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return densityDpi;
    }

    /**
     * Get application icon corresponding to package name
     */
    public static final Drawable getAppIcon(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        Drawable appIcon;
        // Throws NameNotFoundException when the package is not installed, so callers must handle
        // the missing-app case.
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
        appIcon = appInfo.loadIcon(context.getPackageManager());
        return appIcon;
    }

    /**
     * Gets the path to the external storage (sdcard)
     */
    public static String getExternalStoragePath() {
        try {
            // The canonical path resolves symbolic links; if resolving fails with an exception,
            // the absolute path is returned unresolved.
            return Environment.getExternalStorageDirectory().getCanonicalPath();
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * Get the storage size in a human readable form
     * 
     * @param size the size, in bytes, to be converted
     * @return the string value representing the requested size
     */
    public static String formatSize(long size) {
        // Zero and negative sizes return early, which also keeps Math.log10 away from 0, where it
        // yields negative infinity.
        if (size <= 0)
            return "0KB";
        final String[] SI_UNITS = {
                "Bytes", "KB", "MB", "GB", "TB"
        };
        // The unit index is the whole power of 1024 in size: 1536 gives log10(1536)/log10(1024) ≈
        // 1.06, so index 1, "KB", and 1536/1024 = 1.5; a 500-byte size gives index 0, "Bytes".
        int unit = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one decimal and adds grouping, and the unit follows the number
        // with no space, for example "1.5KB".
        String formatted = (new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + SI_UNITS[unit]);
        // Any comma becomes a dot, whether it is a grouping separator or the decimal separator of
        // a locale that writes "1,5"; in the latter case "1,5KB" becomes "1.5KB".
        if (formatted.contains(",")) {
            formatted = formatted.replace(",", ".");
        }
        return formatted;
    }

    // ///////////////////////
    // Format the date //
    // ///////////////////////
    public static String formatDate(long d, String pattern) {
        String formatedDate = "";
        // A new formatter is built per call with the default locale and time zone; format accepts
        // the long as milliseconds since the epoch, so 0 with "MM/dd/yyyy" gives the epoch date in
        // local time.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatedDate = formatter.format(d);
        return formatedDate;
    }

    // ////////////////////////////////////////////
    // Returns formatted size of the file //
    // ////////////////////////////////////////////
    public static String formatFileSize(Context mContext, final double sizeInBytes) {
        // Each size resource holds a placeholder token that is swapped for %s before formatting,
        // and the starting value is the KB string filled with "0".
        String strSize = String.format(mContext.getResources().getString(R.string.kb).replace("FILE_SIZE__DO_NOT_TRANSLATE",
                "%s"), "0");
        double bits = sizeInBytes / 8.0;
        // Each divisor is a power of 1024: 1024^1 for KB up to 1024^5 for PB.
        double kilobytes = sizeInBytes / 1024.0;
        double megabytes = sizeInBytes / 1048576.0;
        double gigaBytes = sizeInBytes / 1073741824.0;
        double teraBytes = sizeInBytes / 1099511627776.0;
        double petaBytes = sizeInBytes / 1.125899906842624E15;

        // The checks run from the smallest unit to the largest and each one overwrites strSize, so
        // the largest unit with a value of at least 1 wins: 3,145,728 bytes first sets 3072 KB,
        // then MB overwrites it with 3.0.
        if (kilobytes >= 1)
            strSize = String.format(
                    mContext.getResources().getString(R.string.kb).replace("FILE_SIZE__DO_NOT_TRANSLATE", "%s"),
                    roundToTwoDecimals(kilobytes));
        if (megabytes >= 1)
            strSize = String.format(
                    mContext.getResources().getString(R.string.mb).replace("FILE_SIZE__DO_NOT_TRANSLATE", "%s"),
                    roundToTwoDecimals(megabytes));
        if (gigaBytes >= 1)
            strSize = String
                    .format(mContext.getResources().getString(R.string.gb).replace("FILE_SIZE__DO_NOT_TRANSLATE", "%s"),
                            roundToTwoDecimals(gigaBytes));
        if (teraBytes >= 1)
            strSize = String
                    .format(mContext.getResources().getString(R.string.tb).replace("FILE_SIZE__DO_NOT_TRANSLATE", "%s"),
                            roundToTwoDecimals(teraBytes));
        if (petaBytes >= 1)
            strSize = String
                    .format(mContext.getResources().getString(R.string.pb).replace("FILE_SIZE__DO_NOT_TRANSLATE", "%s"),
                            roundToTwoDecimals(petaBytes));

        // A nonzero size under 1024 bytes still holds the "0" KB string at this point, so it is
        // shown with the bytes resource instead; adding a double to "" gives text such as "512.0"
        // for 512 bytes.
        if (sizeInBytes != 0 && strSize.equals(String.format(mContext.getResources().getString(R.string.kb).replace(
                "FILE_SIZE__DO_NOT_TRANSLATE", "%s"), "0"))) {
            String bytesSize = String.format(mContext.getResources().getString(R.string.bytes)
                    .replace("FILE_SIZE__DO_NOT_TRANSLATE", "%s"), sizeInBytes + "");

            if (strSize.contains(",")) {
                strSize.replace("", ".");
            }
            strSize = bytesSize;

        } else {
            if (strSize.contains(",")) {
                strSize = strSize.replace("", ".");
            }
        }
        return strSize;
    }

    // ///////////////////////////////////////////////////
    // Get installed apps, excluding the listed ones //
    // ///////////////////////////////////////////////////
    public static final List getInstalledAppList(Context mContext, boolean isSysAppInclude) {
        // Returns ApplicationInfo objects, or null if anything in the lookup throws, so callers
        // must check for null.
        List list;
        try {
            PackageManager pm = mContext.getPackageManager();
            new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
            new ArrayList();
            list = new ArrayList();
            // A null exclusion list is replaced by an empty one so that the contains checks below
            // never see null.
            ArrayList excludedPackages = SystemTools.getExclusionList(mContext);
            if (excludedPackages == null) {
                excludedPackages = new ArrayList();
            }
            if (isSysAppInclude) {
                // With system apps included, the flags also list packages that are uninstalled but
                // still have data kept, and no FLAG_SYSTEM test is applied.
                for (ApplicationInfo info : pm.getInstalledApplications(
                        PackageManager.GET_META_DATA | PackageManager.GET_UNINSTALLED_PACKAGES)) {
                    // The app's own package, any package name containing the fixed fragment and
                    // any excluded package are left out; the same three tests appear in the branch
                    // for user apps only.
                    if (!info.packageName.equals(mContext.getApplicationContext().getPackageName())
                            && !info.packageName.contains("com.rightbackup")
                            && !excludedPackages.contains(info.packageName)) {
                        list.add(info);
                    }
                }
            } else {
                // Without system apps, any entry with FLAG_SYSTEM set is dropped before the same
                // name tests.
                for (ApplicationInfo info : pm.getInstalledApplications(0)) {
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && !info.packageName.equals(mContext.getApplicationContext().getPackageName())
                            && !info.packageName.contains("com.rightbackup")
                            && !excludedPackages.contains(info.packageName)) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    // /////////////////////////////////////////
    // Get the running background processes //
    // /////////////////////////////////////////
    @SuppressLint("DefaultLocale")
    public static final ArrayList getRunningProcesses(Context mContext) {

        // Builds one ProcessEntry per remaining background process, with its memory use and
        // checked set to true.
        ArrayList list = new ArrayList();

        int i = 0;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List runningProcess = am.getRunningAppProcesses();
        // Lowercased and trimmed so it can be compared with the lowercased first package name of
        // each process.
        String myPackageName = mContext.getPackageName().toLowerCase().trim();

        ArrayList excludedPackages = SystemTools.getExclusionList(mContext);
        if (excludedPackages == null) {
            excludedPackages = new ArrayList();
        }

        mContext.getPackageManager();
        ActivityManager.RunningAppProcessInfo appProcessInfo = null;
        // i is advanced both on the skip path and at the end of the loop body, so each process is
        // visited exactly once.
        while (i < runningProcess.size()) {
            appProcessInfo = (ActivityManager.RunningAppProcessInfo) runningProcess.get(i);
            // A larger importance value means a less important process, so this keeps only
            // processes whose importance is at least both the background and the service levels.
            if (appProcessInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND && appProcessInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {

                // Only the first package in pkgList names the process, and it is lowercased before
                // the filter tests.
                String pName = appProcessInfo.pkgList[0].toLowerCase().trim();
                // Launchers, system UI, two vendor package prefixes, this app and excluded
                // packages are skipped without measuring memory.
                if (pName.equals("com.android.launcher") || pName.contains("com.android.systemui")
                        || pName.equals("com.sec.android.app.launcher") || pName.contains("launcher")
                        || pName.contains("com.sonymobile") || pName.contains("com.sonyericsson")
                        || pName.equals(myPackageName) || excludedPackages.contains(pName)) {
                    i++;
                    continue;
                }
                ProcessEntry processEntry = new ProcessEntry();
                String processName = appProcessInfo.processName;
                String appName;
                // The label lookup falls back to the process name when it throws for any reason.
                try {
                    appName = SystemTools.getAppLabel(mContext, appProcessInfo.pkgList[0]);
                } catch (PackageManager.NameNotFoundException e) {
                    appName = processName;
                } catch (Exception e) {
                    appName = processName;
                }
                int pid = appProcessInfo.pid;
                int uid = appProcessInfo.uid;
                String packageName = appProcessInfo.pkgList[0];
                boolean checked = true;
                // Only one pid is queried, so the returned array has exactly one element at index
                // 0.
                Debug.MemoryInfo[] pidMemoryInfo = am.getProcessMemoryInfo(new int[] {
                        pid
                });
                // Debug.MemoryInfo reports PSS in kilobytes; the entry's memory is the sum of the
                // Dalvik, other and native PSS.
                int memsize = pidMemoryInfo[0].dalvikPss + pidMemoryInfo[0].otherPss;
                int procSize = memsize + pidMemoryInfo[0].nativePss;
                processEntry.packageName = packageName;
                processEntry.appName = appName;
                processEntry.memory = procSize;
                processEntry.pid = pid;
                processEntry.processName = processName;
                processEntry.uid = uid;
                processEntry.isChecked = checked;

                list.add(processEntry);

            }

            i++;
        }

        return list;
    }

    // //////////////////////////////
    // Get all installed apps //
    // //////////////////////////////
    public static final ArrayList getInstalledAppDetails(Context mContext, boolean isSysAppInclude) {

        // Returns an AppEntry for every installed app, or only for user apps when isSysAppInclude
        // is false.
        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
        ArrayList list = new ArrayList<AppEntry>();
        // loop through apps
        for (ApplicationInfo info : installedApplications) {
            // skip system apps unless isSysAppInclude is true
            if (!isSysAppInclude) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
            }

            AppEntry appEntry = new AppEntry();
            File source = new File(info.sourceDir);
            // The install date is taken from the APK file's last-modified time, not from the
            // package manager.
            appEntry.installDate = SystemTools.formatDate(source.lastModified(), "MM/dd/yyyy");
            try {
                // "N/A" stands in for the version name if the package disappears between listing
                // and lookup.
                appEntry.versionName = pm.getPackageInfo(info.packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appEntry.versionName = "N/A";
            }
            try {
                appEntry.appName = SystemTools.getAppLabel(mContext, info.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                appEntry.appName = info.loadLabel(pm).toString();
            }
            appEntry.sourceFile = source;
            // Size counts only the base APK at sourceDir.
            appEntry.size = source.length();
            appEntry.sizeText = SystemTools.formatSize(source.length());
            appEntry.packageName = info.packageName;
            list.add(appEntry);
        }
        return list;
    }

    // //////////////////////
    // is File Supported //
    // //////////////////////
    public static boolean isFileSystemSupported(String format) {
        // Only exact, case-sensitive matches of the two names count as supported.
        return format.equals("sdcardfs") || format.equals("fuse");
    }

    // /////////////////////
    // Create Intent //
    // /////////////////////
    public static Intent createViewIntent(String url) {

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return viewIntent;
    }

    // ///////////////////////////////////////////////////////
    // Returns Checked Storage locations
    // //////////////////////////////////////////////////////
    public static final ArrayList getStorageLocations(Context c) {
        // Holds storage paths as strings; internal storage appears as the localized app-storage
        // label rather than as a path.
        ArrayList list = new ArrayList();
        String appStorage = c.getString(R.string.app_storage);
        // The label is added only when no internal storage setting is stored.
        if (ScanSettings.getInternalStorage(c) == null)
            list.add(appStorage);
        Map additionalStorageLocations = ScanSettings.getStorageMap(c);

        // Each stored ScanSettings value contributes its path field.
        for (ScanSettings entry : (Collection<ScanSettings>) additionalStorageLocations.values()) {
            list.add(entry.path);
            if (additionalStorageLocations.size() == 0) {
                break;
            }
        }

        return list;
    }

    // //////////////////////////////////////////////
    // Returns the list of excluded package names //
    // //////////////////////////////////////////////
    @SuppressWarnings("unchecked")
    public static ArrayList getExclusionList(Context mContext) {
        // Returns plain package-name strings built from the stored AppEntry list.
        ArrayList ignorePaths = new ArrayList();
        ArrayList pathList = null;
        // Any failure while loading leaves pathList null, and then only the fixed names are
        // returned.
        try {
            pathList = (ArrayList) AlarmSettings.loadObject("ExclutionList", mContext);
        } catch (Throwable e) {

        }
        if (pathList != null) {
            // A stored entry counts only if its package is still installed and its isChecked flag
            // is set.
            for (int i = 0; i < pathList.size(); i++)
                if (packageExists(mContext, ((AppEntry) pathList.get(i)).packageName)) {
                    if (((AppEntry) pathList.get(i)).isChecked) {
                        ignorePaths.add(((AppEntry) pathList.get(i)).packageName);
                    }

                }
        }

        // The fixed names are appended only when absent; one of them is tested twice, and the
        // second test finds it already present, so the list has no duplicates from this block.
        if (!ignorePaths.contains("com.systweak.advancedcallrecorder")) {
            ignorePaths.add("com.systweak.advancedcallrecorder");
        }

        if (!ignorePaths.contains("com.systweak.acrpro")) {
            ignorePaths.add("com.systweak.acrpro");
        }

        if (!ignorePaths.contains("com.renbevio.duplicatephotofixer")) {
            ignorePaths.add("com.renbevio.duplicatephotofixer");
        }

        if (!ignorePaths.contains("com.systweak")) {
            ignorePaths.add("com.systweak");
        }

        if (!ignorePaths.contains("com.systweak.noiseless")) {
            ignorePaths.add("com.systweak.noiseless");
        }

        if (!ignorePaths.contains("com.systweak.duplicatephotofixer")) {
            ignorePaths.add("com.systweak.duplicatephotofixer");
        }

        if (!ignorePaths.contains("com.renbevio.duplicatephotofixer")) {
            ignorePaths.add("com.renbevio.duplicatephotofixer");
        }
        return ignorePaths;
    }

    // ////////////////////////////////////////////
    // returns true if package exist on device //
    // ////////////////////////////////////////////
    private static boolean packageExists(Context context, String targetPackage) {
        // Any package found by the package manager counts; only NameNotFoundException makes the
        // result false.
        boolean isSupported = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isSupported = false;
        }
        return isSupported;
    }

    // ///////////////////////////////////////////////////////
    // returns true for packages that are never listed //
    // ///////////////////////////////////////////////////////
    private static boolean isProtectedPackage(String packageName) {
        // Exact matches only, unlike the substring test in getInstalledAppList; this set holds the
        // fixed names used by getExclusionList plus one more.
        return packageName.equals("com.systweak.advancedcallrecorder") || packageName.equals("com.rightbackup")
                || packageName.equals("com.systweak.acrpro") || packageName.equals("com.renbevio.duplicatephotofixer")
                || packageName.equals("com.systweak") || packageName.equals("com.systweak.noiseless")
                || packageName.equals("com.systweak.duplicatephotofixer");
    }

    /**
     * Rebuilds the saved exclusion list: drops uninstalled entries, adds new user apps and saves it again
     */
    public static final ArrayList loadExclusionAppList(Context mContext) {
        // Keeps saved choices for apps that are still installed, adds every other user app once
        // and writes the result back, so getExclusionList later reads this same list.
        new BatteryPrefs(mContext);
        ArrayList list = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
            ArrayList installedEntries = new ArrayList();
            ArrayList savedPackages = new ArrayList();
            list = new ArrayList();
            // A failed load leaves list as the empty list assigned just above, and a null result
            // is replaced in the else branch.
            try {
                list = (ArrayList) AlarmSettings.loadObject("ExclutionList", mContext);
            } catch (Throwable e) {

            }
            // Saved entries for uninstalled packages are dropped, and savedPackages records the
            // survivors so they are not added twice below.
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (packageExists(mContext, ((AppEntry) list.get(i)).packageName)) {
                        savedPackages.add(((AppEntry) list.get(i)).packageName);
                        installedEntries.add((AppEntry) list.get(i));
                    }
                }
                // The filtered survivors replace the loaded contents of the same list object, in
                // their original order.
                list.clear();
                list.addAll(installedEntries);
            } else {
                list = new ArrayList();
            }

            try {
                for (ApplicationInfo info : installedApplications) {
                    // System apps, this app and protected packages are never offered for
                    // exclusion.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || info.packageName.equals(mContext.getApplicationContext().getPackageName())
                            || isProtectedPackage(info.packageName)) {
                        continue;
                    }
                    AppEntry appEntry = new AppEntry();
                    File source = new File(info.sourceDir);
                    appEntry.installDate = SystemTools.formatDate(source.lastModified(), "MM/dd/yyyy");
                    try {
                        appEntry.versionName = pm.getPackageInfo(info.packageName, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        appEntry.versionName = "N/A";
                    }
                    try {
                        appEntry.appName = SystemTools.getAppLabel(mContext, info.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        appEntry.appName = info.loadLabel(pm).toString();
                    }
                    appEntry.sourceFile = source;
                    appEntry.size = source.length();
                    appEntry.sizeText = SystemTools.formatSize(source.length());
                    appEntry.packageName = info.packageName;
                    try {
                        // Only packages not already saved are appended, so an existing entry keeps
                        // its stored isChecked value.
                        if (!savedPackages.contains(appEntry.packageName)) {
                            list.add(appEntry);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Save failures are only logged; the rebuilt list is still returned.
                AlarmSettings.saveObject(mContext, "ExclutionList", list);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns whatever list held when the outer failure happened: the empty list, the
            // pruned list or a partly extended one.
            return list;
        }
    }

    /**
     * Ignores its argument and returns immediately.
     */
    public static void noOp(String string) {
    }

    /**
     * Check supplied packagename installed or not?
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        // True only when the package manager finds the package; NameNotFoundException gives false.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    // ////////////////////////
    // Get largest Unit //
    // ////////////////////////
    public static double getSizeInLargestUnit(Context mContext, final double sizeInBytes) {
        // Returns only the number in the largest unit that reaches at least 1, without the unit:
        // 5,368,709,120 bytes fails the PB and TB checks and returns 5.0 GB.
        double bits = sizeInBytes / 8.0;
        double kilobytes = sizeInBytes / 1024.0;
        double megabytes = sizeInBytes / 1048576.0;
        double gigaBytes = sizeInBytes / 1073741824.0;
        double teraBytes = sizeInBytes / 1099511627776.0;
        double petaBytes = sizeInBytes / 1.125899906842624E15;

        if (petaBytes >= 1)
            return petaBytes;
        if (teraBytes >= 1)
            return teraBytes;
        if (gigaBytes >= 1)
            return gigaBytes;
        if (megabytes >= 1)
            return megabytes;
        if (kilobytes >= 1)
            return kilobytes;

        // Sizes under 1024 bytes, including zero and negative sizes, give 0.0.
        return 0.0;
    }

    // ///////////////////////
    // Get Device Name //
    // ///////////////////////
    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        // When the model name already begins with the manufacturer (case-sensitive), only the
        // model is shown, so the maker's name is not repeated.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            // make sure "HTC" is fully capitalized.
            return "HTC " + model;
        }
        // Otherwise only the manufacturer is capitalized, and the model is appended unchanged.
        return capitalizeWords(manufacturer) + " " + model;

    }

    /**
     * Null and empty input are returned as they are.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        char[] arr = s.toCharArray();
        // Only the first letter after each run of whitespace is uppercased, and digits do not
        // consume the flag: "x 2a" becomes "X 2A", since the '2' leaves capitalizeNext set for the
        // 'a'.
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    // ///////////////////
    // Get App Label //
    // ///////////////////
    public final static String getAppLabel(Context ctx, String packageName)
            throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException for a missing package; callers in this class fall back to
        // another name.
        ApplicationInfo appinfo = ctx.getPackageManager().getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
        return appinfo.loadLabel(ctx.getPackageManager()).toString();
    }

    public static Intent getFacebookIntent(Context context) {
        // If the social network's own app is installed, the intent uses its URI scheme to open the
        // page there; any lookup failure falls back to the web address.
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplepage/"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
        }
        return intent;
    }

    public static float getBatteryLevel(Context context) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);

        // 50 is returned when either extra is missing.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // The result is a percentage: level 45 of scale 100 gives 45.0, and level 3 of scale 5
        // gives 60.0.
        return ((float) level / (float) scale) * 100.0f;
    }

    public static boolean isBatteryCharging(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // A full battery also counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Written only by calculateStorageUsage, and 0 until it has run.
     */
    public static long usedSize = 0;
    public static long totalSize = 0;

    public static void calculateStorageUsage(Context context) {

        // Each location is either a path or the localized app-storage label.
        ArrayList storagePath = SystemTools.getStorageLocations(context);

        long availableStorageSize = 0;
        long totalStorageSize = 0;
        for (int i = 0; i < storagePath.size(); i++) {

            // Only locations with at most two slashes are summed: "/storage/ABCD-1234" has two and
            // counts, "/storage/emulated/0" has three and is skipped, and the label usually has
            // none.
            if (countSlashes((String) storagePath.get(i)) <= 2) {
                File file = new File((String) storagePath.get(i));
                if (((String) storagePath.get(i)).contains(context.getString(R.string.app_storage))) {
                    // The app-storage label is not a path, so the device data directory is
                    // measured in its place.
                    file = Environment.getDataDirectory();
                }
                totalStorageSize += FileSizes.getTotalSize(file);
                availableStorageSize += FileSizes.getAvailableSize(file);
            }

        }
        // Used space is derived as total minus available, summed over all counted locations.
        usedSize = totalStorageSize - availableStorageSize;
        totalSize = totalStorageSize;

    }

    private static int countSlashes(String str) {
        int slashCount = 0;
        for (int i = 0; i < str.length(); i++) {

            if (str.charAt(i) == '/') {
                slashCount++;

            }
        }
        return slashCount;
    }

    /**
     * Read once, when the class is initialized.
     */
    public final static int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Scratch entry shared by all three scan methods; a new FileEntry2 is created for each file
     * before its fields are set.
     */
    FileEntry2 currentItem;
    /**
     * Keys are file extensions with their leading dot, plus "EmptyFolder", "big_files" and
     * ".thumbnails"; each value is a list of FileEntry2.
     */
    public HashMap categoryMap = new HashMap();
    /**
     * Shared result holder; scanFiles adds visible subfolders to its folders list.
     */
    public CleanerResult dataHolder = CleanerResult.getInstance();
    /**
     * Static, so it is shared by every instance and is never reset in this class.
     */
    public static int scanCount = 0;

    /**
     * Scans a folder tree, collecting files by extension, big files, empty folders and thumbnails
     * 
     * @param filesDir folder to scan
     * @param extensionList extensions to collect
     * @param paths unused
     * @param scanThumbnails whether visible sub folders are added to the folder list
     */
    @SuppressLint("DefaultLocale")
    public HashMap scanFiles(Context c, File filesDir, ArrayList extensionList, ArrayList paths, boolean scanThumbnails) {
        // The root folder's own files get the extension pass only while the static counter is
        // zero, because the recursion below runs that pass only for subfolders; later scans skip
        // the root's own files until something resets the counter.
        if (scanCount == 0) {
            scanFilesByExtension(c, filesDir.toString(), extensionList);
            this.scanCount++;
        }

        // listFiles returns null for a path that is not a directory or cannot be read, and then
        // the map is returned unchanged.
        File[] allFiles = filesDir.listFiles();
        if (null != allFiles) {
            // An empty folder is recorded unless the skipEmptyFolders setting is on; its name is
            // the last path segment, so "/a/b/c" gives "c".
            if (allFiles.length == 0 && !AlarmSettings.skipEmptyFolders) {
                if (null != currentItem) {
                    currentItem = null;
                }
                //////////////////////////
                // NO FILES IN FOLDER! //
                /////////////////////////
                currentItem = new FileEntry2();
                currentItem.name = (String) filesDir.getAbsolutePath().subSequence(filesDir.getAbsolutePath().lastIndexOf("/") + 1, filesDir.getAbsolutePath().length());
                currentItem.path = filesDir.getAbsolutePath();
                currentItem.size = 0;
                currentItem.sizeText = "Empty Folder";

                // Empty folders under the current mount point's Android/data folder are not
                // listed.
                if (!filesDir.getAbsolutePath().startsWith(AlarmSettings.currentMountPoint + "/Android/data")) {
                    if (categoryMap.containsKey("EmptyFolder")) {
                        ((ArrayList) categoryMap.get("EmptyFolder")).add(currentItem);
                    } else {
                        ArrayList<Object> temp = new ArrayList<Object>();
                        temp.add(currentItem);
                        categoryMap.put("EmptyFolder", new ArrayList<Object>(temp));
                    }
                }
            } else {
                /////////////////////
                // FILES ARE THERE //
                /////////////////////
                for (int i = 0; i < allFiles.length; i++) {
                    if (allFiles[i].isDirectory()) {
                        String filePath = allFiles[i].getAbsolutePath();
                        String allFilesName = (String) allFiles[i].getAbsolutePath().subSequence(allFiles[i].getAbsolutePath().lastIndexOf("/") + 1,
                                allFiles[i].getAbsolutePath().length());

                        // A ".thumbnails" folder has its files collected only when it sits under
                        // DCIM, and since there is no continue it is still recursed into below.
                        if (allFilesName.equals(".thumbnails")) {
                            if (filePath.toLowerCase().contains("dcim/.thumbnails")) {
                                scanThumbnails(c, allFiles[i].toString());
                            }
                        } else if (allFilesName.equals(".ASO")) {
                            // These named folders are skipped completely, with no listing and no
                            // recursion.
                            continue;
                        } else if (allFilesName.equals("BDT-Logcat")) {
                            continue;
                        } else if (allFilesName.equals("BDT-Logcat_one")) {
                            continue;
                        }

                        // Only non-hidden subfolders are recorded, and only when scanThumbnails is
                        // true; the recursion below passes false, so only direct children of the
                        // first folder are recorded.
                        if (!allFilesName.trim().startsWith(".")) {
                            if (scanThumbnails) {
                                dataHolder.folders.add(new FolderEntry(allFilesName, filePath));
                            }
                        }

                        // A subfolder's matching files are collected first, and then the folder is
                        // walked for empty folders, big files and deeper subfolders.
                        scanFilesByExtension(c, allFiles[i].toString(), extensionList);
                        scanFiles(c, allFiles[i], extensionList, paths, false);
                    } else {
                        if (null != currentItem) {
                            currentItem = null;
                        }
                        currentItem = new FileEntry2();
                        String fullPath = allFiles[i].toString();
                        String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1, fullPath.length());

                        currentItem.name = fileName;
                        currentItem.path = allFiles[i].getAbsolutePath();
                        // Every plain file is measured, but it is stored only if it is a big file,
                        // so a large file with a listed extension can appear under both keys.
                        currentItem.size = allFiles[i].length();
                        currentItem.sizeText = SystemTools.formatSize(allFiles[i].length());
                        currentItem.checked = false;

                        // files above 10 MB
                        if (currentItem.size > 10485760) {
                            // 10485760 is 10 × 1024 × 1024 bytes, so a 12 MB file goes into
                            // "big_files" and a 10 MB file does not.
                            if (categoryMap.containsKey("big_files")) {

                                ((ArrayList) categoryMap.get("big_files")).add(currentItem);

                            } else {
                                ArrayList<Object> temp = new ArrayList<Object>();

                                temp.add(currentItem);
                                categoryMap.put("big_files", new ArrayList<Object>(temp));

                            }
                        }
                    }
                }
            }
        }
        return categoryMap;
    }

    public void scanFilesByExtension(Context context, String path, ArrayList extensionList) {
        // Only names accepted by the filter built from extensionList are listed; nothing below the
        // given folder is visited.
        ExtensionFilter extensionFilter = new ExtensionFilter(extensionList);

        File sdcard = new File(path);
        if (sdcard.isDirectory()) {
            String[] files = sdcard.list(extensionFilter);
            if (null != files) {
                if (files.length != 0) {
                    for (String name : files) {
                        if (null != currentItem) {
                            currentItem = null;
                        }
                        currentItem = new FileEntry2();
                        String fullPath = new StringBuffer(path).append(File.separator).append(name).toString();

                        String extension = "";
                        // The key runs from the last dot in the full path to its end, dot
                        // included, so "/x/movie.mp4" is grouped under ".mp4".
                        extension = fullPath.substring(fullPath.lastIndexOf("."), fullPath.length());
                        long passedBytes = new File(fullPath).length();

                        File fileItem = new File(fullPath);
                        // Directories whose names pass the filter are not recorded.
                        if (!fileItem.isDirectory()) {
                            // Paths already in the cachedItems set of AlarmSettings are skipped,
                            // so they are not added again.
                            if (!AlarmSettings.cachedItems.contains(fullPath)) {

                                currentItem.name = name;

                                currentItem.path = fullPath;

                                currentItem.size = passedBytes;

                                // Files are grouped by extension, and a new key starts with a
                                // one-item list.
                                if (categoryMap.containsKey(extension)) {
                                    ((ArrayList) categoryMap.get(extension)).add(currentItem);
                                } else {
                                    ArrayList<Object> temp = new ArrayList<Object>();

                                    temp.add(currentItem);
                                    categoryMap.put(extension, new ArrayList<Object>(temp));

                                }

                            }
                        }
                    }

                }
            }
        }

    }

    public void scanThumbnails(Context c, String path) {
        File sdcard = new File(path);
        if (sdcard.isDirectory()) {
            // Every plain file in the folder is taken, whatever its extension, except cached
            // paths, and all go under the single ".thumbnails" key.
            String[] files = sdcard.list();
            if (null != files) {
                if (files.length != 0) {
                    for (String name : files) {
                        if (null != currentItem) {
                            currentItem = null;
                        }
                        currentItem = new FileEntry2();
                        String fullPath = new StringBuffer(path).append(File.separator).append(name).toString();
                        long passedBytes = new File(fullPath).length();

                        File fileItem = new File(fullPath);
                        if (!fileItem.isDirectory()) {
                            if (!AlarmSettings.cachedItems.contains(fullPath)) {
                                currentItem.name = name;
                                currentItem.path = fullPath;
                                currentItem.size = passedBytes;
                                if (categoryMap.containsKey(".thumbnails")) {
                                    ((ArrayList) categoryMap.get(".thumbnails")).add(currentItem);
                                } else {
                                    ArrayList<Object> temp = new ArrayList<Object>();

                                    temp.add(currentItem);
                                    categoryMap.put(".thumbnails", new ArrayList<Object>(temp));

                                }
                            }
                        }
                    }

                }
            }
        }

    }
}
