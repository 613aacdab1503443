/*
 * Drives a junk-cleaning screen. buildCategories and scanAppCaches turn the scan results in
 * scanResults, installedApps and storagePaths into six groups: temporary-file categories, external
 * app caches, biggest files, obsolete .apk files, unused folders and browser data. Each group
 * keeps a status (0 all selected, 1 partial, 2 none), a selected size and a total size. The
 * select-all buttons and the detail screens change these values, and refreshSummary sums them into
 * the header figure, colour and clean-button state. Detail screens receive and return their lists
 * through the shared CleanerResult instance, while the intent carries only status and size extras.
 * cleanJunkFiles deletes the checked entries, falling back to a granted document tree when
 * java.io.File fails.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.UI.ActionBarColorizer;
import com.android.systemoptimizer.util.AudioTypeMatcher;
import com.android.systemoptimizer.util.ImageTypeMatcher;
import com.android.systemoptimizer.util.VideoTypeMatcher;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.wrapper.JunkCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own View.OnClickListener, so a single onClick handles the clean button, the
 * category rows and the select-all buttons.
 */
public class JunkFile extends BaseActivity implements View.OnClickListener
{
	public static Comparator categoryNameComparator = new NameComparator();
	public static Comparator folderNameComparator = new AppNameComparator();
	public static Comparator appNameComparator = new LabelComparator();
	TextView apkInfoText;
	private TextView spaceToOptimizeText;
	private TextView browserText;
	TextView unusedFolderInfoText;
	ProgressBar scanProgressBar;
	Button cleanButton;
	Thread scanThread;
	private Thread cleanThread;
	ArrayList scanResults;
	ArrayList junkPaths;
	ArrayList storagePaths;
	ArrayList tempFileCategories;
	ArrayList externalCacheCategories;
	List installedApps;
	List biggestFiles;
	List obsoleteApks;
	/**
	 * scanAppCaches replaces this with a fresh object for each app, and clearLists sets it to
	 * null.
	 */
	private FileEntry2 currentFileItem;
	/**
	 * Scratch list that computeFolderSize appends to while one app's cache folders are measured.
	 * scanAppCaches clears it before each app and copies it into that app's category afterwards.
	 */
	private ArrayList<FileEntry2> junkFileItems;
	long pendingBytes;
	private LinearLayout browserLinear;
	ArrayList browserItems;
	List unusedFolders;
	private long unusedSelectedSize;
	private ImageButton tempSelectAll;
	private ImageButton appCacheSelectAll;
	private ImageButton unusedFolderSelectAll;
	private ImageButton bigFileSelectAll;
	private ImageButton apkSelectAll;
	private ImageButton externalCacheSelectAll;
	private ImageButton browserSelectAll;
	private ActionBarColorizer headerColorizer;
	private LinearLayout apkLinear;
	private LinearLayout externalCacheLinear;
	private LinearLayout unusedFolderLinear;
	private LinearLayout colorLayout;
	private LinearLayout tempFileLinear;
	private LinearLayout biggestFileLinear;
	/**
	 * Shared CleanerResult singleton that carries lists to and from the detail screens. onClick
	 * stores a list in it before startActivityForResult, and onActivityResult reads it back.
	 */
	CleanerResult cleanerManager;
	/**
	 * refreshSummary does nothing until this is true, so the header keeps its scanning state until
	 * the scan code sets the flag.
	 */
	boolean scanDone;
	private TextView cacheInfoText;
	private TextView memoryText;
	TextView scanNameText;
	TextView tempInfoText;
	TextView biggestInfoText;
	TextView externalCacheInfoText;
	/**
	 * Per-group selection states: 0 means every entry is checked, 1 means partly checked and 2
	 * means none, matching the icons drawn by setCheckIcon. Temporary files and external caches
	 * start fully selected, and the other groups start empty.
	 */
	int tempFileStatus = 0;
	private int externalCacheStatus = 0;
	private int biggestFileStatus = 2;
	int unusedFolderStatus = 2;
	int apkStatus = 2;
	int browserStatus = 2;
	/**
	 * Bytes currently selected across the groups, recomputed in refreshSummary. onClick uses it to
	 * decide which cleaning worker to start.
	 */
	long selectedTotal = 0;
	long biggestSelectedSize = 0;
	long biggestTotalSize = 0;
	private long externalCacheSelectedSize = 0;
	private long browserSelectedCount = 0;
	long tempTotalSize = 0;
	long tempSelectedSize = 0;
	long apkSelectedSize = 0;
	long apkTotalSize = 0;
	/**
	 * Running count of bytes freed. cleanJunkFiles and deleteDirectoryContents add to it after
	 * each successful delete, and onCreate resets it.
	 */
	long deletedBytes = 0;
	long externalCacheTotalSize = 0;
	long unusedTotalSize = 0;
	Context context = this;
	ArrayList<String> recentJunk = new ArrayList<String>();
	ArrayList<String> pendingJunk = new ArrayList<String>();
	/**
	 * scanStorage lowers this by 2 for each directory level where it meets an image, audio, video
	 * or zip file.
	 */
	int mediaScore = 0;
	boolean keepFile;
	List installedAppDetails;
	List folderItems;
	ArrayList<String> systemFolderNames = new ArrayList<String>();

	/**
	 * Counts checked entries across all categories of a list, whatever each category's own status
	 * is. refreshSummary uses this count when the checked entries add up to zero bytes.
	 */
	private int countSelectedInCategories(ArrayList list)
	{
		int selectionSize = 0;
		for (int e = 0; e < list.size(); e++)
		{
			ArrayList items = ((JunkCategory) list.get(e)).items;
			for (int k = 0; k < items.size(); k++)
			{
				if (((FileEntry2) items.get(k)).checked)
				{
					selectionSize = selectionSize + 1;
				}
			}
		}
		return selectionSize;
	}

	/**
	 * Same count for a flat list of entries, used for the .apk and unused-folder groups.
	 */
	private int countSelected(List list)
	{
		int selectionSize = 0;
		for (int e = 0; e < list.size(); e++)
		{
			if (((FileEntry2) list.get(e)).checked)
			{
				selectionSize = selectionSize + 1;
			}
		}
		return selectionSize;
	}

	/**
	 * Start cleaning junk_files
	 */
	long cleanJunkFiles(Uri rootUri)
	{
		// Works through external caches, temporary-file categories, biggest files, obsolete .apk
		// files, unused folders and browser data in that order. It skips a group whose status is 2
		// or whose list is empty; a partly selected group (status 1) is still processed, but only
		// its checked entries are deleted. Every per-entry failure is caught and printed, so one
		// bad entry does not stop the rest. UI updates go through runOnUiThread, so the method can
		// run on a worker thread.
		if (externalCacheStatus != 2 && externalCacheCategories.size() > 0)
		{
			for (int i = 0; i < externalCacheCategories.size(); i++)
			{
				// A single category the user set to status 2 on the detail screen is skipped, even
				// when the group as a whole is selected.
				if (((JunkCategory) externalCacheCategories.get(i)).status != 2)
				{
					ArrayList selectedItems = ((JunkCategory) externalCacheCategories.get(i)).items;
					for (int j = 0; j < selectedItems.size(); j++)
					{
						try
						{
							if (((FileEntry2) selectedItems.get(j)).checked)
							{
								try
								{
									File targetFile = new File(((FileEntry2) selectedItems.get(j)).path);
									// A path that no longer exists is skipped without touching
									// deletedBytes or AlarmSettings.cachedItems.
									if (targetFile.exists())
									{
										boolean isDeleted = new File(((FileEntry2) selectedItems.get(j)).path).delete();
										// The size credited is the one recorded at scan time, not
										// a fresh File.length() call.
										long fileSize = ((FileEntry2) selectedItems.get(j)).size;
										if (isDeleted)
										{
											deletedBytes = deletedBytes + fileSize;
										}
										else
										{
											// Falls back to the storage access framework when plain deletion fails
											try
											{
												// Example: for /storage/emulated/0/Download/a.tmp
												// under a tree rooted at the volume, the segments
												// storage, emulated and 0 are not found and are
												// skipped. Download and a.tmp are then found, so d
												// ends on the file. A missing segment after Download
												// would end the walk with inTree false, and nothing
												// would be deleted.
												String[] segments = ((FileEntry2) selectedItems.get(j)).path.split("/");
												DocumentFile d = DocumentFile.fromTreeUri(this, rootUri);
												// segments above the tree are not in it; once inside, each one must be found
												boolean inTree = false;
												for (String stringComponent : segments)
												{
													DocumentFile childFile = d.findFile(stringComponent);
													if (childFile != null)
													{
														d = childFile;
														inTree = true;
													}
													else if (inTree)
													{
														inTree = false;
														break;
													}
												}
												// If the walk does not end on a writable file, the
												// entry stays on disk and is neither counted nor
												// recorded.
												if (inTree && d.isFile())
													if (d.canWrite())
													{
														isDeleted = d.delete();
														// Asks the media scanner to re-examine the path, so
														// media listings catch up with a removal made
														// through the document tree.
														MediaScannerConnection.scanFile(this, new String[] { ((FileEntry2) selectedItems.get(j)).path },
																null, null);
														if (isDeleted)
														{
															deletedBytes = deletedBytes + fileSize;
														}
														else
														{
															try
															{
																// computeFolderSize skips paths listed in
																// AlarmSettings.cachedItems. A file that resists
																// both deletion routes therefore stops appearing in
																// later cache scans.
																AlarmSettings.cachedItems.add(((FileEntry2) selectedItems.get(j)).path);
															}
															catch (Exception exception)
															{
																exception.printStackTrace();
															}
														}
													}

											}
											catch (Exception minorError)
											{
												minorError.printStackTrace();
											}
										}
									}
								}
								catch (Exception exception)
								{
									exception.printStackTrace();
								}
							}
						}
						catch (Exception exception)
						{
							exception.printStackTrace();
						}
					}
				}
			}
			// The flag is set only when the whole group was selected (status 0), however many
			// deletions actually succeeded.
			if (externalCacheStatus == 0)
			{
				AlarmSettings.externalCacheCleaned = true;
			}
		}
		if (tempFileStatus != 2 && tempFileCategories.size() > 0)
		{
			for (int i = 0; i < tempFileCategories.size(); i++)
			{
				Boolean isEmptyFolder = false;
				if (((JunkCategory) tempFileCategories.get(i)).status != 2)
				{
					String itemName = ((JunkCategory) tempFileCategories.get(i)).name;
					// The category is matched by its display text, because buildCategories has
					// already replaced the EmptyFolder key with the R.string.Empty_Folder text
					// through localizeCategoryName.
					if (itemName.equals(getResources().getString(R.string.Empty_Folder)))
					{
						isEmptyFolder = true;
						// emptyFoldersCleaned is set before any deletion, and only when the whole
						// category is selected.
						if (((JunkCategory) tempFileCategories.get(i)).status == 0)
						{
							AlarmSettings.emptyFoldersCleaned = true;
						}
					}
					ArrayList selectedItems = ((JunkCategory) tempFileCategories.get(i)).items;
					for (int j = 0; j < selectedItems.size(); j++)
					{
						try
						{
							if (((FileEntry2) selectedItems.get(j)).checked)
							{
								try
								{
									File targetFile = new File(((FileEntry2) selectedItems.get(j)).path);
									if (targetFile.exists())
									{
										boolean isDeleted = new File(((FileEntry2) selectedItems.get(j)).path).delete();
										long fileSize = ((FileEntry2) selectedItems.get(j)).size;
										if (isDeleted)
										{
											// After a plain delete in the empty-folder category,
											// the entry's parent path (text before the last slash,
											// e.g. /sdcard/a/b for /sdcard/a/b/f) goes to
											// deleteEmptyFolder. That call can remove the parent
											// and the empty folders above it.
											if (isEmptyFolder)
												deleteEmptyFolder(((FileEntry2) selectedItems.get(j)).path.substring(0,
														((FileEntry2) selectedItems.get(j)).path.lastIndexOf("/")), rootUri);
											deletedBytes = deletedBytes + fileSize;
											// Posts the freed size to the UI thread. The other
											// groups post theirs through their own updater
											// runnables in the same way.
											runOnUiThread(new ElapsedTextUpdater(this, fileSize));
										}
										else
										{
											try
											{
												// Same tree walk as in the external-cache branch,
												// applied to a temporary-file entry.
												String[] segments = ((FileEntry2) selectedItems.get(j)).path.split("/");
												DocumentFile d = DocumentFile.fromTreeUri(this, rootUri);
												// segments above the tree are not in it; once inside, each one must be found
												boolean inTree = false;
												for (String stringComponent : segments)
												{
													DocumentFile childFile = d.findFile(stringComponent);
													if (childFile != null)
													{
														d = childFile;
														inTree = true;
													}
													else if (inTree)
													{
														inTree = false;
														break;
													}
												}
												if (inTree && d.isFile())
													if (d.canWrite())
													{
														isDeleted = d.delete();
														MediaScannerConnection.scanFile(this, new String[] { ((FileEntry2) selectedItems.get(j)).path },
																null, null);
														if (isDeleted)
														{
															deletedBytes = deletedBytes + fileSize;
														}
														else
														{
															try
															{
																AlarmSettings.cachedItems.add(((FileEntry2) selectedItems.get(j)).path);
															}
															catch (Exception exception)
															{
																exception.printStackTrace();
															}
														}
													}

											}
											catch (Exception minorError)
											{
												minorError.printStackTrace();
											}
										}
									}
								}
								catch (Exception exception)
								{
									exception.printStackTrace();
								}
							}
						}
						catch (Exception exception)
						{
							exception.printStackTrace();
						}
					}
				}
			}
		}
		// Biggest files, .apk files and unused folders are flat lists of entries, so only the
		// group status and each entry's checked flag decide what is deleted.
		if (biggestFileStatus != 2 && biggestFiles.size() > 0)
		{
			for (int j = 0; j < biggestFiles.size(); j++)
			{
				if (((FileEntry2) biggestFiles.get(j)).checked)
				{
					try
					{
						File targetFile = new File(((FileEntry2) biggestFiles.get(j)).path);
						if (targetFile.exists())
						{
							boolean isDeleted = new File(((FileEntry2) biggestFiles.get(j)).path).delete();
							long fileSize = ((FileEntry2) biggestFiles.get(j)).size;
							if (isDeleted)
							{
								deletedBytes = deletedBytes + fileSize;
								runOnUiThread(new TotalSizeTextUpdater(this, fileSize));
							}
							else
							{
								try
								{
									// Same tree walk as above, applied to a big file that
									// java.io.File could not delete.
									String[] segments = ((FileEntry2) biggestFiles.get(j)).path.split("/");
									DocumentFile d = DocumentFile.fromTreeUri(this, rootUri);
									// segments above the tree are not in it; once inside, each one must be found
									boolean inTree = false;
									for (String stringComponent : segments)
									{
										DocumentFile childFile = d.findFile(stringComponent);
										if (childFile != null)
										{
											d = childFile;
											inTree = true;
										}
										else if (inTree)
										{
											inTree = false;
											break;
										}
									}
									if (inTree && d.isFile())
										if (d.canWrite())
										{
											isDeleted = d.delete();
											MediaScannerConnection.scanFile(this, new String[] { ((FileEntry2) biggestFiles.get(j)).path }, null, null);
											if (isDeleted)
											{
												deletedBytes = deletedBytes + fileSize;
											}
											else
											{
												try
												{
													AlarmSettings.cachedItems.add(((FileEntry2) biggestFiles.get(j)).path);
												}
												catch (Exception exception)
												{
													exception.printStackTrace();
												}
											}
										}

								}
								catch (Exception minorError)
								{
									minorError.printStackTrace();
								}
							}
						}
					}
					catch (Exception minorError)
					{
						minorError.printStackTrace();
					}
				}
			}
		}
		// Obsolete .apk entries follow the same two-step deletion as the biggest files.
		if (apkStatus != 2 && obsoleteApks.size() > 0)
		{
			for (int j = 0; j < obsoleteApks.size(); j++)
			{
				if (((FileEntry2) obsoleteApks.get(j)).checked)
				{
					try
					{

						File targetFile = new File(((FileEntry2) obsoleteApks.get(j)).path);
						if (targetFile.exists())
						{
							boolean isDeleted = new File(((FileEntry2) obsoleteApks.get(j)).path).delete();
							long fileSize = ((FileEntry2) obsoleteApks.get(j)).size;
							if (isDeleted)
							{
								deletedBytes = deletedBytes + fileSize;
								runOnUiThread(new FreeSpaceTextUpdater(this, fileSize));
							}
							else
							{
								try
								{
									// Same tree walk, applied to an .apk entry.
									String[] segments = ((FileEntry2) obsoleteApks.get(j)).path.split("/");
									DocumentFile d = DocumentFile.fromTreeUri(this, rootUri);
									// segments above the tree are not in it; once inside, each one must be found
									boolean inTree = false;
									for (String stringComponent : segments)
									{
										DocumentFile childFile = d.findFile(stringComponent);
										if (childFile != null)
										{
											d = childFile;
											inTree = true;
										}
										else if (inTree)
										{
											inTree = false;
											break;
										}
									}
									if (inTree && d.isFile())
										if (d.canWrite())
										{
											isDeleted = d.delete();
											MediaScannerConnection.scanFile(this, new String[] { ((FileEntry2) obsoleteApks.get(j)).path }, null, null);
											if (isDeleted)
											{
												deletedBytes = deletedBytes + fileSize;
											}
											else
											{
												try
												{
													AlarmSettings.cachedItems.add(((FileEntry2) obsoleteApks.get(j)).path);
												}
												catch (Exception exception)
												{
													exception.printStackTrace();
												}
											}
										}

								}
								catch (Exception minorError)
								{
									minorError.printStackTrace();
								}
							}
						}
					}
					catch (Exception minorError)
					{
						minorError.printStackTrace();
					}
				}
			}
		}
		if (unusedFolderStatus != 2 && unusedFolders.size() > 0)
		{
			for (int j = 0; j < unusedFolders.size(); j++)
			{
				boolean checkedItem = ((FileEntry2) unusedFolders.get(j)).checked;
				try
				{
					if (checkedItem)
					{
						File targetFile = new File(((FileEntry2) unusedFolders.get(j)).path);
						if (targetFile.exists())
						{
							// A directory entry is emptied recursively by deleteDirectoryContents,
							// which credits each file's current length. Only a plain-file entry
							// uses the size recorded at scan time.
							if (targetFile.isDirectory())
							{
								deleteDirectoryContents(targetFile, j, rootUri);
							}
							else
							{
								boolean isDeleted = new File(((FileEntry2) unusedFolders.get(j)).path).delete();
								long fileSize = ((FileEntry2) unusedFolders.get(j)).size;
								if (isDeleted)
								{
									deletedBytes = deletedBytes + fileSize;
									runOnUiThread(new SizeLabelUpdater(this, fileSize));
								}
								else
								{
									try
									{
										// Same tree walk, applied to a plain file listed among the
										// unused folders.
										String[] segments = ((FileEntry2) unusedFolders.get(j)).path.split("/");
										DocumentFile d = DocumentFile.fromTreeUri(this, rootUri);
										// segments above the tree are not in it; once inside, each one must be found
										boolean inTree = false;
										for (String stringComponent : segments)
										{
											DocumentFile childFile = d.findFile(stringComponent);
											if (childFile != null)
											{
												d = childFile;
												inTree = true;
											}
											else if (inTree)
											{
												inTree = false;
												break;
											}
										}
										if (inTree && d.isFile())
											if (d.canWrite())
											{
												isDeleted = d.delete();
												MediaScannerConnection.scanFile(this, new String[] { ((FileEntry2) unusedFolders.get(j)).path }, null, null);
												if (isDeleted)
												{
													deletedBytes = deletedBytes + fileSize;
												}
												else
												{
													try
													{
														AlarmSettings.cachedItems.add(((FileEntry2) unusedFolders.get(j)).path);
													}
													catch (Exception exception)
													{
														exception.printStackTrace();
													}
												}
											}

									}
									catch (Exception minorError)
									{
										minorError.printStackTrace();
									}
								}
							}
						}
					}
				}
				catch (Exception minorError)
				{
					minorError.printStackTrace();
				}
			}
		}
		if (browserStatus != 2 && browserItems.size() > 0)
		{
			// Index 0 is the history-and-search entry and index 1 is the cookies entry, in the
			// order buildBrowserItems adds them, so browserItems must hold both.
			clearBrowserData(((FileEntry2) browserItems.get(0)).checked, ((FileEntry2) browserItems.get(1)).checked);
			if (browserStatus == 0)
			{
				// When every browser entry was selected, the browser group is marked unavailable
				// after clearing, which hides it from later counts in refreshSummary and onClick.
				AlarmSettings.browserUnavailable = true;
			}
		}
		// The result dialog is posted once, after every group has been handled. The return value
		// is always 0; the freed total lives in deletedBytes.
		runOnUiThread(new SpaceAlertDialogTask(this));
		return 0;
	}

	private void setCheckIcon(int checkStatus, ImageButton imgButton)
	{
		// Maps a status to its icon: 0 full check, 1 partial, 2 empty. Any other value leaves the
		// current icon as it is.
		switch (checkStatus)
		{
		case 0:
			imgButton.setImageDrawable(getResources().getDrawable(R.drawable.check_ok_h));
			break;
		case 1:
			imgButton.setImageDrawable(getResources().getDrawable(R.drawable.check_middle));
			break;
		case 2:
			imgButton.setImageDrawable(getResources().getDrawable(R.drawable.check_notok_h));
			break;
		default:
			break;
		}
	}

	private void setTempFilesSelection(int selectCode, boolean isChecked)
	{
		// Sets each temporary-file category's status and the checked flag of every entry inside
		// it. The categories' selected flags are left to setCategoriesChecked.
		for (int i = 0; i < tempFileCategories.size(); i++)
		{
			((JunkCategory) tempFileCategories.get(i)).status = selectCode;
			for (int j = 0; j < ((JunkCategory) tempFileCategories.get(i)).items.size(); j++)
			{
				((FileEntry2) ((JunkCategory) tempFileCategories.get(i)).items.get(j)).checked = isChecked;
			}
		}
	}

	private void updateBackgroundColor(long selectedSize)
	{
		String selectionColor = "#003265";
		// Picks a header colour by selected bytes; the limit is 100 * 1024 * 1024 = 104,857,600
		// bytes. Example: 50 MiB selected gives the second colour, 200 MiB gives the third, and 0
		// keeps the first.
		if (selectedSize > 0 && selectedSize < 100 * 1024 * 1024)
			selectionColor = "#cd8800";
		else if (selectedSize > 100 * 1024 * 1024)
			selectionColor = "#BE2A38";

		// The colour is applied both to colorLayout and to the action bar, after the colorizer is
		// reset.
		headerColorizer.reset();
		colorLayout.setBackgroundColor(Color.parseColor(selectionColor));
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(selectionColor));
		getActionBar().setBackgroundDrawable(colorDrawable);

	}

	/**
	 * Deletes the files inside the folder, then the folder itself once it is empty
	 */
	private void deleteDirectoryContents(File currentDir, int i, Uri rootUri)
	{
		// list() returns null for an unreadable folder or a non-folder, and the method then
		// returns without calling deleteEmptyFolder.
		String[] children = currentDir.list();
		if (children == null)
			return;
		for (int e = 0; e < children.length; e++)
		{
			File entryFile = new File(currentDir + "/" + children[e]);
			if (entryFile.isDirectory())
			{
				// Subfolders are emptied first, and each inner call ends by trying to delete its
				// own folder, so the tree is removed from the bottom up.
				deleteDirectoryContents(entryFile, i, rootUri);
			}
			else
			{
				// The length is read before the delete, because File.length() reports 0 for a file
				// that no longer exists.
				long fileSize = entryFile.length();
				String filePath = entryFile.toString();
				boolean delSuccess = new File(currentDir, children[e]).delete();
				if (delSuccess)
				{
					deletedBytes = deletedBytes + fileSize;
					runOnUiThread(new FreeSpaceLabelUpdater(this, fileSize));
				}
				else
				{
					try
					{
						// Same tree walk as in cleanJunkFiles, used when a file inside an unused
						// folder resists a plain delete.
						String[] segments = filePath.split("/");
						DocumentFile d = DocumentFile.fromTreeUri(this, rootUri);
						// segments above the tree are not in it; once inside, each one must be found
						boolean inTree = false;
						for (String stringComponent : segments)
						{
							DocumentFile childFile = d.findFile(stringComponent);
							if (childFile != null)
							{
								d = childFile;
								inTree = true;
							}
							else if (inTree)
							{
								inTree = false;
								break;
							}
						}
						if (inTree && d.isFile())
							if (d.canWrite())
							{
								delSuccess = d.delete();
								MediaScannerConnection.scanFile(this, new String[] { filePath }, null, null);
								if (delSuccess)
								{
									deletedBytes = deletedBytes + fileSize;
								}
								else
								{
									try
									{
										AlarmSettings.cachedItems.add(filePath);
									}
									catch (Exception exception)
									{
										exception.printStackTrace();
									}
								}
							}
					}
					catch (Exception minorError)
					{
						minorError.printStackTrace();
					}
				}
			}
		}
		// Once its files are gone, the folder itself goes to deleteEmptyFolder. That call also
		// climbs to parents that are left empty.
		deleteEmptyFolder(currentDir.toString(), rootUri);
	}

	/**
	 * Deletes the folder if it is empty and then tries its parent folder
	 */
	private void deleteEmptyFolder(String folder, Uri rootUri)
	{
		try
		{
			File[] folderFiles = new File(folder).listFiles();
			// Deletes only a folder that lists with zero entries and is not one of storagePaths.
			// The comparison is an exact string match, so a storage root written in another form
			// would not be protected by it.
			if (folderFiles != null && folderFiles.length == 0 && !storagePaths.contains(folder))
			{
				boolean isDeleted = new File(folder).delete();
				if (isDeleted)
				{
					// Climbs after each plain delete. Example: with /sd in storagePaths, deleting
					// an empty /sd/a/b moves on to /sd/a, and if that empties too, the next call
					// sees /sd and stops. A path without a slash makes substring throw, which the
					// outer catch absorbs.
					deleteEmptyFolder(folder.substring(0, folder.lastIndexOf("/")), rootUri);
				}
				else
				{
					try
					{
						String[] segments = folder.split("/");
						DocumentFile d1 = DocumentFile.fromTreeUri(this, rootUri);
						// segments above the tree are not in it; once inside, each one must be found
						boolean inTree = false;
						for (String stringComponent : segments)
						{
							DocumentFile childFile = d1.findFile(stringComponent);
							if (childFile != null)
							{
								d1 = childFile;
								inTree = true;
							}
							else if (inTree)
							{
								inTree = false;
								break;
							}
						}
						// Here the walk must end on a directory rather than a file. A folder
						// removed this way is not followed by the climb to its parent.
						if (inTree && d1.isDirectory())
							if (d1.canWrite())
							{
								isDeleted = d1.delete();
								MediaScannerConnection.scanFile(this, new String[] { folder }, null, null);
								if (!isDeleted)
								{
									try
									{
										// A folder that still cannot be deleted is recorded in
										// AlarmSettings.cachedItems, like files that fail.
										AlarmSettings.cachedItems.add(folder);
									}
									catch (Exception exception)
									{
										exception.printStackTrace();
									}
								}
							}

					}
					catch (Exception minorError)
					{
						minorError.printStackTrace();
					}
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Fills the summary texts and registers the click listeners for the clean button and the
	 * category rows. Those views do not react to taps until this runs.
	 */
	void updateSummaryViews(String memory, String cacheInfo)
	{
		memoryText.setText(memory);
		apkInfoText.setText(SystemTools.formatSize(apkTotalSize));
		unusedFolderInfoText.setText(SystemTools.formatSize(unusedTotalSize));
		cacheInfoText.setText(cacheInfo);
		tempFileLinear.setOnClickListener(this);
		externalCacheLinear.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		biggestFileLinear.setOnClickListener(this);
		apkLinear.setOnClickListener(this);
		unusedFolderLinear.setOnClickListener(this);
		browserLinear.setOnClickListener(this);
		// refreshSummary then recomputes the selected total and the button state from the current
		// fields.
		refreshSummary();
	}

	@SuppressLint("NewApi")
	private void clearBrowserData(boolean browserHistory, boolean browserQuery)
	{
		try
		{
			ContentResolver contentResolver = getContentResolver();
			// Only when the browser provider reports that history can be cleared does clearing go
			// ahead. Otherwise nothing happens beyond a no-op message.
			if (Browser.canClearHistory(contentResolver))
			{
				// The clearing runs on the UI thread with the two flags, history-and-search and
				// cookies, as chosen by the caller.
				runOnUiThread(new BrowserHistoryCleaner(this, browserHistory, contentResolver, browserQuery));
			}
			else
			{
				SystemTools.noOp("Already deleted or not found");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	boolean isEmptyDirectory(File dirToCheck)
	{
		// A null listing, from a non-directory or an unreadable folder, counts as empty here.
		File[] children = dirToCheck.listFiles();
		return children == null || children.length == 0;
	}

	long computeFolderSize(File folderPath)
	{
		// Recursively adds up file lengths under a folder. Each file not already in
		// AlarmSettings.cachedItems is also appended as an entry to junkFileItems, so the returned
		// size and the list cover the same files.
		long folderSize = 0;
		if (folderPath.exists())
		{
			File[] allFiles = folderPath.listFiles();
			if (allFiles != null)
			{
				for (int i = 0; i < allFiles.length; i++)
				{
					if (allFiles[i].isDirectory())
					{
						folderSize = folderSize + computeFolderSize(allFiles[i]);
					}
					else
					{
						FileEntry2 junkFileItem = new FileEntry2();
						String displayName = allFiles[i].toString();
						try
						{
							// The display name is the text after the last slash, e.g. cache.tmp
							// for /x/cache/cache.tmp.
							displayName = allFiles[i].toString().substring(allFiles[i].toString().lastIndexOf("/") + 1, allFiles[i].toString().length());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						junkFileItem.name = displayName;
						junkFileItem.size = allFiles[i].length();
						junkFileItem.path = allFiles[i].toString();
						// Files that failed to delete earlier are kept out of both the size and
						// the list.
						if (!AlarmSettings.cachedItems.contains(junkFileItem.path))
						{
							folderSize = folderSize + allFiles[i].length();
							junkFileItems.add(junkFileItem);
						}
					}
				}
			}
		}
		return folderSize;
	}

	private void setExternalCacheSelection(int selectCode, boolean isChecked)
	{
		// Counterpart of setTempFilesSelection for the external-cache categories.
		for (int i = 0; i < externalCacheCategories.size(); i++)
		{
			((JunkCategory) externalCacheCategories.get(i)).status = selectCode;
			for (int j = 0; j < ((JunkCategory) externalCacheCategories.get(i)).items.size(); j++)
			{
				((FileEntry2) ((JunkCategory) externalCacheCategories.get(i)).items.get(j)).checked = isChecked;
			}
		}
	}

	private void setBiggestFilesChecked(boolean isChecked)
	{
		for (int i = 0; i < biggestFiles.size(); i++)
		{
			((FileEntry2) biggestFiles.get(i)).checked = isChecked;
		}
	}

	private void setCategoriesChecked(boolean isChecked)
	{
		// Changes only the categories' selected flags; statuses and entry flags are set by
		// setTempFilesSelection.
		for (int i = 0; i < tempFileCategories.size(); i++)
		{
			((JunkCategory) tempFileCategories.get(i)).selected = isChecked;
		}
	}

	private ArrayList collectItemsByKey(String key)
	{
		ArrayList selectedItems = new ArrayList();
		// scanResults holds maps from a key such as .tmp to a list of entries. This merges the
		// lists that every non-empty map holds under the key.
		for (int i = 0; i < scanResults.size(); i++)
		{
			if (((HashMap) scanResults.get(i)).size() != 0)
			{
				if (((HashMap) scanResults.get(i)).get(key) != null)
					selectedItems.addAll((Collection) ((HashMap) scanResults.get(i)).get(key));
			}
		}
		return selectedItems;
	}

	private void setExternalCategoriesChecked(boolean isChecked)
	{
		for (int i = 0; i < externalCacheCategories.size(); i++)
		{
			((JunkCategory) externalCacheCategories.get(i)).selected = isChecked;
		}
	}

	private long sumSizeByKey(String key)
	{
		long sum = 0;
		for (int i = 0; i < scanResults.size(); i++)
		{
			// A list found under the key must be non-empty, since its first entry is used to call
			// computeTotal on the whole list.
			ArrayList items = (ArrayList) ((HashMap) scanResults.get(i)).get(key);
			if (items != null)
			{
				sum = sum + ((FileEntry2) items.get(0)).computeTotal(items);
			}
		}
		return sum;
	}

	private void setApkChecked(boolean isChecked)
	{
		for (int i = 0; i < obsoleteApks.size(); i++)
		{
			((FileEntry2) obsoleteApks.get(i)).checked = isChecked;
		}
	}

	private String localizeCategoryName(String categoryTitle)
	{
		String updatedTitle = categoryTitle;
		// Known extension keys become localized titles, compared after trimming; any other name,
		// such as an app label, is returned unchanged.
		if (categoryTitle.trim().equals(".apk"))
			updatedTitle = getResources().getString(R.string.Obsolete_apks);
		else if (categoryTitle.trim().equals(".tmp"))
			updatedTitle = getResources().getString(R.string.Tmp_Files);
		else if (categoryTitle.trim().equals(".temp"))
			updatedTitle = getResources().getString(R.string.Temp_Files);
		else if (categoryTitle.trim().equals("EmptyFolder"))
			updatedTitle = getResources().getString(R.string.Empty_Folder);
		else if (categoryTitle.trim().equals(".log"))
			updatedTitle = getResources().getString(R.string.Log_Folder);
		else if (categoryTitle.trim().equals(".xlog"))
			updatedTitle = getResources().getString(R.string.xLog_Folder);
		return updatedTitle;
	}

	private void setUnusedFoldersChecked(boolean isChecked)
	{
		for (int i = 0; i < unusedFolders.size(); i++)
		{
			((FileEntry2) unusedFolders.get(i)).checked = isChecked;
		}
	}

	private void setBrowserChecked(boolean isChecked)
	{
		for (int i = 0; i < browserItems.size(); i++)
		{
			((FileEntry2) browserItems.get(i)).checked = isChecked;
		}
	}

	private void bindViews()
	{
		// Every view lookup here must run before setCheckIcon, the colorizer and initState, which
		// all use these fields.
		biggestInfoText = (TextView) findViewById(R.id.biggest_junk);
		apkInfoText = (TextView) findViewById(R.id.apkfile_info_junk);
		unusedFolderInfoText = (TextView) findViewById(R.id.unusedfolder_info_junk);
		spaceToOptimizeText = (TextView) findViewById(R.id.spacetobeoptimize);
		colorLayout = (LinearLayout) findViewById(R.id.junkfile_colorlayout);
		cacheInfoText = (TextView) findViewById(R.id.cache_info_junk);
		externalCacheInfoText = (TextView) findViewById(R.id.externalcache_info_junk);
		tempInfoText = (TextView) findViewById(R.id.temp_info_junk);
		memoryText = (TextView) findViewById(R.id.memory_txt_junk);
		scanNameText = (TextView) findViewById(R.id.scan_name_junk);
		cleanButton = (Button) findViewById(R.id.cleanbutton_junk);
		scanProgressBar = (ProgressBar) findViewById(R.id.scan_progress_junk);
		appCacheSelectAll = (ImageButton) findViewById(R.id.junkappcache_select_all);
		tempSelectAll = (ImageButton) findViewById(R.id.junktemp_select_all);
		externalCacheSelectAll = (ImageButton) findViewById(R.id.junkappexternalcache_select_all);
		bigFileSelectAll = (ImageButton) findViewById(R.id.junkbigfile_select_all);
		apkSelectAll = (ImageButton) findViewById(R.id.apkfile_select_all);
		browserSelectAll = (ImageButton) findViewById(R.id.browser_select_all);
		unusedFolderSelectAll = (ImageButton) findViewById(R.id.unusedfolder_select_all);
		browserLinear = (LinearLayout) findViewById(R.id.browser_linear_junk);
		browserText = (TextView) findViewById(R.id.browser_junk);
		externalCacheLinear = (LinearLayout) findViewById(R.id.externalcache_linear_junk);
		tempFileLinear = (LinearLayout) findViewById(R.id.temofile_linear_junk);
		apkLinear = (LinearLayout) findViewById(R.id.apkfile_linear_junk);
		unusedFolderLinear = (LinearLayout) findViewById(R.id.unusedfolder_linear_junk);
		biggestFileLinear = (LinearLayout) findViewById(R.id.biggest_linear_junk);
		// The font is loaded from the app's assets and applied only to the clean button.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		cleanButton.setTypeface(typeface);
	}

	private void initState()
	{
		// Builds fresh lists for one scan; the CleanerResult instance is shared with the detail
		// screens.
		cleanerManager = CleanerResult.getInstance();
		scanResults = new ArrayList();
		junkPaths = new ArrayList();
		storagePaths = new ArrayList();
		tempFileCategories = new ArrayList();
		externalCacheCategories = new ArrayList();
		installedApps = new ArrayList();
		biggestFiles = new ArrayList();
		obsoleteApks = new ArrayList();
		browserItems = new ArrayList();
		currentFileItem = new FileEntry2();
		junkFileItems = new ArrayList();
		junkFileItems = new ArrayList();
		unusedFolders = new ArrayList();
		// Fills systemFolderNames.
		fillSystemFolderNames();
		try
		{
			// If the browser history can be cleared, the browser row is shown and its text is
			// prefixed with 2, the number of entries buildBrowserItems creates. Otherwise, or on
			// any exception, the row is hidden and the group is flagged unavailable.
			if (Browser.canClearHistory(getContentResolver()))
			{
				AlarmSettings.browserUnavailable = false;
				browserLinear.setVisibility(android.view.View.VISIBLE);
				if (AlarmSettings.browserUnavailable)
					browserText.setText("0 " + getResources().getString(R.string.browserfolder));
				else
					browserText.setText("2 " + getResources().getString(R.string.browserfolder));
			}
			else
			{
				browserLinear.setVisibility(android.view.View.GONE);
				AlarmSettings.browserUnavailable = true;
			}
		}
		catch (Exception exception)
		{
			browserLinear.setVisibility(android.view.View.GONE);
			AlarmSettings.browserUnavailable = true;
		}
	}

	/**
	 * Builds the junk categories from the scan results
	 */
	@SuppressWarnings({ "unchecked" })
	final void buildCategories()
	{
		// foundTypes records which keys already have a category, so a key present in several
		// result maps yields one category holding all of its entries.
		ArrayList foundTypes = new ArrayList();
		ArrayList bigFilesList = new ArrayList();
		int selectedCount = 10;
		for (int i = 0; i < scanResults.size(); i++)
		{
			Set resultKeys = ((HashMap) scanResults.get(i)).keySet();
			Iterator keyIterator = resultKeys.iterator();
			while (keyIterator.hasNext())
			{
				String resultKey = (String) keyIterator.next();
				// The .apk key is never added to foundTypes, so every map that carries it reaches
				// the .apk branch and appends its own list.
				if (!foundTypes.contains(resultKey) && resultKey != "big_files")
				{
					if (!resultKey.trim().equals(".apk"))
					{
						// A new temporary-file category starts fully selected, with selected size
						// equal to total size, and its bytes are added to tempSelectedSize.
						JunkCategory tempCategory = new JunkCategory();
						foundTypes.add(resultKey);
						tempCategory.name = localizeCategoryName(resultKey);
						tempCategory.items = collectItemsByKey(resultKey);
						tempCategory.selectedSize = sumSizeByKey(resultKey);
						tempCategory.totalSize = sumSizeByKey(resultKey);
						tempCategory.selected = true;
						tempCategory.status = 0;
						try
						{
							tempSelectedSize = tempSelectedSize + tempCategory.totalSize;
						}
						catch (Exception exception)
						{
							exception.printStackTrace();
						}
						tempFileCategories.add(tempCategory);
					}
					else
					{
						// .apk entries are appended to obsoleteApks, apkTotalSize is summed across
						// every map, and every entry starts unchecked, matching apkStatus 2.
						obsoleteApks.addAll((Collection) ((HashMap) scanResults.get(i)).get(resultKey));
						apkTotalSize = sumSizeByKey(resultKey);
						setApkChecked(false);
					}
				}
				else if (resultKey.contains("big_files"))
				{
					// Each big_files list joins bigFilesList, which is re-sorted by FileEntry2's
					// natural order and cut to at most its first ten entries. biggestFiles is a
					// subList view of bigFilesList.
					ArrayList bigFilesObject = (ArrayList) ((HashMap) scanResults.get(i)).get("big_files");
					if (bigFilesObject != null)
					{
						ArrayList copy = new ArrayList(bigFilesObject);
						bigFilesList.addAll(copy);
					}
					Collections.sort(bigFilesList);
					selectedCount = bigFilesList.size() < 10 ? bigFilesList.size() : 10;
					biggestFiles = bigFilesList.subList(0, selectedCount);
				}
			}
		}
	}

	/**
	 * Collects the external cache folders of the installed apps
	 */
	@SuppressLint("DefaultLocale")
	final void scanAppCaches()
	{
		// Packages in this exclusion list still add to externalCacheTotalSize, but they never get
		// a category of their own.
		ArrayList exclusionList = SystemTools.getExclusionList(this);
		Iterator appIterator = installedApps.iterator();
		while (appIterator.hasNext())
		{
			ApplicationInfo appInfo = (ApplicationInfo) appIterator.next();
			// The scan thread is checked for interruption before each app and between folders, so
			// stopScanning takes effect within one folder measurement.
			if (scanThread.isInterrupted())
			{
				return;
			}
			try
			{
				currentFileItem = null;
				currentFileItem = new FileEntry2();
				// junkFileItems is cleared because computeFolderSize appends to it, and each app's
				// category must hold only that app's files.
				junkFileItems.clear();
				String appLabelName = "";
				long cacheSize = 0L;
				for (int i = 0; i < storagePaths.size(); i++)
				{
					try
					{
						// The label falls back to the package name when the package cannot be
						// found.
						appLabelName = SystemTools.getAppLabel(this, appInfo.packageName);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
						appLabelName = appInfo.packageName;
					}
					if (scanThread.isInterrupted())
					{
						return;
					}
					// Checks the cache folder of each storage root in turn, e.g.
					// <root>/Android/data/<package>/cache, and sums them all into one size for the
					// app.
					String deviceCachePath = new File(storagePaths.get(i) + "/Android/data/" + appInfo.packageName + "/cache")
							.getAbsolutePath();
					SystemTools.scanCount = 0;
					if (new File(deviceCachePath).exists())
					{
						cacheSize = cacheSize + computeFolderSize(new File(deviceCachePath));
					}
					if (scanThread.isInterrupted())
					{
						return;
					}
					runOnUiThread(new StatusTextUpdater(this, appLabelName));
				}
				if (cacheSize > 0 && !exclusionList.contains(appInfo.packageName))
				{
					// The items are copied because junkFileItems is cleared again for the next
					// app, which would otherwise empty this category's list.
					ArrayList copiedItems = new ArrayList(junkFileItems.size());
					copiedItems.addAll(junkFileItems);
					if (scanThread.isInterrupted())
						return;
					JunkCategory cacheCategory = new JunkCategory();
					// An app labelled gallery, in any case, is titled Gallery Cache; other labels
					// pass through localizeCategoryName unchanged.
					cacheCategory.name = localizeCategoryName(appLabelName.toLowerCase().trim().equals("gallery") ? "Gallery Cache" : appLabelName);
					cacheCategory.items = copiedItems;
					cacheCategory.selectedSize = cacheSize;
					cacheCategory.totalSize = cacheSize;
					externalCacheSelectedSize = externalCacheSelectedSize + cacheSize;
					cacheCategory.selected = true;
					cacheCategory.status = 0;
					SystemTools.noOp("tempwrapperobject.Category_tem = " + cacheCategory.name);
					externalCacheCategories.add(cacheCategory);
				}
				externalCacheTotalSize = externalCacheTotalSize + cacheSize;
			}
			catch (Throwable error)
			{
				// Any Throwable from one app is printed and the loop moves on to the next app.
				error.printStackTrace();
			}
		}
	}

	final void buildBrowserItems()
	{
		// Two fixed entries in a fixed order; cleanJunkFiles reads index 0 as history-and-search
		// and index 1 as cookies.
		ArrayList browserContentList = new ArrayList();
		browserContentList.add("History & Search");
		browserContentList.add("Cookies");
		try
		{
			for (int i = 0; i < browserContentList.size(); i++)
			{
				FileEntry2 browserItem = new FileEntry2();
				browserItem.name = (String) browserContentList.get(i);
				browserItem.path = getResources().getString(R.string.browser_data) + " " + browserContentList.get(i);
				// The entries start unchecked, matching browserStatus 2.
				browserItem.checked = false;
				browserItems.add(browserItem);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	final void clearLists()
	{
		// Must run only after the scan, since scanAppCaches iterates installedApps.
		junkPaths = null;
		installedApps = null;
		currentFileItem = null;
	}

	final void bindClickListeners()
	{
		apkSelectAll.setOnClickListener(this);
		browserSelectAll.setOnClickListener(this);
		unusedFolderSelectAll.setOnClickListener(this);
		bigFileSelectAll.setOnClickListener(this);
		externalCacheSelectAll.setOnClickListener(this);
		tempSelectAll.setOnClickListener(this);
		appCacheSelectAll.setOnClickListener(this);
		// Lifts the keep-screen-on flag that onCreate set for the scan.
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	final void refreshSummary()
	{
		// The size is reset to 40 each time because the folder-count case below shrinks it to 30.
		memoryText.setTextSize(40);
		cleanButton.setClickable(true);
		cleanButton.setBackgroundColor(getResources().getColor(R.color.onetabboost_color));
		if (scanDone)
		{
			long finishedTotal = 0;
			// Adds up what was found: external caches, selected temporary files, .apk files and,
			// if any big files were kept, their total. Example: 20 MiB + 30 MiB + 5 MiB with no
			// big files gives 55 MiB, so the found-something branch runs.
			if (biggestFiles.size() != 0)
				finishedTotal = externalCacheTotalSize + tempSelectedSize + apkTotalSize + biggestTotalSize;
			else
				finishedTotal = externalCacheTotalSize + tempSelectedSize + apkTotalSize;

			// The found-nothing path also needs junkFileItems, the temporary categories and the
			// unused folders to be empty. junkFileItems still holds whatever the last scanned app
			// left in it.
			if (finishedTotal == 0 && junkFileItems.size() <= 0 && tempFileCategories.size() <= 0 && unusedFolders.size() <= 0)
			{
				// Only when no .apk or big files exist and the browser group is unavailable does
				// the screen show the non-cancelable completion dialog; its button is wired to
				// FinishOnClickListener.
				if (obsoleteApks.size() <= 0 && biggestFiles.size() <= 0 && AlarmSettings.browserUnavailable)
				{
					updateBackgroundColor(0L);
					String finishedMessage = getResources().getString(R.string.congtrsjunkmsg);
					AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("").setCancelable(false).setMessage(finishedMessage)
							.setPositiveButton(getString(R.string.ok_alert), new FinishOnClickListener(this));

					builder.show();
				}
				else
				{
					// Otherwise the header shows the sum of the five selected sizes, and the text
					// and button state are chosen from what is still selected.
					selectedTotal = biggestSelectedSize + tempSelectedSize + apkSelectedSize + externalCacheSelectedSize + unusedSelectedSize;
					memoryText.setText(SystemTools.formatSize(selectedTotal));
					updateBackgroundColor(selectedTotal);
					if (selectedTotal == 0)
					{
						if (externalCacheStatus != 2 && junkFileItems.size() > 0)
						{
							spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						}
						else if (tempFileStatus != 2 && tempFileCategories.size() > 0)
						{
							spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						}
						else if (apkStatus != 2 && obsoleteApks.size() > 0)
						{
							spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						}
						else if (browserSelectedCount > 0)
						{
							memoryText.setText(getResources().getString(R.string.browser_data));
							spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						}
						else
						{
							spaceToOptimizeText.setText(getResources().getString(R.string.junkzero_kbdata));
							cleanButton.setClickable(false);
							// With nothing to clean, the clean button is made unclickable and
							// greyed.
							cleanButton.setBackgroundColor(Color.parseColor("#BDBDBD"));
						}
					}
					else
					{
						if (browserSelectedCount > 0)
						{
							memoryText.setText(getResources().getString(R.string.browser_data));
							spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						}
						else
						{
							spaceToOptimizeText.setText(getResources().getString(R.string.junkzero_kbdata));
							cleanButton.setClickable(false);
							cleanButton.setBackgroundColor(Color.parseColor("#BDBDBD"));
						}
					}
				}
			}
			else
			{
				// Example: 0 biggest + 30 MiB temporary + 0 .apk + 20 MiB external + 0 unused
				// gives selectedTotal 50 MiB. The header then turns the second colour and the
				// optimized_space text is shown.
				selectedTotal = biggestSelectedSize + tempSelectedSize + apkSelectedSize + externalCacheSelectedSize + unusedSelectedSize;
				memoryText.setText(SystemTools.formatSize(selectedTotal));
				updateBackgroundColor(selectedTotal);
				if (selectedTotal == 0)
				{
					// When the checked entries add up to zero bytes, they are counted instead.
					// Groups in status 2 and empty groups are left out of the count.
					int selectedItems = 0;
					if (externalCacheStatus != 2 && externalCacheCategories.size() > 0)
						selectedItems = selectedItems + countSelectedInCategories(externalCacheCategories);
					if (tempFileStatus != 2 && tempFileCategories.size() > 0)
						selectedItems = selectedItems + countSelectedInCategories(tempFileCategories);
					if (apkStatus != 2 && obsoleteApks.size() > 0)
						selectedItems = selectedItems + countSelected(obsoleteApks);
					if (unusedFolderStatus != 2 && unusedFolders.size() > 0)
						selectedItems = selectedItems + countSelected(unusedFolders);
					if (selectedItems > 0)
					{
						memoryText.setTextSize(30);
						spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						// Three checked zero-byte entries show 3 plus the plural folders text;
						// exactly one uses the singular text.
						if (selectedItems > 1)
							memoryText.setText(selectedItems + " " + getResources().getString(R.string.folders));
						else
							memoryText.setText(selectedItems + " " + getResources().getString(R.string.folder));
					}
					else
					{
						if (browserSelectedCount > 0)
						{
							memoryText.setText(getResources().getString(R.string.browser_data));
							spaceToOptimizeText.setText(getResources().getString(R.string.empty_kbdata));
						}
						else
						{
							spaceToOptimizeText.setText(getResources().getString(R.string.junkzero_kbdata));
							cleanButton.setClickable(false);
							cleanButton.setBackgroundColor(Color.parseColor("#BDBDBD"));
						}
					}
				}
				else
				{
					spaceToOptimizeText.setText(getResources().getString(R.string.optimized_space));
				}
			}
		}
	}

	final List getTopBigFiles()
	{
		// Merges every big_files list, sorts the result by FileEntry2's natural order and keeps at
		// most the first ten, the same way buildCategories does.
		ArrayList allFiles = new ArrayList();
		for (int i = 0; i < scanResults.size(); i++)
		{
			ArrayList bigFilesObject = (ArrayList) ((HashMap) scanResults.get(i)).get("big_files");
			if (bigFilesObject != null)
			{
				ArrayList copy = new ArrayList(bigFilesObject);
				allFiles.addAll(copy);
			}
		}
		Collections.sort(allFiles);
		int size = allFiles.size() < 10 ? allFiles.size() : 10;
		// The result is a subList view of the freshly built list.
		return allFiles.subList(0, size);
	}

	final void clearBrowserCookies()
	{
		// Cookies are cleared between startSync and stopSync of CookieSyncManager, covering both
		// persistent and session cookies.
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
		cookieSyncMngr.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieSyncMngr.stopSync();
	}

	private void fillSystemFolderNames()
	{
		// Fixed folder names, almost all lower case. data appears twice, which makes no difference
		// to contains lookups.
		systemFolderNames.add("150273");
		systemFolderNames.add("lost.dir");
		systemFolderNames.add("download");
		systemFolderNames.add("dcim");
		systemFolderNames.add("data");
		systemFolderNames.add("songs");
		systemFolderNames.add("song");
		systemFolderNames.add("picture");
		systemFolderNames.add("pictures");
		systemFolderNames.add("music");
		systemFolderNames.add("android");
		systemFolderNames.add("movies");
		systemFolderNames.add("videos");
		systemFolderNames.add("audio");
		systemFolderNames.add("image");
		systemFolderNames.add("images");
		systemFolderNames.add("backups");
		systemFolderNames.add("documents");
		systemFolderNames.add("mydocument");
		systemFolderNames.add("my document");
		systemFolderNames.add("ota-updater");
		systemFolderNames.add("bluetooth");
		systemFolderNames.add("data");
		systemFolderNames.add("ringtones");
		systemFolderNames.add(".aso");
		systemFolderNames.add("podcasts");
		systemFolderNames.add("notifications");
		systemFolderNames.add("albums");
		systemFolderNames.add("media");
		systemFolderNames.add("apk");
		systemFolderNames.add("photos");
		systemFolderNames.add("jpeg");
		systemFolderNames.add("txt");
		systemFolderNames.add("jpg");
		systemFolderNames.add("pdf");
		systemFolderNames.add(".profig.os");
		systemFolderNames.add("alarms");
		systemFolderNames.add(".utsystemconfig");
		systemFolderNames.add(".mmsyscache");
		systemFolderNames.add(".android_secure");
		systemFolderNames.add(".fontcache");
		systemFolderNames.add("bdt-logcat_one");
		systemFolderNames.add("bdt-logcat");
		systemFolderNames.add(".printtmp");
		systemFolderNames.add("systemandroid");
		systemFolderNames.add("samsung");
		systemFolderNames.add("sony");
		systemFolderNames.add("htc");
		systemFolderNames.add("micromax");
		systemFolderNames.add("systweakfamily");
		systemFolderNames.add("rightbackup");
		systemFolderNames.add("new folder");
		systemFolderNames.add("shared");
		systemFolderNames.add("ai factory stats");
		systemFolderNames.add("system volume information");
		systemFolderNames.add("vivoMobileAssistant");
	}

	void scanStorage(final String storagePath)
	{
		// listFiles returns null for an unreadable or missing path. In that case the method only
		// passes each storage root to SystemTools.noOp and returns.
		File[] subFiles = new File(storagePath).listFiles();
		if (subFiles == null)
		{
			for (int i = 0; i < storagePaths.size(); i++)
			{
				try
				{
					SystemTools.noOp("MountPoint Name = " + storagePaths.get(i));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		if (subFiles != null)
		{
			for (int k = 0; k < subFiles.length; k++)
			{
				if (subFiles[k].isDirectory() == false)
				{
					// getMimeType looks only at the text after the last dot of this combined
					// string, so the prefix does not change the result when the file name has an
					// extension.
					String mimeType = getMimeType(Environment.getExternalStorageDirectory() + File.pathSeparator + subFiles[k]);
					if (mimeType != null)
					{
						if (mimeType.contains("image"))
						{
							// The first image, audio, video or zip file in a directory lowers
							// mediaScore by 2 and ends the scan of that directory. The caller then
							// carries on with its remaining entries.
							mediaScore = mediaScore - 2;
							return;
						}
						else if (mimeType.contains("audio"))
						{
							mediaScore = mediaScore - 2;
							return;
						}
						else if (mimeType.contains("video"))
						{
							mediaScore = mediaScore - 2;
							return;
						}
						else if (mimeType.contains("zip"))
						{
							mediaScore = mediaScore - 2;
							return;
						}
					}
				}
				else
				{
					// Subdirectories are walked depth first before the rest of the current
					// listing.
					scanStorage(subFiles[k].toString());
				}
			}
		}
	}

	String getMimeType(String url)
	{
		String type = null;
		// A string with no dot yields null.
		if (url.contains("."))
		{
			String extension = url.substring(url.lastIndexOf(".") + 1, url.length());
			if (extension != null)
			{
				// Looks up the extension in the platform MimeTypeMap, e.g. mp3 gives an audio/
				// type.
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
			// If the platform table has no entry, the three matchers give a bare audio, video or
			// image, tried in that order. Otherwise the result stays null.
			if (type == null)
			{
				if (new AudioTypeMatcher().matches(extension))
				{
					type = "audio";
				}
				else if (new VideoTypeMatcher().matches(extension))
				{
					type = "video";
				}
				else if (new ImageTypeMatcher().matches(extension))
				{
					type = "image";
				}
			}
		}
		return type;
	}

	@Override
	public void stopScanning()
	{
		super.stopScanning();
		// Inside the parentheses the null test only matters when scanThread is non-null, so the
		// guard means a scan thread exists and is still alive.
		if (scanThread != null && (scanThread == null || scanThread.isAlive()))
		{
			// Interrupting only sets the flag; scanAppCaches polls isInterrupted and returns
			// early.
			scanThread.interrupt();
			try
			{
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Each request code names the screen that returned: 2 temporary files, 1458 external
		// caches, 1 biggest files, 789 .apk files, 889 unused folders, 777 browser, 42 the
		// document-tree picker.
		if (requestCode == 2)
		{
			try
			{
				// The detail screen reports its status under statusinttempfile and its selected
				// bytes under Junklong. If the intent is null, the first call throws and is
				// caught, so nothing changes.
				tempFileStatus = intent.getIntExtra("statusinttempfile", 0);
				setCheckIcon(tempFileStatus, tempSelectAll);
				tempSelectedSize = intent.getLongExtra("Junklong", 0);
				// The edited categories come back through cleanerManager.categories, the object
				// onClick stored there.
				tempFileCategories = cleanerManager.categories;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// A separate if rather than an else-if of the code-2 check. Because the codes differ, at
		// most one of these blocks runs.
		if (requestCode == 1458)
		{
			try
			{
				externalCacheStatus = intent.getIntExtra("statusinttempfile", 0);
				setCheckIcon(externalCacheStatus, externalCacheSelectAll);
				externalCacheSelectedSize = intent.getLongExtra("Junklong", 0);
				externalCacheCategories = cleanerManager.categories;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else if (requestCode == 1)
		{
			try
			{
				biggestFileStatus = intent.getIntExtra("statusinttempfile", 0);
				// The flat-list screens return their selected bytes under Junkcatlong instead of
				// Junklong.
				biggestSelectedSize = intent.getLongExtra("Junkcatlong", 0);
				setCheckIcon(biggestFileStatus, bigFileSelectAll);
				// onClick handed over a copy, so the list returned in cleanerManager.items
				// replaces the field.
				biggestFiles = cleanerManager.items;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else if (requestCode == 789)
		{
			try
			{
				apkStatus = intent.getIntExtra("statusinttempfile", 0);
				apkSelectedSize = intent.getLongExtra("Junkcatlong", 0);
				setCheckIcon(apkStatus, apkSelectAll);
				obsoleteApks = cleanerManager.items;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else if (requestCode == 889)
		{
			try
			{
				unusedFolderStatus = intent.getIntExtra("statusinttempfile", 0);
				unusedSelectedSize = intent.getLongExtra("Junkcatlong", 0);
				setCheckIcon(unusedFolderStatus, unusedFolderSelectAll);
				unusedFolders = cleanerManager.items;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else if (requestCode == 777)
		{
			try
			{
				browserStatus = intent.getIntExtra("statusinttempfile", 0);
				setCheckIcon(browserStatus, browserSelectAll);
				browserItems = cleanerManager.items;
				// The browser group carries no byte size; it is tracked by how many of its entries
				// come back checked.
				browserSelectedCount = 0;
				for (int i = 0; i < browserItems.size(); i++)
				{
					if (((FileEntry2) browserItems.get(i)).checked)
					{
						browserSelectedCount = browserSelectedCount + 1;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Runs for every result, cancelled ones and the tree picker included, before code 42 is
		// handled.
		refreshSummary();
		if (requestCode == 42)
		{
			if (resultCode == RESULT_OK)
			{
				Uri treeUri = intent.getData();
				// Turns the picked tree URI into the URI of the tree's root document, which
				// JunkFileUriLoadTask receives and starts with execute().
				Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
				new JunkFileUriLoadTask(this, uri).execute();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == cleanButton)
		{
			// Picks the worker from what is selected: any selected bytes start
			// DeferredCleanupStarter. Otherwise the first group with checked zero-byte content
			// decides, in the order temporary files, .apk files, unused folders, browser. Every
			// later branch therefore runs only when selectedTotal is 0.
			if (selectedTotal != 0)
			{
				cleanThread = new Thread(new DeferredCleanupStarter(this));
				cleanThread.start();
			}
			else if (selectedTotal == 0 && tempFileStatus != 2 && tempFileCategories.size() > 0)
			{
				cleanThread = new Thread(new DeferredRecoverStarter(this));
				cleanThread.start();
			}
			else if (selectedTotal == 0 && apkStatus != 2 && obsoleteApks.size() > 0)
			{
				cleanThread = new Thread(new DeferredScanStarter(this));
				cleanThread.start();
			}
			else if (selectedTotal == 0 && unusedFolderStatus != 2 && unusedFolders.size() > 0)
			{
				cleanThread = new Thread(new JunkFileAsyncStarter(this));
				cleanThread.start();
			}
			else if (browserStatus != 2 && !AlarmSettings.browserUnavailable)
			{
				cleanThread = new Thread(new JunkFileAsyncStarterAlt(this));
				cleanThread.start();
			}
			else
			{
				// Nothing selectable is left, so the user only gets a toast.
				Toast.makeText(this, getResources().getString(R.string.junkzero_kbdata), Toast.LENGTH_SHORT).show();
			}
		}
		else if (view == tempFileLinear)
		{
			if (tempFileCategories.size() < 1)
			{
				Toast.makeText(this, getResources().getString(R.string.junkzerotbeclean), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent = new Intent(this, JunkCategoryList.class);
				// Categories are passed by reference, so edits on the list screen act on the same
				// objects this activity holds.
				cleanerManager.categories = tempFileCategories;
				intent.putExtra("junk_size", getResources().getString(R.string.tempfilestittle));
				intent.putExtra("Junklong", tempSelectedSize);
				startActivityForResult(intent, 2);
			}
		}
		else if (view == externalCacheLinear)
		{
			try
			{
				if (externalCacheCategories.size() < 1)
				{
					Toast.makeText(this, getResources().getString(R.string.junkzerotbeclean), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(this, JunkCategoryList.class);
					cleanerManager.categories = externalCacheCategories;
					intent.putExtra("junk_size", getResources().getString(R.string.externalcachetittle));
					intent.putExtra("Junklong", externalCacheSelectedSize);
					startActivityForResult(intent, 1458);
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else if (view == biggestFileLinear)
		{
			if (biggestTotalSize == 0)
			{
				Toast.makeText(this, getResources().getString(R.string.junkzerotbeclean), Toast.LENGTH_SHORT).show();
			}
			else
			{

				Intent intent = new Intent(this, JunkDetail.class);
				// Flat lists are handed over as copies; the result in onActivityResult then
				// replaces the field.
				cleanerManager.items = new ArrayList(biggestFiles);
				intent.putExtra("Junkcatheader", getResources().getString(R.string.biggest_files) + " :");
				intent.putExtra("Junkcatlong", biggestSelectedSize);
				intent.putExtra("bigJunkLinear", true);
				startActivityForResult(intent, 1);
			}
		}
		else if (view == apkLinear)
		{
			if (obsoleteApks.size() < 1)
			{
				Toast.makeText(this, getResources().getString(R.string.junkzerotbeclean), Toast.LENGTH_SHORT).show();
			}

			else
			{
				Intent intent = new Intent(this, JunkDetail.class);
				cleanerManager.items = new ArrayList(obsoleteApks);
				intent.putExtra("Junkcatheader", getResources().getString(R.string.Obsolete_apks) + " :");
				intent.putExtra("Junkcatlong", apkSelectedSize);
				intent.putExtra("apkJunkLinear", true);
				startActivityForResult(intent, 789);
			}
		}
		else if (view == unusedFolderLinear)
		{
			if (unusedFolders.size() < 1)
			{
				Toast.makeText(this, getResources().getString(R.string.junkzerotbeclean), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent = new Intent(this, JunkDetail.class);
				cleanerManager.items = new ArrayList(unusedFolders);
				intent.putExtra("Junkcatheader", getResources().getString(R.string.ununsed_folder) + " :");
				intent.putExtra("Junkcatlong", unusedSelectedSize);
				intent.putExtra("unusedJunkLinear", true);
				startActivityForResult(intent, 889);
			}
		}
		else if (view == browserLinear)
		{
			if (AlarmSettings.browserUnavailable)
			{
				Toast.makeText(this, getResources().getString(R.string.junkzerotbeclean), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent = new Intent(this, JunkDetail.class);
				cleanerManager.items = new ArrayList(browserItems);
				intent.putExtra("Junkcatheader", getResources().getString(R.string.browser_data) + " :");
				intent.putExtra("browserJunkLinear", true);
				startActivityForResult(intent, 777);
			}
		}
		else if (view == tempSelectAll)
		{
			// Three-state toggle: all (0) and partial (1) both go to none (2), and none goes to
			// all. Only the partial-to-none branch also clears each category's selected flag.
			if (tempFileStatus == 0)
			{
				setTempFilesSelection(2, false);
				tempFileStatus = 2;
				setCheckIcon(tempFileStatus, tempSelectAll);
				tempSelectedSize = 0;
				refreshSummary();
			}
			else if (tempFileStatus == 2)
			{
				setTempFilesSelection(0, true);
				setCategoriesChecked(true);
				tempFileStatus = 0;
				setCheckIcon(tempFileStatus, tempSelectAll);
				// Selecting all restores the selected size from the stored total.
				tempSelectedSize = tempTotalSize;
				refreshSummary();
			}
			else
			{
				// From a partial selection the group is cleared, never completed.
				setTempFilesSelection(2, false);
				setCategoriesChecked(false);
				tempFileStatus = 2;
				setCheckIcon(tempFileStatus, tempSelectAll);
				tempSelectedSize = 0;
				refreshSummary();
			}
		}
		else if (view == externalCacheSelectAll)
		{
			if (externalCacheStatus == 0)
			{
				setExternalCacheSelection(2, false);
				externalCacheStatus = 2;
				setCheckIcon(externalCacheStatus, externalCacheSelectAll);
				externalCacheSelectedSize = 0;
				refreshSummary();
			}
			else if (externalCacheStatus == 2)
			{
				setExternalCacheSelection(0, true);
				setExternalCategoriesChecked(true);
				externalCacheStatus = 0;
				setCheckIcon(externalCacheStatus, externalCacheSelectAll);
				// Selecting every external cache restores the full scanned size, which includes
				// caches of excluded apps.
				externalCacheSelectedSize = externalCacheTotalSize;
				refreshSummary();
			}
			else
			{
				setExternalCacheSelection(2, false);
				setExternalCategoriesChecked(false);
				externalCacheStatus = 2;
				setCheckIcon(externalCacheStatus, externalCacheSelectAll);
				externalCacheSelectedSize = 0;
				refreshSummary();
			}
		}
		else if (view == bigFileSelectAll)
		{
			if (biggestFileStatus == 0)
			{
				try
				{
					biggestFileStatus = 2;
					biggestSelectedSize = 0;
					setBiggestFilesChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(biggestFileStatus, bigFileSelectAll);
			}
			else if (biggestFileStatus == 2)
			{
				try
				{
					biggestFileStatus = 0;
					biggestSelectedSize = biggestTotalSize;
					setBiggestFilesChecked(true);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(biggestFileStatus, bigFileSelectAll);
			}
			else
			{
				try
				{
					biggestFileStatus = 2;
					biggestSelectedSize = 0;
					setBiggestFilesChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(biggestFileStatus, bigFileSelectAll);
			}
		}
		else if (view == apkSelectAll)
		{
			if (apkStatus == 0)
			{
				try
				{
					apkStatus = 2;
					apkSelectedSize = 0;
					setApkChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(apkStatus, apkSelectAll);
			}
			else if (apkStatus == 2)
			{
				try
				{
					apkStatus = 0;
					apkSelectedSize = apkTotalSize;
					setApkChecked(true);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(apkStatus, apkSelectAll);
			}
			else
			{
				try
				{
					apkStatus = 2;
					apkSelectedSize = 0;
					setApkChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(apkStatus, apkSelectAll);
			}
		}
		else if (view == unusedFolderSelectAll)
		{
			if (unusedFolderStatus == 0)
			{
				try
				{
					unusedFolderStatus = 2;
					unusedSelectedSize = 0;
					setUnusedFoldersChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(unusedFolderStatus, unusedFolderSelectAll);
			}
			else if (unusedFolderStatus == 2)
			{
				try
				{
					unusedFolderStatus = 0;
					unusedSelectedSize = unusedTotalSize;
					setUnusedFoldersChecked(true);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(unusedFolderStatus, unusedFolderSelectAll);
			}
			else
			{
				try
				{
					unusedFolderStatus = 2;
					unusedSelectedSize = 0;
					setUnusedFoldersChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(unusedFolderStatus, unusedFolderSelectAll);
			}
		}
		else if (view == browserSelectAll)
		{
			if (browserStatus == 0)
			{
				try
				{
					browserStatus = 2;
					browserSelectedCount = 0;
					setBrowserChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(browserStatus, browserSelectAll);
			}
			else if (browserStatus == 2)
			{
				try
				{
					browserStatus = 0;
					// Selecting all counts both browser entries, unless the browser group is
					// unavailable.
					if (AlarmSettings.browserUnavailable)
						browserSelectedCount = 0;
					else
						browserSelectedCount = 2;
					setBrowserChecked(true);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(browserStatus, browserSelectAll);
			}
			else
			{
				try
				{
					browserStatus = 2;
					browserSelectedCount = 0;
					setBrowserChecked(false);
					refreshSummary();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				setCheckIcon(browserStatus, browserSelectAll);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every running total is reset before the layout is shown and the scan starts.
		tempSelectedSize = 0;
		selectedTotal = 0;
		biggestSelectedSize = 0;
		apkSelectedSize = 0;
		externalCacheSelectedSize = 0;
		browserSelectedCount = 0;
		biggestTotalSize = 0;
		tempTotalSize = 0;
		apkTotalSize = 0;
		deletedBytes = 0;
		externalCacheTotalSize = 0;
		unusedSelectedSize = 0;
		unusedTotalSize = 0;
		setContentView(R.layout.junk_files);
		// The screen stays on while scanning; bindClickListeners and stopScanning remove the flag.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setHeaderColor(Color.parseColor("#003265"));
		setHeaderTitle(getString(R.string.junk_files), false, "white");
		setBackIcon(R.drawable.back_white);
		setHelpButton(0, 40, R.drawable.help_selector, getString(R.string.tips_for_junkfile), false);
		// Views must be bound before the icons, the colorizer and initState use them.
		bindViews();
		// These four groups start at status 2, so their icons start empty. The temporary-file and
		// external-cache icons are not set here.
		setCheckIcon(2, bigFileSelectAll);
		setCheckIcon(2, apkSelectAll);
		setCheckIcon(2, browserSelectAll);
		setCheckIcon(2, unusedFolderSelectAll);
		headerColorizer = new ActionBarColorizer(getActionBar(), colorLayout);
		headerColorizer.refresh();
		initState();
		// The scan runs on its own thread; stopScanning interrupts it through this field.
		scanThread = new Thread(new StorageScanTask(this));
		scanThread.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
