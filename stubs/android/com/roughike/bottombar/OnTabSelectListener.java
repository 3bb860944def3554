// Stand-in for BottomBar's OnTabSelectListener (com.roughike.bottombar), which no registry serves:
// told the id of each tab that becomes selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
