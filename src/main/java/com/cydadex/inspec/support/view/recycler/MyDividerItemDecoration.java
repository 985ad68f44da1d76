/*
 * Replaces DividerItemDecoration's default drawable with a solid rectangle in the given colour,
 * sized to the given thickness in dp converted to pixels, never below one pixel.
 */
package com.cydadex.inspec.support.view.recycler;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin light-grey line between the rows of a list.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {

    public MyDividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 0xFFE5E5E5, 1);
    }

    protected MyDividerItemDecoration(Context context, int orientation, int color, int dp) {
        super(context, orientation);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        // At density 0.75 a 1 dp line would truncate to 0 px, so the size is clamped to 1.
        int size = Math.max(1, (int) (dp * context.getResources().getDisplayMetrics().density));
        divider.setSize(size, size);
        setDrawable(divider);
    }
}
