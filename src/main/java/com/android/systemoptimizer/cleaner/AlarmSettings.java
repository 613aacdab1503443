/*
 * Holds shared static state for the cleaner and its auto-clean alarm, plus helpers: size
 * formatting, object persistence to app-private files, package and email checks, and DES/CBC
 * string encryption to Base64. The static initializer sets defaults such as a four-hour clean
 * interval and the backup folder under external storage. scheduleAutoClean only builds the
 * broadcast PendingIntent and stores it with AlarmManager in static fields; it does not set an
 * alarm itself.
 */
package com.android.systemoptimizer.cleaner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.renbevio.backgroundservices.AutoCleaningBroadCast;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlarmSettings {
    public static boolean autoCleanEnabled;
    public static boolean backupEnabled;
    public static AlarmManager alarmManager;
    public static boolean alarmSet;
    public static ArrayList<String> cachedItems;
    public static PendingIntent cleanIntent;
    public static final File backupDir;
    /**
     * Milliseconds between automatic cleans; the default 14400000 is four hours.
     */
    public static long intervalMillis;
    public static String lastReport;
    public static boolean running;
    public static String lastResult;
    public static String currentMountPoint;
    public static boolean browserUnavailable;
    public static boolean skipEmptyFolders;
    public static boolean skipScan;
    public static boolean cleanStarted;
    public static boolean externalCacheCleaned;
    public static boolean emptyFoldersCleaned;

    static {
        AlarmSettings.autoCleanEnabled = false;
        AlarmSettings.alarmSet = false;
        AlarmSettings.intervalMillis = 14400000;
        AlarmSettings.running = false;
        AlarmSettings.cachedItems = new ArrayList<String>();
        AlarmSettings.lastResult = "";
        AlarmSettings.backupEnabled = false;
        // Resolved once at class load, so it keeps the external storage path found at that moment.
        backupDir = new File(Environment.getExternalStorageDirectory() + File.separator + ".ASO" + File.separator + "backup");
        junkExtensions = new String[]{".tmp", ".log", ".xlog", ".apk", ".temp", ".thumbnails"};
        AlarmSettings.lastReport = "";
    }
    /**
     * Deserializes one object from an app-private file; any failure, such as a missing file or
     * unknown class, propagates unchanged through sneakyThrow even though no checked exception is
     * declared.
     */
    public static Object loadObject(final String fileName, final Context context) {
        try (ObjectInputStream objectInputStream = new ObjectInputStream(context.openFileInput(fileName))) {
            return objectInputStream.readObject();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    /**
     * Treats the input as kilobytes: above 1048575 it divides by 1048576 for GB, above 1024 by
     * 1024 for MB, else KB; e.g. 2048 gives 2.00MB, while exactly 1024 gives 1024.00KB. The
     * pattern has no grouping, so a comma can only be a locale decimal separator, replaced with a
     * dot.
     */
    public static String formatSize(final double n) {
        final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String result;
        if (n > 1048575.0) {
            String text = decimalFormat.format(n / 1048576.0) + "GB";
            if (text.contains(",")) {
                text = text.replace(",", ".");
            }
            result = text;
        } else if (n > 1024.0f) {
            String text = decimalFormat.format(n / 1024.0) + "MB";
            if (text.contains(",")) {
                text = text.replace(",", ".");
            }
            result = text;
        }
        else {
            String text = decimalFormat.format(n) + "KB";
            if (text.contains(",")) {
                text = text.replace(",", ".");
            }
            result = text;
        }
        return result;
    }
    /**
     * Encrypts s, encoded with charset s2, in mode 1 (Cipher.ENCRYPT_MODE) using a fixed 8-byte
     * IV, and returns Base64 text; any exception is printed and null is returned.
     */
    public static String encrypt(final String s, final Cipher cipher, final SecretKey key, final String s2) {
        String encrypted = null;
        try {
            cipher.init(1, key, new IvParameterSpec(new byte[] { 18, 52, 86, 120, -112, -85, -51, -17 }));
            final byte[] cipherBytes = cipher.doFinal(s.getBytes(s2));
            encrypted = java.util.Base64.getEncoder().encodeToString(cipherBytes);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return encrypted;
    }
    /**
     * Request code 111 plus the action identify the PendingIntent; with flags 0, a repeat call for
     * a matching intent returns the existing PendingIntent.
     */
    public static void scheduleAutoClean(final Context context) {
        final Intent intent = new Intent(context, AutoCleaningBroadCast.class);
        intent.setAction("systweak.AutoCleanningBroadCast");
        AlarmSettings.cleanIntent = PendingIntent.getBroadcast(context, 111, intent, 0);
        AlarmSettings.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }
    /**
     * Serializes the object into an app-private file, replacing its earlier contents; failures
     * propagate unchanged through sneakyThrow.
     */
    public static void saveObject(final Context context, final String fileName, final Object object) {
        try {
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            objectOutputStream.writeObject(object);
            objectOutputStream.close();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    /**
     * Walks every installed application and compares each trimmed package name to packageName
     * exactly; the argument itself is not trimmed.
     */
    public static final boolean isPackageInstalled(final Context context, final String packageName) {
        final Iterator<ApplicationInfo> iterator = context.getPackageManager().getInstalledApplications(0).iterator();

        while (iterator.hasNext()) {
            if (iterator.next().packageName.trim().equals(packageName)) {
                return true;
            }
        }
        return  false;
    }
    public static final boolean isValidEmail(final String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }
    /**
     * Returns the input unchanged if the charset, algorithm or padding is unavailable, but null
     * when encryption fails inside encrypt.
     */
    public static String encryptDes(final String s) {
        String encrypt = s;
        try {
            final byte[] bytes = "CHANGEME".getBytes("UTF8");
            encrypt = encrypt(encrypt, Cipher.getInstance("DES/CBC/PKCS5Padding"), new SecretKeySpec(bytes, "DES/CBC/PKCS5Padding"), "UTF8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        catch (NoSuchAlgorithmException ex2) {
            ex2.printStackTrace();
        }
        catch (NoSuchPaddingException ex3) {
            ex3.printStackTrace();
        }
        return encrypt;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so the cast is unchecked and the
        // original throwable propagates; the return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
    /**
     * Set in the static initializer; each suffix keeps its leading dot.
     */
    public static final String[] junkExtensions;
}
