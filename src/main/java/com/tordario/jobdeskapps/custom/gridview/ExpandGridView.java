/*
 * GridView that, when expanded is set, measures its height from its rows instead of the parent's
 * limit, so it can sit inside another scrolling view.
 */
package com.tordario.jobdeskapps.custom.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {
    boolean expanded = false;

    public boolean isExpanded() {
        return expanded;
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 7 is 16,777,215, an AT_MOST bound high enough for the grid to
        // report all rows; when not expanded the parent's spec is used unchanged.
        int expandSpec = isExpanded() ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
