/*
 * Runs a full junk scan of device storage, writing results into fields of the JunkFile activity
 * and posting UI updates through runOnUiThread. It picks mount points and scans each one into
 * scanResults, then builds categories. Next it loads installed apps and filters the cleaner
 * manager's folders down to those not linked to any app, not system folders and not left by a few
 * checked packages. The remaining folders are scored by name shape and age, and non-empty high
 * scorers become unused-folder entries. It ends with app caches, browser items and summary
 * updates, skipping everything after the mount-point loop once JunkFile.scanThread is interrupted.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.wrapper.FolderEntry;
import com.android.systemoptimizer.wrapper.ScanSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

class StorageScanTask implements Runnable {
    final JunkFile file;

    StorageScanTask(JunkFile junkFile) {
        this.file = junkFile;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void run() {
        file.scanProgressBar.setMax(100);
        // These shared static flags are set before scanning, and nothing in this method resets
        // them.
        AlarmSettings.running = true;
        ScanSettings.includeHidden = false;
        String deviceName = SystemTools.getDeviceName();
        // Before Lollipop, except on devices whose name contains the fixed vendor string, mount
        // points come from SystemTools.getStorageLocations. Otherwise the environment fallback of
        // StorageDetectTask is used, stopping at PHONE_STORAGE, and both paths are appended to the
        // existing storagePaths list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !deviceName.contains("Xiaomi")) {
            file.storagePaths = SystemTools.getStorageLocations(file);
        } else {
            String primaryPath = System.getenv("PRIMARY_STORAGE");
            String secondaryPath = System.getenv("SECONDARY_STORAGE");
            if (secondaryPath == null || secondaryPath.length() == 0) {
                secondaryPath = System.getenv("EXTERNAL_SDCARD_STORAGE");
            }
            if (primaryPath == null || primaryPath.length() == 0) {
                primaryPath = System.getenv("EXTERNAL_STORAGE");
            }
            if (primaryPath == null && secondaryPath == null) {
                secondaryPath = Environment.getExternalStorageDirectory().toString();
            }
            String phonePath = secondaryPath == null ? System.getenv("PHONE_STORAGE") : secondaryPath;
            file.storagePaths.add(primaryPath);
            file.storagePaths.add(phonePath);
        }
        // Retries getStorageLocations when the list is still null after the branch above.
        if (file.storagePaths == null) {
            file.storagePaths = SystemTools.getStorageLocations(file);
        }

        // Entries are appended to junkPaths, not replacing what it already holds.
        Collections.addAll(file.junkPaths, AlarmSettings.junkExtensions);

        ArrayList scannedFiles = new ArrayList();
        SystemTools tools = new SystemTools();
        // Emptied here and read back after the scan as the candidate folders, so entries from
        // earlier scans do not carry over.
        file.cleanerManager.folders.clear();

        // Each mount point is scanned on its own. The per-scan counter and buffers are reset, the
        // current mount point is published in AlarmSettings, and a copy of the returned map is
        // appended to scanResults, giving one map per path that scanned without error. A failure
        // on one path is printed and the loop moves on.
        for (int pathIndex = 0; pathIndex < file.storagePaths.size(); pathIndex++) {
            try {
                SystemTools.noOp("MountPoint Name = " + file.storagePaths.get(pathIndex));
                SystemTools.scanCount = 0;
                scannedFiles.clear();
                tools.categoryMap.clear();
                AlarmSettings.currentMountPoint = (String) file.storagePaths.get(pathIndex);
                file.scanResults.add(new HashMap(tools.scanFiles(file, new File((String) file.storagePaths.get(pathIndex)), file.junkPaths, scannedFiles, true)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Interruption is checked again before the app-matching stage, so an interrupt during
        // buildCategories also stops it.
        if (!file.scanThread.isInterrupted()) {
            SystemTools.noOp("selectedTemp_Size = " + file.tempSelectedSize);
            file.buildCategories();
            file.tempTotalSize = file.tempSelectedSize;
            file.selectedTotal = file.tempSelectedSize;
            if (!file.scanThread.isInterrupted()) {
                try {
                    // If this throws, the error is printed and installedApps keeps its previous
                    // value.
                    file.installedApps = SystemTools.getInstalledAppList(file, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                file.installedAppDetails = SystemTools.getInstalledAppDetails(file, true);
                // folderItems refers to the same list object as cleanerManager.folders, so this
                // sort reorders that list too.
                file.folderItems = file.cleanerManager.folders;
                Collections.sort(file.folderItems, JunkFile.folderNameComparator);
                Collections.sort(file.installedAppDetails, JunkFile.appNameComparator);
                ArrayList unmatchedFolders = new ArrayList();

                // Keep only folders that cannot be linked to an installed app
                for (int folderIndex = 0; folderIndex < file.folderItems.size(); ++folderIndex) {
                    String folderName = ((FolderEntry) file.folderItems.get(folderIndex)).getName();
                    file.runOnUiThread(new ScanProgressLabel(this, folderName));
                    boolean matched = false;

                    // A folder is matched if, for any installed app, its lowercased trimmed name
                    // contains the app name or the package name, the package name contains the
                    // folder name, or the folder equals the first word or the rest of a multi-word
                    // app name. Names containing "new folder" or the fixed vendor string always
                    // match, but only if at least one app is listed. Example: folder "notes" and
                    // package "com.example.notes" match through the package check. An app with an
                    // empty name matches every folder, since any string contains the empty string.
                    // matched is never reset, so scanning continues after a hit.
                    for (int appIndex = 0; appIndex < file.installedAppDetails.size(); ++appIndex) {
                        if (((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim().contains(((AppEntry) file.installedAppDetails.get(appIndex)).appName.toLowerCase().trim())) {
                            matched = true;
                        } else if (((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim().contains(((AppEntry) file.installedAppDetails.get(appIndex)).packageName.toLowerCase().trim())) {
                            matched = true;
                        } else if (((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim().contains("new folder")) {
                            matched = true;
                        } else if (((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim().contains("systweak")) {
                            matched = true;
                        } else if (((AppEntry) file.installedAppDetails.get(appIndex)).packageName.toLowerCase().trim().contains(((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim())) {
                            matched = true;
                        } else if (((AppEntry) file.installedAppDetails.get(appIndex)).appName.toLowerCase().trim().contains(" ")) {
                            // For an app named "Photo Editor", firstWord is "photo" and remainder
                            // is "editor"; the folder name must equal one of them exactly.
                            String appName = ((AppEntry) file.installedAppDetails.get(appIndex)).appName.toLowerCase().trim();
                            int spaceIndex = ((AppEntry) file.installedAppDetails.get(appIndex)).appName.toLowerCase().trim().indexOf(" ");
                            String firstWord = appName.substring(0, spaceIndex);
                            appName = ((AppEntry) file.installedAppDetails.get(appIndex)).appName.toLowerCase().trim();
                            spaceIndex = ((AppEntry) file.installedAppDetails.get(appIndex)).appName.toLowerCase().trim().indexOf(" ");
                            int nameLength = ((AppEntry) file.installedAppDetails.get(appIndex)).appName.trim().length();
                            String remainder = appName.substring(spaceIndex, nameLength).trim();
                            if (!((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim().equals(firstWord)) {
                                if (((FolderEntry) file.folderItems.get(folderIndex)).getName().toLowerCase().trim().equals(remainder)) {
                                    matched = true;
                                }
                            } else {
                                matched = true;
                            }
                        }
                    }
                    if (!matched) {
                        // A new FolderEntry with the same name and path is kept, not the object
                        // from the sorted list.
                        FolderEntry folderEntry = new FolderEntry(((FolderEntry) file.folderItems.get(folderIndex)).getName(), ((FolderEntry) file.folderItems.get(folderIndex)).getPath());
                        unmatchedFolders.add(folderEntry);
                    }
                }
                int excludeCount = unmatchedFolders.size();

                // Drops folders whose lowercased trimmed name is in systemFolderNames. After a
                // removal, index and excludeCount both step back so the element shifted into this
                // slot is still checked.
                for (int index = 0; index < excludeCount; ++index) {
                    String folderName = ((FolderEntry) unmatchedFolders.get(index)).getName();
                    file.runOnUiThread(new ExcludedItemStatus(this, folderName));
                    if (file.systemFolderNames.contains(((FolderEntry) unmatchedFolders.get(index)).getName().toLowerCase().trim())) {
                        unmatchedFolders.remove(index);
                        index--;
                        excludeCount--;
                    }
                }
                // Folders left by a few specific packages are dropped only when that package is
                // installed, matched by substrings of the folder name. acr is true when either of
                // its two packages is installed, so a folder containing ".acr" is removed in that
                // case. index steps back after each removal for the same reason as above.
                boolean wps = SystemTools.isPackageInstalled("cn.wps.moffice_eng", file);
                boolean appLock = SystemTools.isPackageInstalled("com.domobile.applock", file);
                boolean photoFixerPkg = SystemTools.isPackageInstalled("com.renbevio.duplicatephotofixer", file);
                boolean fb = SystemTools.isPackageInstalled("com.facebook.katana", file);
                boolean acr = true;
                if (!(SystemTools.isPackageInstalled("com.systweak.advancedcallrecorder", file) || SystemTools.isPackageInstalled("com.systweak.acrpro", file))) {
                    acr = false;
                }
                boolean noiseReducer = SystemTools.isPackageInstalled("com.systweak.noisereducer", file);
                for (int index = 0; index < unmatchedFolders.size(); ++index) {
                    String folderName = ((FolderEntry) unmatchedFolders.get(index)).getName();
                    if ((wps && folderName.contains("KingsoftOffice"))
                            || (appLock && (folderName.contains(".dom0o7b1i1le") || folderName.contains("domobile")))
                            || (photoFixerPkg && folderName.contains(".dpf"))
                            || (noiseReducer && folderName.contains("noisereducer"))
                            || (acr && folderName.contains(".acr"))
                            || (fb && (folderName.contains("com.facebook.katana") || folderName.contains("com.facebook.orca")))) {
                        unmatchedFolders.remove(index);
                        index--;
                    }
                }
                // Score each remaining folder by its name and age; a score of 3 or more marks it as unused
                for (int index = 0; index < unmatchedFolders.size(); ++index) {
                    // mediaScore is shared JunkFile state, reset for each folder; scanStorage runs
                    // between scoring and the threshold test.
                    file.mediaScore = 0;
                    String fileName = ((FolderEntry) unmatchedFolders.get(index)).getName();
                    // Adds 1 if the name starts with an uppercase ASCII letter, or with a
                    // character from space to '@' other than '.', such as a digit.
                    if (fileName.charAt(0) >= 'A' && fileName.charAt(0) <= 'Z') {
                        file.mediaScore++;
                    } else if (fileName.charAt(0) >= ' ' && fileName.charAt(0) <= '@' && fileName.charAt(0) != '.') {
                        file.mediaScore++;
                    }
                    if (!fileName.trim().contains(" ")) {
                        file.mediaScore++;
                    }
                    // Adds 1 if the first uppercase letter or '.' after index 0 follows a
                    // character that is neither uppercase nor '.', as in camel case; the scan
                    // stops at that first such character either way.
                    for (int charIndex = 1; charIndex < ((FolderEntry) unmatchedFolders.get(index)).getName().length(); ++charIndex) {
                        if ((fileName.charAt(charIndex) >= 'A' && fileName.charAt(charIndex) <= 'Z') || fileName.charAt(charIndex) == '.') {
                            if ((fileName.charAt(charIndex - 1) < 'A' || fileName.charAt(charIndex - 1) > 'Z') && fileName.charAt(charIndex - 1) != '.') {
                                file.mediaScore++;
                            }
                            break;
                        }
                    }
                    // Any '-', '_' or '.' after the first character resets the score to 0, and
                    // since the age step adds at most 2, such names never reach 3.
                    for (int charIndex = 1; charIndex < ((FolderEntry) unmatchedFolders.get(index)).getName().length(); ++charIndex) {
                        if (fileName.charAt(charIndex) == '-' || fileName.charAt(charIndex) == '_' || fileName.charAt(charIndex) == '.') {
                            file.mediaScore = 0;
                            break;
                        }
                    }
                    String folderPath = ((FolderEntry) unmatchedFolders.get(index)).getPath();
                    // The last-modified time is formatted as dd/MM/yyyy and parsed back, which
                    // truncates it to local midnight. A parse failure leaves fileDate at 0, and a
                    // missing folder reports 0, so both count as old.
                    Date date = new Date(new File(folderPath).lastModified());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    long fileDate = 0;
                    try {
                        fileDate = dateFormat.parse(dateFormat.format(date)).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 5184000000 ms is 60 days; a folder at least that old gains 2 points, a
                    // younger one loses 1. Example: "Camera" last changed 90 days ago scores 1 + 1
                    // + 0 + 2 = 4 before scanStorage, while one changed yesterday scores 1.
                    long TWO_MONTHS = 5184000000L;
                    if (System.currentTimeMillis() - fileDate >= TWO_MONTHS) {
                        file.mediaScore += 2;
                    } else {
                        file.mediaScore--;
                    }
                    file.scanStorage(((FolderEntry) unmatchedFolders.get(index)).getPath());
                    // Qualifying folders clear keepFile. Empty directories are skipped, and the
                    // rest become unchecked FileEntry2 items whose computed size is also added to
                    // unusedTotalSize.
                    if (file.mediaScore >= 3) {
                        file.keepFile = false;
                        if (!file.isEmptyDirectory(new File(((FolderEntry) unmatchedFolders.get(index)).getPath()))) {
                            FileEntry2 unusedItem = new FileEntry2();
                            unusedItem.name = ((FolderEntry) unmatchedFolders.get(index)).getName();
                            unusedItem.path = ((FolderEntry) unmatchedFolders.get(index)).getPath();
                            unusedItem.checked = false;
                            unusedItem.size = file.computeFolderSize(new File(((FolderEntry) unmatchedFolders.get(index)).getPath()));
                            file.unusedTotalSize += unusedItem.size;
                            file.unusedFolders.add(unusedItem);
                        }
                    }
                }
                // App caches are scanned unless AlarmSettings.skipScan is set.
                if (!AlarmSettings.skipScan) {
                    file.scanAppCaches();
                }
                file.buildBrowserItems();
                // SummaryUpdater is posted before biggestTotalSize is computed, so only
                // ScanResultsUpdater, posted afterwards, is sure to see that total.
                file.runOnUiThread(new SummaryUpdater(this));
                if (file.biggestFiles.size() > 0) {
                    file.biggestTotalSize = ((FileEntry2) file.biggestFiles.get(0)).computeTotal(file.getTopBigFiles());
                }
                file.scanDone = true;
                file.runOnUiThread(new ScanResultsUpdater(this));
                file.scanProgressBar.setProgress(0);
                file.clearLists();
            }
        }
    }
}
