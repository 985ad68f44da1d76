/*
 * Plays one video handed over as a serialized VideoDetailBean.Video under the "bean" extra, and
 * shows its title, view count, date and description. onCreate sets the layout, initView looks up
 * the views, and getVideoDetail then reads the extra and calls updateView. updateView fills the
 * texts and sets up the JCVideoPlayerStandard with the video URL. This order matters because
 * updateView writes into the views initView found. Back presses go to the player first, and
 * onPause stops playback.
 */
package com.cydadex.inspec.subject.video.activity;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydadex.inspec.subject.video.bean.VideoDetailBean;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspect.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener {
    private JCVideoPlayerStandard player;
    private RelativeLayout rl_video;
    private TextView tv_title;
    private TextView tv_point_num;
    private TextView tv_date;
    private TextView tv_content;
    private Button bt_back;
    SharedPreferencesUtils sp;
    private Context mContext;
    private String videourl;
    private VideoDetailBean.Video videoInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play2);
        mContext = this;
        initView();
        getVideoDetail();
    }

    private void getVideoDetail() {
        sp = new SharedPreferencesUtils(this);
        // getExtras() must be non-null and hold the key "bean", as VideoListMsgActivity puts it.
        videoInfo = (VideoDetailBean.Video) getIntent().getExtras().getSerializable("bean");
        updateView();
    }

    private void initView() {
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_point_num = (TextView) findViewById(R.id.tv_point_num);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_back = (Button) findViewById(R.id.btn_menu);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.this.finish();
            }
        });

    }

    private void playVideo2(String videoUrl) {
        player = (JCVideoPlayerStandard) findViewById(R.id.video_view);
        // The video is set up at list screen size with an empty title; the thumbnail is loaded
        // only if setUp returns true.
        boolean setUp = player.setUp(videoUrl, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        if (setUp) {
            Glide.with(mContext)
                    .load(videoInfo.icon)//缩略图地址
                    .into(player.thumbImageView);//显示视频缩略图空间
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // When the player reports it handled the back press, the activity stays open; otherwise
        // the normal back behavior finishes it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause keeps playback from continuing after the screen leaves
        // the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    private void updateView() {
        tv_title.setText(videoInfo.title);
        // For example, hits of 25 shows "25人观看".
        tv_point_num.setText(videoInfo.hits + "人观看");
        tv_date.setText(videoInfo.createTime);
        tv_content.setText(videoInfo.descript);
        videourl = videoInfo.url;
        playVideo2(videourl);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private SensorManager sm;
    private boolean sensor_flag = true;
    private boolean stretch_flag = true;
}
