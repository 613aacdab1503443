/*
 * Finds groups of similar images off the UI thread and hands them to the activity's sectioned
 * grid. doInBackground runs scanDuplicates. When all four constructor flags are false, it scans
 * storage and hashes every image; otherwise it reuses the existing f.duplicateScanner groups.
 * Either way it filters groups by score, fills parallel section arrays on f through buildGroups
 * and returns f.selectableItems. onPostExecute passes that array to showResults, which builds the
 * adapters on the UI thread. Task and activity share state only through fields of f, so
 * f.duplicateScanner must already exist before a run with any flag set.
 */
package com.renbevio.androidcleaner;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.android.systemoptimizer.astickyheader.GridSection;
import com.android.systemoptimizer.astickyheader.SectionedGridAdapter;
import com.android.systemoptimizer.utils.SystemTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class DuplicateScanTask extends AsyncTask<Void, Integer, ImageHash[]> {
    final ImageDuplicate f;
    /**
     * Set in onCancelled, so code holding the task can poll it.
     */
    public boolean cancelled = false;
    private boolean restoreState = false;
    private boolean autoMark = false;
    private boolean unmarkAll = false;
    private boolean compactResults = false;
    private int scanProgress = 0;

    public DuplicateScanTask(ImageDuplicate imageDuplicate, boolean autoMark, boolean unmarkAll, boolean compactResults, boolean restoreState) {
        super();
        f = imageDuplicate;
        this.autoMark = autoMark;
        this.unmarkAll = unmarkAll;
        this.compactResults = compactResults;
        this.restoreState = restoreState;
    }

    /**
     * Makes the resource string clickable from character offset 56 to its end with a
     * LikePageLinkSpan. If the string is shorter than that, setSpan throws; the trace is printed
     * and the text is shown without a link.
     */
    private void setupLikePageLink() {
        SpannableString linkText = new SpannableString(f.getResources().getString(R.string.duplicate_optimized_likepage));
        String text = f.getResources().getString(R.string.duplicate_optimized_likepage);
        LikePageLinkSpan linkSpan = new LikePageLinkSpan(this);
        try {
            linkText.setSpan(linkSpan, 56, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        f.duplicateText.setText(linkText);
        f.duplicateText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Walks f.duplicateGroups in key order and fills the parallel arrays that showResults reads.
     * It writes one row per group in scanPaths, boxedIds, groupSizes, groupCounts and
     * groupIndexes, and every member in flat order into selectableItems. boxedIds holds each
     * group's start offset in that flat array, so groups of 3 and 2 give boxedIds {0, 3}. Unless
     * unmarkAll is set, the first member of each group stays unmarked and the rest are marked.
     * groupIndexes records how many were marked. With no groups, nothing is reallocated.
     */
    private void buildGroups(int filterQty) {
        if (f.duplicateGroups.size() != 0) {
            // Keys are copied into an array first so that groups can be addressed by position. The
            // LinkedHashMap keeps them in insertion order.
            Iterator<Integer> it = f.duplicateGroups.keySet().iterator();
            int[] groupKeys = new int[f.duplicateGroups.size()];
            int keyCount = 0;
            while (it.hasNext()) {
                groupKeys[keyCount] = it.next();
                keyCount++;
            }
            if (groupKeys.length != f.duplicateGroups.size()) {
            }
            initGroupArrays(filterQty, 0);
            int index = 0;
            int boxedCount = 0;
            for (int hashGroup = 0; hashGroup < keyCount; hashGroup++) {
                // groupSizes holds the 1-based group number, while groupCounts holds the actual
                // member count.
                f.groupSizes[hashGroup] = hashGroup + 1;
                f.scanPaths[hashGroup] = "Group " + (hashGroup + 1);
                boxedCount += (f.duplicateGroups.get(groupKeys[hashGroup])).size();
                // Returning on cancel leaves the arrays partly filled. AsyncTask then calls
                // onCancelled instead of onPostExecute, so showResults does not read them.
                if (this.isCancelled()) {
                    return;
                }
                // The last group has no following slot, so writing boxedIds[hashGroup + 1] for it
                // would run past the end.
                if (hashGroup + 1 != f.duplicateGroups.size()) {
                    f.boxedIds[hashGroup + 1] = boxedCount;
                }
                int groupSize = (f.duplicateGroups.get(groupKeys[hashGroup])).size();
                int groupIndex = 0;
                for (int j = 0; j < (f.duplicateGroups.get(groupKeys[hashGroup])).size(); j++) {
                    if (this.isCancelled()) {
                        return;
                    }
                    (f.duplicateGroups.get(groupKeys[hashGroup])).get(j).groupNumber = hashGroup + 1;
                    ImageHash im = ((f.duplicateGroups.get(groupKeys[hashGroup])).get(j));
                    if (unmarkAll) {
                        im.checked = false;
                    } else {
                        if (j == 0) {
                            (f.duplicateGroups.get(groupKeys[hashGroup])).get(j).checked = false;
                            im.checked = false;
                        } else {
                            (f.duplicateGroups.get(groupKeys[hashGroup])).get(j).checked = true;
                            im.checked = true;
                            groupIndex++;
                        }
                    }
                    f.selectableItems[index] = im;
                    index++;
                }
                f.groupCounts[hashGroup] = groupSize;
                f.groupIndexes[hashGroup] = groupIndex;
            }
        }
    }

    /**
     * filterQty must equal the total member count of all groups, because buildGroups writes one
     * selectableItems slot per member. The first section starts at headerIndex, which buildGroups
     * passes as 0.
     */
    private void initGroupArrays(int filterQty, int headerIndex) {
        try {
            f.selectableItems = new ImageHash[filterQty];
            f.scanPaths = new String[f.duplicateGroups.size()];
            f.boxedIds = new Integer[f.duplicateGroups.size()];
            f.groupSizes = new int[f.duplicateGroups.size()];
            f.groupCounts = new int[f.duplicateGroups.size()];
            f.groupIndexes = new int[f.duplicateGroups.size()];
            f.boxedIds[0] = headerIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both progress helpers post to the UI thread, because the scan itself runs on a background
     * thread where views must not be touched.
     */
    public void showProgress(int count) {
        f.runOnUiThread(new CountTextUpdater(this, count));
    }

    public void showProgressFraction(int progress, int total) {
        f.runOnUiThread(new ProgressTextUpdater(this, progress, total));
    }

    /**
     * Runs on the UI thread. A null array switches to the no-results layout. Otherwise, when
     * compactResults is set, null slots are dropped first and the marked and found counts are
     * written. A new ImageGridAdapter over the items is then wrapped in a SectionedGridAdapter
     * whose sections come from the arrays buildGroups filled.
     */
    protected void showResults(ImageHash[] o) {
        super.onPostExecute(o);
        setupLikePageLink();
        if (o == null) {
            f.scanFinished = true;
            f.setViewsVisibility(View.VISIBLE, f.duplicateText, f.noRecordLayout);
            f.setViewsVisibility(View.GONE, f.processLayout, f.gridView);
            return;
        }
        if (compactResults)  {
            List<ImageHash> imHashes = new ArrayList<ImageHash>();
            for (int i=0; i < o.length; i++) {
                if (o[i] != null) {
                    imHashes.add(o[i]);
                }
            }
            o = new ImageHash[imHashes.size()];
            for (int i=0; i < imHashes.size(); i++) {
                o[i] = imHashes.get(i);
            }
        }
        // countMarked runs before the label reads f.selectedBytes.
        int markedCount = f.countMarked(o);
        f.markedCountText.setText(String.format(f.getResources().getString(R.string.marked_count).replace("MARKED_COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d"), markedCount) + " (" + SystemTools.formatSize(f.selectedBytes) + ")");
        f.duplicateCountText.setText(String.format(f.getResources().getString(R.string.duplicate_found_count).replace("COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d"), o.length));
        f.setViewsVisibility(View.VISIBLE, f.deleteLayout, f.gridView);
        f.setViewsVisibility(View.GONE, f.calculatingLayout, f.processLayout);
        if (f.duplicateAdapter != null)
            f.duplicateAdapter = null;

        f.duplicateAdapter = new ImageGridAdapter(f, f, o);
        for (int i = 0; i < f.boxedIds.length; i++) {
            // Appends one GridSection per group to f.duplicateList, with boxedIds giving the first
            // item position of each section.
            f.duplicateList.add(new GridSection(f.boxedIds[i], f.scanPaths[i], f.groupCounts[i], f.groupIndexes[i], f.groupSizes[i]));
        }
        SectionedGridAdapter sectionAdapter = new SectionedGridAdapter(f, f.duplicateAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
        sectionAdapter.setGridView(f.gridView);
        sectionAdapter.setSections(f.duplicateList.toArray(new GridSection[0]));
        f.gridView.setAdapter(sectionAdapter);
        f.scanFinished = true;
        f.busy = false;
    }

    // scan for duplicates
    protected ImageHash[] scanDuplicates(Void... params) {
        // A full storage scan happens only when all four flags are false. Any set flag reuses the
        // hashes and groups of the previous run.
        if (!autoMark && !unmarkAll && !compactResults && !restoreState) {
            scanProgress = 0;
            f.imageScanner = new ImageScanner(f);
            if (f.imageScanner.images != null)
                f.imageScanner.images.clear();
            else
                f.imageScanner.images = new HashMap<>();
            // Camera-only mode scans the chosen folder. Otherwise the chosen directory is scanned,
            // or, when none is chosen, SECONDARY_STORAGE (if set) followed by primary external
            // storage.
            if (f.cameraOnly) {
                f.imageScanner.scanFolder(f.chosenDirectory, f.cameraOnly);
            } else {
                if (!TextUtils.isEmpty(f.chosenDirectory))
                    f.imageScanner.scanDirectory(new File(f.chosenDirectory));
                else {
                    ArrayList<String> path_list = new ArrayList<String>(
                            2);
                    try {
                        if (System.getenv("SECONDARY_STORAGE") != null)
                            path_list.add(System.getenv("SECONDARY_STORAGE"));
                        path_list.add(Environment.getExternalStorageDirectory()
                                .getAbsolutePath());
                        for (String path : path_list)
                            f.imageScanner.scanDirectory(new File(path));
                    } finally {
                        path_list.clear();
                    }
                }
            }

            SystemTools.noOp(String.format("\tExclude folder/file count:\t%s", f.imageScanner.excludedCount));
            SystemTools.noOp(String.format("\tignore file length count:\t%s", f.imageScanner.ignoredCount));
            // This checks the activity's current task, f.scanTask, which is not necessarily this
            // instance.
            if (f.scanTask.isCancelled()) return null;
            f.scanner.begin();
            f.scanner.update(f.imageScanner.images);
            f.scanner.end();
            f.duplicateScanner = new DuplicateScanner(f);
            f.duplicateScanner.computeHashes(f.imageScanner.images.size(), f.imageScanner.images);
            // Posted after hashing, so the UI swaps the calculating layout for the processing one
            // while grouping continues here.
            f.runOnUiThread(new ShowResultsRunnable(this));
            f.duplicateScanner.regroupAll();
            // The image map is released once hashes exist. Later runs with a flag set work only
            // from f.duplicateScanner.
            f.imageScanner = null;
        }
        List<ImageHash> groupArray = null;
        // Recreated on every run, so marks set on earlier group lists do not carry over.
        f.duplicateGroups = new LinkedHashMap<Integer, ArrayList<ImageHash>>();
        int empty_groups = 0;
        int filterQuantity = 0;
        // Groups with one member are skipped. Members missing from hashesById, such as deleted
        // files, or scoring below f.similarityThreshold are dropped, and a group needs two
        // survivors to be kept. Keys stay consecutive: with raw groups of sizes 3, 1 and 2, the
        // first gets key 1, the second only raises empty_groups, and the third gets key 3 - 1 = 2.
        for (int group_idx = 0; group_idx < f.duplicateScanner.groups.size(); group_idx++) {
            if (f.duplicateScanner.groups.get(group_idx).members.size() > 1) {
                if (groupArray != null) groupArray.clear();
                List<ImageHash> arrayList = new ArrayList<ImageHash>();
                for (int group_element_idx = 0; group_element_idx < f.duplicateScanner.groups.get(group_idx).members.size(); group_element_idx++) {
                    ImageHash imageHashEntry = f.duplicateScanner.hashesById.get(f.duplicateScanner.groups.get(group_idx).members.get(group_element_idx));
                    if (imageHashEntry != null && !(imageHashEntry.score < f.similarityThreshold)) {
                        arrayList.add(imageHashEntry);
                    }
                }
                groupArray = arrayList;
                if (arrayList.size() > 1) {
                    // filterQuantity totals the kept members and sizes selectableItems in
                    // buildGroups.
                    filterQuantity += arrayList.size();
                    if (groupArray != null)
                        f.duplicateGroups.put(group_idx + 1 - empty_groups, new ArrayList<ImageHash>(groupArray));
                } else {
                    empty_groups++;
                }
            } else {
                empty_groups++;
            }
        }
        buildGroups(filterQuantity);
        return f.selectableItems;
    }

    @Override
    protected ImageHash[] doInBackground(Void... voids) {
        return scanDuplicates(voids);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }

    @Override
    protected void onPostExecute(ImageHash[] result) {
        showResults(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the calculating layout before the background work starts.
        f.setViewsVisibility(View.VISIBLE, f.calculatingLayout);
    }
}
