/*
 * Orders junk categories by name alphabetically, ignoring case; a null first name throws
 * NullPointerException.
 */
package com.renbevio.androidcleaner;

import java.util.Comparator;

class NameComparator
  implements Comparator<com.android.systemoptimizer.wrapper.JunkCategory>
{
  public int compare(com.android.systemoptimizer.wrapper.JunkCategory first, com.android.systemoptimizer.wrapper.JunkCategory second)
  {
    return first.name.compareToIgnoreCase(second.name);
  }
}
