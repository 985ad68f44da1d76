package com.cydadex.inspec.support.view.recycler;

import android.content.Context;

/**
 * A wide light-grey gap between message cards.
 */
public class MyDividerItemDecoration2 extends MyDividerItemDecoration {

    public MyDividerItemDecoration2(Context context, int orientation) {
        super(context, orientation, 0xFFF2F2F2, 10);
    }
}
