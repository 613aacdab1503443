/*
 * Runs one full clean pass and records what it freed on the shared MainFragment. It first shows
 * the scanning screen, then stops background processes of installed apps that have a started
 * service, then stops every other running process except this app and those on the exclusion list,
 * and adds their memory to fragment.totalBytes. If the junk auto-clean checkbox is ticked, it
 * scans each storage location for junk files and each app's external cache folder, deletes what it
 * finds, and adds the sizes of the deleted files to fragment.scannedBytes. Finally it posts
 * ShowResultUi, which reads those totals.
 */
package com.renbevio.androidcleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.wrapper.ProcessEntry;
import com.android.systemoptimizer.wrapper.ScanSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class CacheCleanTask implements Runnable {
    /**
     * Holds the counters and views this task updates; ShowScanningUi and ShowResultUi reach the
     * fragment through this field.
     */
    final MainFragment fragment;

    CacheCleanTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The scanning screen is posted before any work starts, so the controls are disabled while
        // processes are killed and files deleted.
        fragment.getActivity().runOnUiThread(new ShowScanningUi(this));
        ((UILApplication) fragment.getActivity().getApplication()).onCleaningStarted(fragment.getActivity());
        List installedApps = SystemTools.getInstalledAppList(fragment.getActivity(), false);
        List<ActivityManager.RunningServiceInfo> services = fragment.getRunningServices(fragment.getActivity());
        ArrayList exclusionList = SystemTools.getExclusionList(fragment.getActivity());
        // A null exclusion list becomes empty, so the contains checks below need no null test.
        if (exclusionList == null) {
            exclusionList = new ArrayList();
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Only services marked as started are considered; services that are only bound are
            // skipped.
            if (!info.started) {
                continue;
            }
            boolean installed = false;
            Iterator ait = installedApps.iterator();

            // Looks for the installed app that owns this service. A package that does not match,
            // is this app, contains the fixed substring or is excluded makes the loop continue to
            // the next app. A match sets installed and falls through. Running out of apps leaves
            // installed false. Either way, the break ends the search after one pass through the
            // body.
            while (true) {
                if (ait.hasNext()) {
                    ApplicationInfo ai = (ApplicationInfo) ait.next();
                    if (ai.packageName.equals(fragment.getActivity().getApplicationContext().getPackageName()) || ai.packageName.contains("com.rightbackup") || exclusionList.contains(ai.packageName)
                            || !ai.packageName.equals(info.service.getPackageName())) {
                        continue;
                    }
                    installed = true;
                }

                if (installed) {
                    ProcessEntry entry = new ProcessEntry();
                    entry.memory = fragment.getProcessMemory(fragment.getActivity(), info.pid);
                    // A process that reports zero memory is neither counted nor killed.
                    if (entry.memory != 0) {
                        fragment.totalBytes = (fragment.totalBytes + entry.memory);
                        entry.packageName = info.service.getPackageName();
                        ActivityManager activityManager = (ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        SystemTools.noOp("info.packageName = " + entry.packageName);
                        // A failure to kill a package, for example one that has since been
                        // uninstalled, is swallowed and the loop goes on.
                        try {
                            activityManager.killBackgroundProcesses(entry.packageName);
                        } catch (Exception e) {
                            SystemTools.noOp("Uninstalled app exception");
                        }
                    }
                }
                break;
            }

        }
        ArrayList runningProcesses = SystemTools.getRunningProcesses(fragment.getActivity());
        long releasedMemory = 0;
        // Every process's memory is added to releasedMemory before the package check, so this
        // app's own process and excluded processes are counted too; only the others are killed. An
        // exception skips that entry only.
        for (int j = 0; j < runningProcesses.size(); j++) {
            try {
                releasedMemory += ((ProcessEntry) runningProcesses.get(j)).memory;
                if (!((ProcessEntry) runningProcesses.get(j)).packageName.equals(fragment.getActivity().getApplicationContext().getPackageName()) && !exclusionList.contains(((ProcessEntry) runningProcesses.get(j)).packageName)) {
                    SystemTools.noOp("info.packageName cache= " + ((ProcessEntry) runningProcesses.get(j)).packageName);
                    ((ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(((ProcessEntry) runningProcesses.get(j)).packageName);
                }
            } catch (Exception ignored) {
            }
        }
        fragment.totalBytes += (releasedMemory);
        // Static flags shared with other classes are set here and set again before the storage
        // scan.
        AlarmSettings.cleanStarted = true;
        ScanSettings.scanCancelled = false;
        if (fragment.junkAutoCleanCheckBox.isChecked()) {
            List list = SystemTools.getInstalledAppList(fragment.getActivity(), true);
            ArrayList storageLocations = new ArrayList();
            ArrayList junkExtensions = new ArrayList();
            ArrayList<HashMap<String, ArrayList>> cacheFolders = new ArrayList<>();
            String deviceName = SystemTools.getDeviceName();
            // Before Lollipop, on devices whose name lacks a fixed vendor string, the storage list
            // comes from SystemTools; otherwise it is built from environment variables.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !deviceName.contains("Xiaomi")) {
                storageLocations = SystemTools.getStorageLocations(fragment.getActivity());
            } else {
                // Each variable that is null or empty falls back: PRIMARY_STORAGE to
                // EXTERNAL_STORAGE, and SECONDARY_STORAGE to EXTERNAL_SDCARD_STORAGE. If both are
                // still null, the secondary becomes the external storage directory, and a
                // secondary that is still null tries PHONE_STORAGE. Both values are added even
                // when null.
                String primaryStorage = System.getenv("PRIMARY_STORAGE");
                String secondaryStorage = System.getenv("SECONDARY_STORAGE");
                if (secondaryStorage == null || secondaryStorage.length() == 0)
                    secondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
                if (primaryStorage == null || primaryStorage.length() == 0)
                    primaryStorage = System.getenv("EXTERNAL_STORAGE");
                if (primaryStorage == null && secondaryStorage == null)
                    secondaryStorage = Environment.getExternalStorageDirectory().toString();
                if (secondaryStorage == null)
                    secondaryStorage = System.getenv("PHONE_STORAGE");
                storageLocations.add(primaryStorage);
                storageLocations.add(secondaryStorage);
            }
            // The junk extension array is copied into a list because scanFiles takes a list.
            for (int i = 0; i < AlarmSettings.junkExtensions.length; i++) {
                junkExtensions.add(AlarmSettings.junkExtensions[i]);
            }
            ArrayList oldList = new ArrayList();
            SystemTools scanner = new SystemTools();
            AlarmSettings.cleanStarted = true;
            ScanSettings.scanCancelled = false;
            // For each location, the scan counter, oldList and the scanner's category map are
            // cleared and the mount point is recorded before scanning. A failing location,
            // including a null one that makes new File throw, is printed and skipped.
            for (int k = 0; k < storageLocations.size(); k++) {
                try {
                    SystemTools.scanCount = 0;
                    oldList.clear();
                    scanner.categoryMap.clear();
                    AlarmSettings.currentMountPoint = (String) storageLocations.get(k);
                    // The result is copied into a new map, so it stays intact if the scanner later
                    // reuses or clears the map it returned.
                    cacheFolders.add(new HashMap(scanner.scanFiles(fragment.getActivity(), new File((String) storageLocations.get(k)), junkExtensions, oldList, false)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            boolean emptyFolder = false;
            ArrayList tempList = new ArrayList();
            for (int k = 0; k < cacheFolders.size(); k++) {
                for (String key : cacheFolders.get(k).keySet()) {
                    // Entries filed under the .apk key are not deleted. emptyFolder is recomputed
                    // for each key, so it applies only to that key's files.
                    if (!tempList.contains(key) && key != "big_files" && !key.trim().equals(".apk")) {
                        ArrayList mapArray = cacheFolders.get(k).get(key);
                        SystemTools.noOp("key = " + key + " & key array size = " + mapArray.size());
                        // If JUNK contain empty folders then directly display empty folders list everywhere

                        emptyFolder = key.equals("EmptyFolder");
                        for (int i = 0; i < mapArray.size(); i++) {
                            SystemTools.noOp(" & file path is = " + ((FileEntry2) mapArray.get(i)).path);
                            // A size is counted only when delete reports success. For an
                            // empty-folder entry, the parent path is also passed to
                            // deleteEmptyDirectory; for example, /sdcard/a/b/x gives /sdcard/a/b.
                            if (new File(((FileEntry2) mapArray.get(i)).path).delete()) {
                                // If file is empty folder then add it to empty folders list

                                if (emptyFolder) {
                                    fragment.deleteEmptyDirectory(((FileEntry2) mapArray.get(i)).path.substring(0, ((FileEntry2) mapArray.get(i)).path.lastIndexOf("/")));
                                }
                                fragment.scannedBytes += ((FileEntry2) mapArray.get(i)).size;
                            }
                        }
                    }
                }
            }

        /* For Checkbox Selected */
            for (Iterator appIterator = list.iterator(); appIterator.hasNext(); ) {
                ApplicationInfo app = (ApplicationInfo) appIterator.next();
                try {
                    // junkInfo and scannedFiles are replaced for each app, so scanDirectory fills
                    // them with that app's cache files only, and the deletion below reads just
                    // those.
                    fragment.junkInfo = null;
                    fragment.junkInfo = new FileEntry2();
                    fragment.scannedFiles = new ArrayList();
                    fragment.scannedFiles.clear();
                    for (int k = 0; k < storageLocations.size(); k++) {
                        try {
                            String appName;
                            try {
                                // If the label lookup fails, the package name is used as the
                                // display name.
                                appName = SystemTools.getAppLabel(fragment.getActivity(), app.packageName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                appName = app.packageName;
                            }
                            // The path is location/Android/data/package/cache, for example
                            // /sdcard/Android/data/com.example/cache, and it is scanned only if it
                            // exists.
                            String cacheDir = new File((String) storageLocations.get(k) + "/Android/data/" + app.packageName + "/cache").getAbsolutePath();
                            SystemTools.scanCount = 0;
                            if ((new File(cacheDir)).exists()) {
                                fragment.scanDirectory(new File(cacheDir), appName, fragment.junkInfo);
                            }
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    // Excluded apps are scanned but their files are not deleted; as above, only
                    // successful deletes add to scannedBytes.
                    if (!exclusionList.contains(app.packageName)) {
                        for (int l = 0; l < fragment.scannedFiles.size(); l++) {
                            SystemTools.noOp(" & file path is = " + ((FileEntry2) fragment.scannedFiles.get(l)).path);
                            if (new File(((FileEntry2) fragment.scannedFiles.get(l)).path).delete()) {
                                fragment.scannedBytes += ((FileEntry2) fragment.scannedFiles.get(l)).size;
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // A failure for one app is printed and the loop moves on to the next app.
                    ex.printStackTrace();
                }
            }

            SystemTools.noOp("onetab_releasememory = " + fragment.totalBytes);
            SystemTools.noOp("onetabjunk_releasememory = " + fragment.scannedBytes);
            // scannedBytes is divided by 1024 before it is added to totalBytes; for example,
            // 2,048,000 scanned adds 2,000. scannedBytes itself is left unchanged.
            fragment.totalBytes += (fragment.scannedBytes / 1024);
            SystemTools.noOp("onetab_releasememory again = " + fragment.totalBytes);
        /* For Checkbox Selected */
        } else {
            SystemTools.noOp("Checkbox unselect");
        }
        UILApplication.clearRunning();
        // ShowResultUi reads totalBytes, so it is posted only after all the counting above is
        // done.
        fragment.getActivity().runOnUiThread(new ShowResultUi(this));
    }
}
