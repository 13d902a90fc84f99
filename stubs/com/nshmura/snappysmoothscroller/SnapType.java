// Stand-in for SnappySmoothScroller's SnapType (com.nshmura:snappysmoothscroller, not served here):
// where a smooth scroll puts the target item.
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    START, CENTER, END, VISIBLE
}
