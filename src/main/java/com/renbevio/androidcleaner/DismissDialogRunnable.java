package com.renbevio.androidcleaner;

/**
 * Runnable for dismissing the dialog of a StorageDetectTask.
 */
class DismissDialogRunnable implements Runnable {
    // Reference to the enclosing StorageDetectTask.
    private final StorageDetectTask holder;

    DismissDialogRunnable(StorageDetectTask holder) {
        this.holder = holder;
    }

    /**
     * holder.dialog must already be set when this runs, or the dismiss fails.
     */
    public void run() {
        holder.dialog.dismiss();
    }
}
