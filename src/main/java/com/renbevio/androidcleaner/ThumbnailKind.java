/*
 * Picks the final square thumbnail size: mini is 320, micro 96 and nano 64 pixels.
 */
package com.renbevio.androidcleaner;

public enum ThumbnailKind {
    MINI_KIND,
    MICRO_KIND,
    NANO_KIND;
}
