/*
 * Runnable that clears browser history and saved searches through the given ContentResolver and
 * asks the JunkFile activity to clear browser cookies. Each step runs only when its flag was set
 * at construction, so two false flags make run do nothing.
 */
package com.renbevio.androidcleaner;

import android.content.ContentResolver;
import android.provider.Browser;

class BrowserHistoryCleaner implements Runnable {
    final JunkFile file;
    private final boolean clearHistory;
    private final ContentResolver resolver;
    private final boolean clearFiles;

    BrowserHistoryCleaner(JunkFile file, boolean clearHistory, ContentResolver resolver, boolean clearFiles) {
        this.file = file;
        this.clearHistory = clearHistory;
        this.resolver = resolver;
        this.clearFiles = clearFiles;
    }

    @Override
    public void run() {
        if (clearHistory) {
            Browser.clearHistory(resolver);
            Browser.clearSearches(resolver);
        }
        if (clearFiles) {
            file.clearBrowserCookies();
        }
    }
}
