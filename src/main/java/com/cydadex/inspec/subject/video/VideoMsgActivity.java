/*
 * A screen whose layout, activity_video_msg, comes from setContentViews, with the title bar
 * hidden. onCreate runs the base setup and then looks up the image, title, count, date and content
 * views, and clicks reach an onClick whose switch has only a default branch.
 */
package com.cydadex.inspec.subject.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspect.R;

public class VideoMsgActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
    }

    private void findView() {
        ImageView imgVideo=(ImageView)findViewById(R.id.img_video);
        TextView titleView=(TextView) findViewById(R.id.title);
        TextView numView=(TextView) findViewById(R.id.iv_num);
        TextView dateView=(TextView) findViewById(R.id.iv_date);
        TextView contentView=(TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    @Override
    public int setContentViews() {
        return R.layout.activity_video_msg;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        // The whole bar view handed in is set GONE, so neither title nor menu button shows on this
        // screen.
        bar.setVisibility(View.GONE);
    }
}
