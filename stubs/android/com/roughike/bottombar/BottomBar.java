// Stand-in for BottomBar (com.roughike.bottombar), which no registry serves: the members this app
// calls. A horizontal LinearLayout whose children are the tabs, each known by its view id (declare
// them in the layout, in tab order). Tapping a tab or calling selectTabWithId selects it, marks it
// selected and tells the listener; the first tab starts selected.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private int selectedTabId = View.NO_ID;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        final int tabId = child.getId();
        if (tabId == View.NO_ID) {
            return;
        }
        if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).weight == 0f) {
            // Tabs share the bar's width evenly.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.weight = 1f;
        }
        child.setClickable(true);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabWithId(tabId);
            }
        });
        if (selectedTabId == View.NO_ID) {
            selectedTabId = tabId;
        }
        child.setSelected(tabId == selectedTabId);
    }

    /**
     * Sets the listener and tells it at once which tab is selected, as a tab is always showing.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && selectedTabId != View.NO_ID) {
            listener.onTabSelected(selectedTabId);
        }
    }

    /** Selects the tab with this id; ids that are no tab of this bar, or the tab already selected, change nothing. */
    public void selectTabWithId(int tabId) {
        if (tabId == selectedTabId || tabId == View.NO_ID || findTab(tabId) == null) {
            return;
        }
        selectedTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab.getId() == tabId);
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    private View findTab(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == tabId) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
