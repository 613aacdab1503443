/*
 * Scans device storage in the background and sorts cleanable files into image, audio, video,
 * document, download and large-file lists, plus separate lists for the '/WhatsApp' and '/tencent'
 * folder trees. onPreExecute keeps the screen on and shows a progress dialog. doInBackground
 * resets the static byte totals, finds the storage roots, walks download folders, queries the
 * media store, walks each root for documents and large files, then scans the two app trees.
 * onPostExecute hands the lists to the shared CleanerResult, fills each TextView with a count and
 * size, and drops the list references.
 */
package com.renbevio.cleaner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.util.FileTypeChecker;
import com.android.systemoptimizer.wrapper.ScanSettings;
import com.renbevio.androidcleaner.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Runs its scan once per execute call; the Context given to the constructor must be an Activity,
 * because onPreExecute and onPostExecute cast it to change the window's keep-screen-on flag.
 */
public class MediaScanTask
    extends AsyncTask<Void, Void, Void>
{

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is null until the task has
     * been executed.
     */
    ProgressDialog progressDialog;
    /**
     * Each of these six views receives one summary line in onPostExecute, pairing a file count
     * with the matching static byte total.
     */
    TextView imageCountView;
    TextView audioCountView;
    TextView videoCountView;
    TextView documentCountView;
    TextView largeFileCountView;
    TextView downloadCountView;
    private Context context;
    /**
     * Shared singleton fetched in the constructor; scanDirectory and scanDownloads store their
     * lists in it while scanning, and onPostExecute stores the image, audio, video and document
     * lists.
     */
    private com.android.systemoptimizer.wrapper.CleanerResult cleanerResult;
    /**
     * Each list is null until doInBackground creates it and is set back to null by clearLists;
     * CleanerResult keeps its own references to the same list objects, so they stay reachable
     * there afterwards.
     */
    private ArrayList imageFiles;
    private ArrayList audioFiles;
    private ArrayList videoFiles;
    private ArrayList documentFiles;
    private ArrayList downloadFiles;
    private ArrayList largeFiles;
    /**
     * Running byte totals, one per category, added to as files are accepted; they are static, so
     * every instance of this task shares them, and each run starts by zeroing them all.
     */
    public static long imageBytes;
    public static long audioBytes;
    public static long videoBytes;
    public static long documentBytes;
    public static long downloadBytes;
    public static long largeFileBytes;
    /**
     * Totals for the '/WhatsApp' and '/tencent' trees; they are summed here but no view in this
     * class shows them.
     */
    public static long whatsAppImageBytes;
    public static long whatsAppAudioBytes;
    public static long whatsAppVideoBytes;
    public static long weChatImageBytes;
    public static long weChatAudioBytes;
    public static long weChatVideoBytes;

    /**
     * Keeps the Context and the six target views; no scanning happens until the task is executed.
     */
    public MediaScanTask(Context c, TextView imageCount, TextView audioCount, TextView videoCount, TextView documentCount, TextView largeFileCount, TextView downloadCount)
    {
        this.context = c;
        imageCountView = imageCount;
        audioCountView = audioCount;
        videoCountView = videoCount;
        documentCountView = documentCount;
        largeFileCountView = largeFileCount;
        downloadCountView = downloadCount;
        this.cleanerResult = com.android.systemoptimizer.wrapper.CleanerResult.getInstance();
    }

    /**
     * Called last in onPostExecute, after every view has read its list size; calling it earlier
     * would make those size reads throw.
     */
    private void clearLists()
    {
        audioFiles = null;
        videoFiles = null;
        documentFiles = null;
        downloadFiles = null;
        largeFiles = null;
        imageFiles = null;
    }

    /**
     * Collects every file under folderPath, picks audio, video and image files by the MIME type of
     * their extension, adds them to the caller's lists and byte totals, then saves all three
     * lists. The lists are passed in and grow across calls, so when doInBackground calls this once
     * per storage child, each save holds everything found so far.
     */
    private void scanWhatsAppFolder(String folderPath, ArrayList audioList, ArrayList videoList, ArrayList imageList)
    {
        // listFilesRecursive appends into this list and returns the same object, so the assignment
        // keeps the same reference.
        ArrayList allFiles = new ArrayList();
        allFiles = listFilesRecursive(folderPath, allFiles);
        for (int count = 0; count < allFiles.size(); count++)
        {
            String convertedMimeType = null;
            try
            {
                // The path is URL-encoded so that it can be handed to the extension lookup;
                // letters, digits and dots pass through unchanged, so the extension survives.
                convertedMimeType = URLEncoder.encode(((File) allFiles.get(count)).getAbsolutePath(), "UTF-16");
            } catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }
            // URLEncoder turns each space into '+'; swapping that for '%20' gives, for example,
            // '/x/My Song.mp3' becoming '%2Fx%2FMy%20Song.mp3', whose extension is still 'mp3'.
            convertedMimeType = convertedMimeType.replace("+", "%20");
            // The variable is reused: from here on it holds a MIME type such as 'audio/mpeg', or
            // null when the extension has no known type, in which case the file is skipped.
            convertedMimeType = getMimeType(convertedMimeType);
            if (convertedMimeType != null)
            {
                // Matching is by substring, so any type containing 'audio' counts as audio; the
                // branches are tried in the order audio, video, image.
                if (convertedMimeType.contains("audio"))
                {
                    // A file can be removed between listing and checking, so existence is tested
                    // before its length is read and added.
                    if (new File(((File) allFiles.get(count)).getAbsolutePath()).exists())
                    {
                        long total = new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                        audioList.add(new FileEntry2(new File(((File) allFiles.get(count)).getAbsolutePath()).getName(), ((File) allFiles.get(count)).getAbsolutePath(), "audio", false, total));
                        whatsAppAudioBytes += new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                    }
                } else if (convertedMimeType.contains("video"))
                {
                    if (new File(((File) allFiles.get(count)).getAbsolutePath()).exists())
                    {
                        long total = new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                        videoList.add(new FileEntry2(new File(((File) allFiles.get(count)).getAbsolutePath()).getName(), ((File) allFiles.get(count)).getAbsolutePath(), "Video", false, total));
                        whatsAppVideoBytes += new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                    }
                } else if (convertedMimeType.contains("image"))
                {
                    if (new File(((File) allFiles.get(count)).getAbsolutePath()).exists())
                    {
                        // Image entries are filled field by field rather than through the
                        // constructor, so no name is set on them.
                        FileEntry2 fileEntry = new FileEntry2();
                        fileEntry.path = ((File) allFiles.get(count)).getAbsolutePath();
                        fileEntry.size = new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                        // Here the index is the file's position in the recursive listing, not a
                        // media store ID as in queryImageMedia.
                        fileEntry.index = count;
                        fileEntry.checked = false;
                        imageList.add(fileEntry);
                        whatsAppImageBytes += new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                    }
                }
            }

        }
        // Stores the lists under fixed keys; the same keys are written again on each call, so only
        // the last call's lists remain saved.
        com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this.context, "WhatsAppAudio", audioList);
        com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this.context, "WhatsAppVideo", videoList);
        com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this.context, "WhatsAppImage", imageList);
    }

    /**
     * Reads every audio row from the media store, keeps paths outside the '/WhatsApp' and
     * '/tencent' trees that still exist on disk, and adds them to audioFiles and audioBytes;
     * doInBackground must create audioFiles first.
     */
    private void queryAudioMedia()
    {
        // Requests all columns; only the DATA path column is read below.
        String[] proj = {"*"};
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
        // moveToFirst returns false on an empty result, so the do-while loop only starts when
        // there is at least one row.
        if (c != null && c.moveToFirst())
        {
            do
            {
                String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                // Files under these two trees are left out here because scanWhatsAppFolder and
                // scanWeChatFolder count them in their own lists; without this they would be
                // counted twice.
                if (!path.startsWith(Environment.getExternalStorageDirectory() + "/WhatsApp"))
                {
                    if (!path.startsWith(Environment.getExternalStorageDirectory() + "/tencent"))
                    {
                        // The media store can keep rows for files already deleted, so each path is
                        // checked on disk before it is listed.
                        if (new File(path).exists())
                        {
                            long total = new File(path).length();
                            audioFiles.add(new FileEntry2(new File(path).getName(), path, "Audio", false, total));
                            audioBytes += new File(path).length();
                        }
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Same flow as scanWhatsAppFolder, but first drops any path containing one of several fixed
     * name fragments, so those files never reach the MIME test or the totals.
     */
    private void scanWeChatFolder(String folderPath, ArrayList audioList, ArrayList videoList, ArrayList imageList)
    {
        ArrayList allFiles = new ArrayList();
        allFiles = listFilesRecursive(folderPath, allFiles);
        for (int count = 0; count < allFiles.size(); count++)
        {
            // Each nested test removes one fragment; a path must contain none of the five to be
            // considered.
            if (!((File) allFiles.get(count)).getAbsolutePath().contains("vusericon"))
            {
                if (!((File) allFiles.get(count)).getAbsolutePath().contains("avatar"))
                {
                    if (!((File) allFiles.get(count)).getAbsolutePath().contains("brandicon"))
                    {
                        if (!((File) allFiles.get(count)).getAbsolutePath().contains("emoji"))
                        {
                            if (!((File) allFiles.get(count)).getAbsolutePath().contains("tencent/MicroMsg/ba35ebfbac68ad2fb6f976172a4d75f0/package"))
                            {
                                String convertedMimeType = null;
                                try
                                {
                                    convertedMimeType = URLEncoder.encode(((File) allFiles.get(count)).getAbsolutePath(), "UTF-16");
                                } catch (UnsupportedEncodingException e1)
                                {
                                    e1.printStackTrace();
                                }
                                convertedMimeType = convertedMimeType.replace("+", "%20");
                                // As in scanWhatsAppFolder, the encoded path is reduced to a MIME
                                // type, and files with no known type are skipped.
                                convertedMimeType = getMimeType(convertedMimeType);
                                if (convertedMimeType != null)
                                {
                                    if (convertedMimeType.contains("audio"))
                                    {
                                        if (new File(((File) allFiles.get(count)).getAbsolutePath()).exists())
                                        {
                                            long total = new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                                            audioList.add(new FileEntry2(new File(((File) allFiles.get(count)).getAbsolutePath()).getName(), ((File) allFiles.get(count)).getAbsolutePath(), "audio", false, total));
                                            weChatAudioBytes += new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                                        }
                                    } else if (convertedMimeType.contains("video"))
                                    {
                                        if (new File(((File) allFiles.get(count)).getAbsolutePath()).exists())
                                        {
                                            long total = new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                                            videoList.add(new FileEntry2(new File(((File) allFiles.get(count)).getAbsolutePath()).getName(), ((File) allFiles.get(count)).getAbsolutePath(), "Video", false, total));
                                            weChatVideoBytes += new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                                        }
                                    } else if (convertedMimeType.contains("image"))
                                    {
                                        if (new File(((File) allFiles.get(count)).getAbsolutePath()).exists())
                                        {
                                            FileEntry2 fileEntry = new FileEntry2();
                                            fileEntry.path = ((File) allFiles.get(count)).getAbsolutePath();
                                            fileEntry.size = new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                                            // As in scanWhatsAppFolder, the index is the position
                                            // in the recursive listing.
                                            fileEntry.index = count;
                                            fileEntry.checked = false;
                                            imageList.add(fileEntry);
                                            weChatImageBytes += new File(((File) allFiles.get(count)).getAbsolutePath()).length();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Saved under fixed keys after every call, so the last call's lists, which include all
        // earlier finds, are what remain stored.
        com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this.context, "WeChatAudio", audioList);
        com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this.context, "WeChatVideo", videoList);
        com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this.context, "WeChatImage", imageList);
    }

    /**
     * Mirror of queryAudioMedia for the video table: existing paths outside the two app trees go
     * into videoFiles and videoBytes.
     */
    private void queryVideoMedia()
    {
        String[] proj = {"*"};
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
        if (c != null && c.moveToFirst())
        {
            do
            {
                // The DATA column holds the file's path on storage, which is then checked against
                // the excluded trees and the disk.
                String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (!path.startsWith(Environment.getExternalStorageDirectory() + "/WhatsApp"))
                {
                    if (!path.startsWith(Environment.getExternalStorageDirectory() + "/tencent"))
                    {
                        if (new File(path).exists())
                        {
                            long total = new File(path).length();
                            videoFiles.add(new FileEntry2(new File(path).getName(), path, "Video", false, total));
                            videoBytes += new File(path).length();
                        }
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Walks image rows newest first and adds each existing file outside the two app trees to
     * imageFiles with its media store ID and reported size. The rootPath argument is not read. Any
     * failure, including a failed query, is caught and printed, leaving whatever was already
     * added.
     */
    private void queryImageMedia(File rootPath)
    {
        try
        {
            String[] proj = {"*"};
            ContentResolver cr = context.getContentResolver();
            // Sorting by the 'datetaken' column in descending order means imageFiles lists the
            // most recently taken pictures first.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, "datetaken DESC");
            if (cursor != null)
            {
                // The row ID column is looked up once, outside the loop, and stored as each
                // entry's index.
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                for (int i = 0, count = cursor.getCount(); i < count; i++)
                {
                    cursor.moveToPosition(i);
                    int id = cursor.getInt(column_index);
                    FileEntry2 imageEntry = new FileEntry2();
                    // Rows whose file no longer exists are skipped before any size parsing.
                    boolean exists = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))).exists();
                    if (exists)
                    {
                        try
                        {
                            // Long.valueOf throws on a missing or non-numeric size, and the inner
                            // catch then skips just that row; when it returns, the value is never
                            // null, so the test passes.
                            if (Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))) != null)
                            {
                                imageEntry.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                // Same exclusion as the audio and video queries, so these images
                                // are counted only by the folder scans.
                                if (!imageEntry.path.startsWith(Environment.getExternalStorageDirectory() + "/WhatsApp"))
                                {
                                    if (!imageEntry.path.startsWith(Environment.getExternalStorageDirectory() + "/tencent"))
                                    {
                                        imageEntry.size = Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                                        // The media store row ID, unlike the folder scans, which
                                        // use a list position.
                                        imageEntry.index = id;
                                        imageEntry.checked = false;
                                        imageFiles.add(imageEntry);
                                        // The byte total uses the size stored in the media store,
                                        // not the file's length on disk.
                                        imageBytes += Long.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                                    }
                                }
                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MIME type for the extension at the end of url, or null when no extension is
     * found or the extension is unknown; callers pass URL-encoded paths or names.
     */
    public String getMimeType(String url)
    {
        String type = null;
        // Only the text after the last dot in the final segment is used, for example 'pdf' from
        // '%2Fdocs%2Fa.pdf'.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Runs off the UI thread. The steps run in this order because onPostExecute reads every list
     * this method creates; each stage catches its own failure, so one failing stage does not stop
     * the later ones.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // The totals are static and only ever added to, so without this reset a second run would
        // report the first run's bytes plus its own.
        imageBytes = 0;
        audioBytes = 0;
        videoBytes = 0;
        documentBytes = 0;
        downloadBytes = 0;
        largeFileBytes = 0;
        weChatImageBytes = 0;
        weChatAudioBytes = 0;
        weChatVideoBytes = 0;
        whatsAppImageBytes = 0;
        whatsAppAudioBytes = 0;
        whatsAppVideoBytes = 0;

        // Created before scanDownloads runs, since that method appends to it directly.
        downloadFiles = new ArrayList();
        AlarmSettings.running = true;
        // Flags held by other classes are set for the run; only their assignments appear here.
        ScanSettings.includeHidden = false;
        ArrayList storageLocations = new ArrayList();
        String deviceName = SystemTools.getDeviceName();
        // Depending on the version and on whether the device name contains the checked vendor
        // string, roots come either from environment variables or from
        // SystemTools.getStorageLocations.
        boolean lessThanLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        if (!lessThanLollipop || deviceName.contains("Xiaomi"))
        {
            // Example: with only EXTERNAL_STORAGE set to '/sdcard', primary becomes '/sdcard',
            // secondary stays null, and phoneStorage comes from PHONE_STORAGE, so the list may end
            // as ['/sdcard', null]; null entries are skipped by every loop below.
            String primaryStorage = System.getenv("PRIMARY_STORAGE");
            String secondaryStorage = System.getenv("SECONDARY_STORAGE");

            // If no secondary storage found, use the external SD card storage
            if (secondaryStorage == null || secondaryStorage.length() == 0)
            {
                secondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
            }

            // If primary storage not found, set it to external storage
            if (primaryStorage == null || primaryStorage.length() == 0)
            {
                primaryStorage = System.getenv("EXTERNAL_STORAGE");
            }

            // If neither storage was found, use the external storage
            // directory as secondary storage
            if (primaryStorage == null && secondaryStorage == null)
            {
                // This fallback runs only when both values are still null after their own
                // fallbacks.
                secondaryStorage = Environment.getExternalStorageDirectory().toString();
            }

            // If there is no secondary storage, set it to phone storage
            String phoneStorage = secondaryStorage;
            if (secondaryStorage == null)
            {
                phoneStorage = System.getenv("PHONE_STORAGE");
            }

            // Add primary storage to list
            storageLocations.add(primaryStorage);

            // Add secondary storage to list
            storageLocations.add(phoneStorage);
        } else
        {
            // Below Android 5 on non-Xiaomi devices, ask the helper for
            // all storage locations
            storageLocations = SystemTools.getStorageLocations(this.context);
        }

        try
        {
            // An empty root list falls back to the public Downloads directory, so downloads are
            // still scanned.
            if (storageLocations.size() > 0)
            {
                if (storageLocations != null)
                {
                    for (int n = 0; n < storageLocations.size(); n++)
                    {
                        if (storageLocations.get(n) != null)
                        {
                            String temp = (String) storageLocations.get(n);
                            if (temp != null && temp.length() != 0)
                            {
                                // Both folder spellings are scanned under each root; a missing
                                // folder gives a null listing in scanDownloads and adds nothing.
                                scanDownloads(new File((String) storageLocations.get(n) + "/" + "Downloads"));
                                scanDownloads(new File((String) storageLocations.get(n) + "/" + "Download"));
                            }
                        }
                    }
                }
            } else
            {
                scanDownloads(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            {
                // Each list is created just before the query that fills it, since the query
                // methods append without creating it.
                imageFiles = new ArrayList();
                queryImageMedia(Environment.getExternalStorageDirectory());
            }
            {
                audioFiles = new ArrayList();
                queryAudioMedia();
            }
            {
                videoFiles = new ArrayList();
                queryVideoMedia();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        {
            // Created outside the media try block, so scanDirectory has lists to append to even if
            // a media query throws.
            largeFiles = new ArrayList();
        }
        {
            documentFiles = new ArrayList();
        }
        try
        {
            if (storageLocations != null)
            {
                // Every non-empty root is walked in full; the download folders under it are walked
                // again, so a download of 10 MB or more can also show up in largeFiles.
                for (int q = 0; q < storageLocations.size(); q++)
                {
                    if (storageLocations.get(q) != null)
                    {
                        String temp = (String) storageLocations.get(q);
                        if (temp != null && temp.length() != 0)
                        {
                            // Fills documentFiles and largeFiles and records largeFiles in
                            // cleanerResult.
                            scanDirectory(new File((String) storageLocations.get(q)));
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        try
        {
            // One list per kind and app is shared across all the folder scans below, so results
            // from every storage child add up in one list.
            ArrayList whatsAppAudioList = new ArrayList();
            ArrayList whatsAppVideoList = new ArrayList();
            ArrayList whatsAppImageList = new ArrayList();
            ArrayList weChatAudioList = new ArrayList();
            ArrayList weChatVideoList = new ArrayList();
            ArrayList weChatImageList = new ArrayList();
            if (storageLocations.size() > 0)
            {
                // Lists the parent of the external storage directory and scans a '/WhatsApp'
                // folder under each child; a child without that folder gives a null listing and
                // adds nothing.
                File storageRoot = new File(Environment.getExternalStorageDirectory().getParent());
                File[] listFiles = storageRoot.listFiles();
                // The parent may not be listable, in which case listFiles returns null; the
                // external storage directory alone is used instead.
                if (listFiles == null)
                {
                    listFiles = new File[] {Environment.getExternalStorageDirectory()};
                }
                for (int i = 0; i < listFiles.length; i++)
                {
                    {
                        scanWhatsAppFolder(listFiles[i] + "/WhatsApp", whatsAppAudioList, whatsAppVideoList, whatsAppImageList);
                    }
                }
            } else
            {
                scanWhatsAppFolder(Environment.getExternalStorageDirectory() + "/WhatsApp", whatsAppAudioList, whatsAppVideoList, whatsAppImageList);
            }
            // Same parent walk, this time for '/tencent' folders and the WeChat lists.
            if (storageLocations.size() > 0)
            {
                File storageRoot = new File(Environment.getExternalStorageDirectory().getParent());
                File[] listFiles = storageRoot.listFiles();
                if (listFiles == null)
                {
                    listFiles = new File[] {Environment.getExternalStorageDirectory()};
                }
                for (int i = 0; i < listFiles.length; i++)
                {
                    {
                        scanWeChatFolder(listFiles[i] + "/tencent", weChatAudioList, weChatVideoList, weChatImageList);
                    }
                }
            } else
            {
                scanWeChatFolder(Environment.getExternalStorageDirectory() + "/tencent", weChatAudioList, weChatVideoList, weChatImageList);
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Depth-first walk that appends every regular file under rootPath to allFilesList and returns
     * that same list. Directories that cannot be listed give null from listFiles and are skipped
     * silently; an empty or missing root returns the list unchanged.
     */
    public ArrayList listFilesRecursive(String rootPath, ArrayList allFilesList)
    {
        ArrayList filePaths = allFilesList;
        File rootFile = new File(rootPath);

        File[] listFiles = rootFile.listFiles();
        try
        {

            if (listFiles != null)
            {
                for (File item : listFiles)
                {
                    // Entries that are neither files nor directories are ignored.
                    if (item.isFile())
                        filePaths.add(item);
                    else if (item.isDirectory())
                    {
                        //recursive right here
                        listFilesRecursive(item.getAbsolutePath(), filePaths);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return filePaths;
    }

    /**
     * Walks directory depth-first, skipping hidden names, 'RightBackUp' names and the fixed legacy
     * path. Each file whose name has a dot is checked twice: as a document by FileTypeChecker, and
     * as a large file when it is at least 10 MB, so one file can land in both lists.
     */
    public void scanDirectory(File directory)
    {
        File[] listFiles = directory.listFiles();
        if (listFiles != null)
        {
            for (int i = 0; i < listFiles.length; i++)
            {

                // This exact path is excluded before recursion, so nothing beneath it is walked.
                if (!listFiles[i].getPath().equals("/storage/emulated/legacy"))
                {
                    // Names starting with a dot are skipped whether they are files or directories,
                    // so hidden folders are never entered.
                    if (!listFiles[i].getName().startsWith("."))
                    {
                        if (!listFiles[i].getName().startsWith("RightBackUp"))
                        {
                            if (listFiles[i].isDirectory())
                            {
                                scanDirectory(listFiles[i]);
                            } else if (listFiles[i].getName().contains("."))
                            {
                                {
                                    // The checker is handed a File built from the bare name, so
                                    // the document test can only go by the name.
                                    FileTypeChecker fileTypeChecker = new FileTypeChecker();
                                    File file = new File(listFiles[i].getName());
                                    boolean isDocument = fileTypeChecker.isDocument(file);
                                    if (isDocument)
                                    {
                                        String name = listFiles[i].getName();
                                        // Names starting with 'RightBackUp' were already skipped
                                        // above; this test also drops files that have that segment
                                        // anywhere in their path.
                                        if (!listFiles[i].getAbsolutePath().contains("/RightBackUp"))
                                        {
                                            long total = new File(listFiles[i].getAbsolutePath()).length();
                                            documentFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "Document", false, total));
                                            documentBytes += new File(listFiles[i].getAbsolutePath()).length();
                                        }
                                    }
                                }
                                // Worked number: 10485760 bytes is 10 × 1024 × 1024, so a
                                // 10,485,760-byte file counts and one byte less does not.
                                long fileLength = listFiles[i].length();
                                // Files of 10 MB or more count as large files
                                if (fileLength >= 10485760L)
                                {
                                    String mimeEncodedFile = null;
                                    try
                                    {
                                        mimeEncodedFile = URLEncoder.encode(listFiles[i].getName(), "UTF-16");
                                    } catch (UnsupportedEncodingException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                    // Same encoding step as in the folder scans, but applied to
                                    // the name only, since just the extension is needed.
                                    mimeEncodedFile = mimeEncodedFile.replace("+", "%20");
                                    String convertedMimeType = getMimeType(mimeEncodedFile);
                                    if (convertedMimeType == null)
                                    {
                                        convertedMimeType = "*/*";
                                    }
                                    if (convertedMimeType.contains("audio"))
                                    {
                                        largeFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "audio", false, fileLength, R.drawable.music_file));
                                    } else if (convertedMimeType.contains("video"))
                                    {
                                        largeFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "video", false, fileLength, R.drawable.video_file));
                                    } else if (convertedMimeType.contains("image"))
                                    {
                                        largeFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "image", false, fileLength, R.drawable.image_file));
                                    } else
                                    {
                                        largeFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "document", false, fileLength, R.drawable.document_file));
                                    }
                                    // Adds the same length that was stored in the entry.
                                    largeFileBytes += listFiles[i].length();
                                }

                            }
                        }
                    }
                }
            }
        }
        // Runs at the end of every call, including each recursive one, and always stores the same
        // list object, so the shared result holds the growing list during the scan.
        cleanerResult.largeFiles = largeFiles;
    }

    /**
     * Runs on the UI thread after doInBackground. The lists are published to the shared result
     * before clearLists runs, so they stay reachable there.
     */
    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        {
            // A failure here is caught so that the dialog is still dismissed and the views are
            // still updated.
            try
            {
                ((Activity) context).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                //images
                {
                    cleanerResult.images = imageFiles;
                }
                //audio
                {
                    cleanerResult.audio = audioFiles;
                }
                //video
                {
                    cleanerResult.video = videoFiles;
                }
                //documents
                {
                    cleanerResult.documents = documentFiles;
                }
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
        }

        // The dialog was created in onPreExecute; this is its only dismissal.
        this.progressDialog.dismiss();

        //images
        {
            // Each block picks the singular string for 0 or 1 file and the plural one for 2 or
            // more; for example, 1 image of 2048 bytes uses the singular form with '1' and the
            // formatted size.
            long size = imageFiles.size();
            if (size < 2)
            {
                // The placeholder tokens in the resource string are replaced with '%s', so
                // String.format fills in the count first and then the formatted byte total.
                this.imageCountView.setText(String.format(this.context.getResources().getString(com.renbevio.androidcleaner.R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, imageBytes)));
            } else
            {
                this.imageCountView.setText(String.format(this.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, imageBytes)));
            }

        }
        //audio
        {
            long size = audioFiles.size();
            if (size < 2)
            {
                this.audioCountView.setText(String.format(this.context.getResources().getString(com.renbevio.androidcleaner.R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, audioBytes)));
            } else
            {
                this.audioCountView.setText(String.format(this.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, audioBytes)));
            }

        }
        //video
        {
            long size = videoFiles.size();
            if (size < 2)
            {
                this.videoCountView.setText(String.format(this.context.getResources().getString(com.renbevio.androidcleaner.R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, videoBytes)));
            } else
            {
                this.videoCountView.setText(String.format(this.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, videoBytes)));
            }

        }
        //documents
        {
            long size = documentFiles.size();
            if (size < 2)
            {
                this.documentCountView.setText(String.format(this.context.getResources().getString(com.renbevio.androidcleaner.R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, documentBytes)));
            } else
            {
                this.documentCountView.setText(String.format(this.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, documentBytes)));
            }
        }
        //downloads
        {
            long size = downloadFiles.size();
            if (size < 2)
            {
                this.downloadCountView.setText(String.format(this.context.getResources().getString(com.renbevio.androidcleaner.R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, downloadBytes)));
            } else
            {
                this.downloadCountView.setText(String.format(this.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, downloadBytes)));
            }
        }
        //largeFiles
        {
            long size = largeFiles.size();
            if (size < 2)
            {
                this.largeFileCountView.setText(String.format(this.context.getResources().getString(com.renbevio.androidcleaner.R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, largeFileBytes)));
            } else
            {
                this.largeFileCountView.setText(String.format(this.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"), "" + size, SystemTools.formatFileSize(context, largeFileBytes)));
            }
        }
        // Drops this task's references only after every size above has been read.
        clearLists();

    }

    /**
     * Runs on the UI thread before doInBackground: keeps the screen on for the scan and shows a
     * dialog that the back key cannot close, so the scan can only end by finishing.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        ((Activity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.progressDialog = new ProgressDialog(this.context);
        progressDialog.setTitle(this.context.getResources().getString(R.string.app_name));
        progressDialog.setMessage(this.context.getResources().getString(R.string.waitwhileloading));
        // With no cancel, the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Walks directory depth-first and adds every visible file to downloadFiles, whatever its type,
     * tagging it audio, video, image or document by its extension's MIME type. Hidden names and
     * names starting with 'RightBackUp' are skipped, and a null listing adds nothing.
     */
    public void scanDownloads(File directory)
    {
        File[] listFiles = directory.listFiles();
        if (listFiles != null)
        {
            for (int i = 0; i < listFiles.length; i++)
            {
                // A hidden directory is skipped whole, so nothing inside it is counted.
                if (!listFiles[i].getName().startsWith("."))
                {
                    if (!listFiles[i].getName().startsWith("RightBackUp"))
                    {

                        if (listFiles[i].isDirectory())
                        {
                            scanDownloads(listFiles[i]);
                        } else
                        {
                            // Unlike scanDirectory, there is no size limit and no dot requirement,
                            // so a file without an extension is still added and falls to the
                            // document branch.
                            long fileLength = listFiles[i].length();
                            String mimeEncodedFile = null;
                            try
                            {
                                mimeEncodedFile = URLEncoder.encode(listFiles[i].getName(), "UTF-16");
                            } catch (UnsupportedEncodingException e1)
                            {
                                e1.printStackTrace();
                            }
                            mimeEncodedFile = mimeEncodedFile.replace("+", "%20");
                            String convertedMimeType = getMimeType(mimeEncodedFile);
                            if (convertedMimeType == null)
                            {
                                convertedMimeType = "*/*";
                            }
                            if (convertedMimeType.contains("audio"))
                            {
                                downloadFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "audio", false, fileLength, R.drawable.music_file));
                            } else if (convertedMimeType.contains("video"))
                            {
                                downloadFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "video", false, fileLength, R.drawable.video_file));
                            } else if (convertedMimeType.contains("image"))
                            {
                                downloadFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "image", false, fileLength, R.drawable.image_file));
                            } else
                            {
                                // This document branch passes true as the fourth argument, where
                                // the three media branches and every other entry in this class
                                // pass false.
                                downloadFiles.add(new FileEntry2(listFiles[i].getName(), listFiles[i].getAbsolutePath(), "document", true, fileLength, R.drawable.document_file));
                            }
                            // Every file added above is also counted here, so downloadBytes
                            // matches the files in downloadFiles.
                            downloadBytes += listFiles[i].length();
                        }
                    }
                }
            }
        }

        // Set after each call, recursive ones included, always to the same list, so the shared
        // result already points at the downloads list while other folders are still being scanned.
        cleanerResult.downloads = downloadFiles;

    }
}
