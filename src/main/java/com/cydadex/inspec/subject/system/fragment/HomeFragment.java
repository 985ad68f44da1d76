/*
 * Builds the app's home page. Seven POST requests go out when the view is created: the menu grid,
 * the banner, files, hot questions, dynamic items, courseware and videos. Their JSON replies all
 * reach one Handler, which sends each one by message code to the views of its section. Refresh
 * links resend a single request with the stored page index, and "more" links open list screens. An
 * item click sends a detail request whose reply, through a second Handler, opens a web, video or
 * question screen. A "login" broadcast receiver toggles the login prompt; it is registered when
 * views are bound and unregistered in onDestroy.
 */
package com.cydadex.inspec.subject.system.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisAbiserListener;
import com.cydadex.inspec.subject.disabuse.DisabuseHttp;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.home.activity.CodeActivity;
import com.cydadex.inspec.subject.home.activity.IndexActiivty;
import com.cydadex.inspec.subject.home.activity.PDFActivity;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.home.activity.UseActivity;
import com.cydadex.inspec.subject.home.bean.FileReception;
import com.cydadex.inspec.subject.home.bean.HotReception;
import com.cydadex.inspec.subject.home.bean.ImgPlayReception;
import com.cydadex.inspec.subject.home.bean.PdfReception;
import com.cydadex.inspec.subject.login.LoginActivity;
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspec.subject.system.OnMainListener;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.system.adapter.HomeMenu;
import com.cydadex.inspec.subject.system.adapter.MenuItemAdapter;
import com.cydadex.inspec.subject.system.bean.HotVideoListBean;
import com.cydadex.inspec.subject.system.bean.WebBean;
import com.cydadex.inspec.subject.video.activity.VideoListActivity;
import com.cydadex.inspec.subject.video.activity.VideoPlayActivity;
import com.cydadex.inspec.subject.video.bean.VideoDetailBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspec.support.view.imagecycle.ImageCycleView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned in onActivityCreated from getActivity(). Every request utility, toast and
     * preference lookup here uses it, so it must be set before findViewbyIds runs.
     */
    private Context mContext;
    /**
     * view is the root inflated in onCreateView. The five section containers are shown or hidden
     * by the main handler, depending on whether their reply list is empty.
     */
    private View view, view_hot, view_file, view_dynamic, view_video, view_courseware;
    /**
     * The host cast to BaseActivity in onCreateView. It supplies openActivity and the loading
     * dialog used by the click paths and both handlers.
     */
    private BaseActivity mActivity;
    private ImageCycleView mAdView;
    /**
     * One listener instance is shared by every banner image, so the fade-in happens only the first
     * time a given URL is shown.
     */
    private AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
    /**
     * Backing list of the menu grid. It is replaced by a fresh list when the menu reply arrives,
     * and onItemClick reads it by position.
     */
    private List<HomeMenu.Data> menu1;
    private MenuItemAdapter menuItemAdapter;
    private GridView mGvMenuItems;
    private ViewPager mViewPagerMenus;


    /**
     * Page indexes sent as "index" by the file, dynamic, courseware and hot requests. Each is
     * overwritten from its section's reply, so a refresh click asks for whatever page the last
     * reply pointed to.
     */
    private int fileIndex = 1, dynamicIndex = 1, coursewareIndex = 1,
            hotIndex = 1;


    private static final int HOME_MENU1 = 0;
    private static final int HOME_MENU2 = 1;
    private static final int HOME_MENU3 = 2;
    private static final int HOME_MENU4 = 3;
    private static final int HOME_MENU5 = 4;
    private static final int HOME_MENU6 = 5;
    /**
     * Value 6 is the what code under which init sends the menu request, and the main handler
     * matches it in case 6.
     */
    private static final int HOME_MENU7 = 6;
    private static final int HOME_MENU8 = 7;
    private static final int HOME_MENU9 = 8;
    private static final int HOME_MENU10 = 9;
    private static final int HOME_MENU11 = 10;
    private static final int HOME_MENU12 = 11;
    private static final int HOME_MENU13 = 12;
    private static final int HOME_MENU14 = 13;
    private static final int HOME_MENU15 = 14;
    private static final int HOME_MENU16 = 15;
    private static final int HOME_MENU17 = 16;
    private static final int HOME_MENU18 = 17;
    private static final int HOME_MENU19 = 18;
    private static final int HOME_MENU20 = 19;

    /**
     * Refresh and "more" containers for the hot-question and file sections, bound in findViewbyIds
     * and dispatched in onClick by view id.
     */
    LinearLayout img_refurbish1, iv_more1, img_refurbish2, img_more2;
    LinearLayout img_dynamic_refurbish, img_dynamic_more, img_courseware_refurbish, img_courseware_more;
    LinearLayout courseware1, courseware2;
    /**
     * Item rows. Each time a reply fills a row it gets a new click listener bound to that reply's
     * item, replacing the previous one.
     */
    LinearLayout btn_quset1, btn_quset2, btn_quset3;
    LinearLayout btn_file1, btn_file2, btn_dynamic1, btn_dynamic2;
    ImageView iv_samll1, iv_samll2, iv_samll3, img_courseware1, img_courseware2
            , img_dynamic1, img_dynamic2, img_content1, img_content2;
    EditText et_seek;
    TextView tv_name1, tv_name2, tv_name3, tv_content1, tv_content2, tv_content3, tv_login,
            tv_courseware_content1, tv_courseware_content2, tv_courseware_date1, tv_courseware_date2
            , tv_dynamic_content1, tv_dynamic_content2, tv_dynamic_date1, tv_dynamic_date2,
            tv_file_content1, tv_file_content2, tv_file_date1, tv_file_date2, tv_loging;
    /**
     * VIP badges and view-count labels for the three hot-question rows, filled in case 4 of the
     * main handler.
     */
    ImageView isvip1, isvip2, isvip3;
    TextView seeknum1, seeknum2, seeknum3;
    RelativeLayout rl_hot_1, rl_hot_2, rl_hot_3;

    LinearLayout video_more;
    ImageView img_video_content1, img_video_content2, img_video_content3;
    TextView tv_video_content1, tv_video_content2, tv_video_content3;

    /**
     * Counts main-handler messages. At 7, the number of requests sent from onActivityCreated, the
     * loading dialog is dismissed and the count restarts. Every message increments it, including
     * error replies and replies to later refresh clicks.
     */
    private int postnum = 0;
    /**
     * Callback the host sets through SetOnMainListener. The hot-question "more" click is forwarded
     * to it and does nothing while it is null.
     */
    private OnMainListener onMainListener;
    /**
     * Banner callbacks: clicks on a banner image are not handled, and each image is loaded through
     * the shared image loader with the fade-in listener.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView,
                    animateFirstDisplayListener);
        }

    };


    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receiver registered in findViewbyIds for the single action "login".
            String action = intent.getAction();
            if (action.equals("login")) {
                // The "isLogin" extra defaults to false when absent. True hides the login prompt;
                // false or missing shows it again.
                if (intent.getBooleanExtra("isLogin", false)) {
                    tv_login.setVisibility(View.GONE);
                } else {
                    tv_login.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Inflates the layout without a parent and keeps the host activity. Views are bound later, in
     * onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_home, null);
        mActivity = (BaseActivity) getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. mContext must exist before findViewbyIds reads preferences, and views
        // must be bound before init attaches the grid adapter and before any reply reaches the
        // handlers.
        mContext = getActivity();
        findViewbyIds();
        // Resets the reply counter, so a recreated view again closes the dialog after its own
        // seven replies.
        postnum = 0;
        init();
        initPost();
    }

    /**
     * 初始化网络请求
     */
    private void initPost() {
        // Each call posts one request to the shared handler with its own code: banner 1, files 2,
        // hot 4, dynamic 3, courseware 5 and videos 7. With the menu request (6) sent from init,
        // that makes the seven replies the counter waits for.
        initCycleView();
        postFile();
        postHot();
        postDynamic();
        postPdf();
        postVideo();
    }

    /**
     * 视频
     */
    private void postVideo() {
        HashMap<String, String> map = new HashMap<>();
        // Sends only the video category id, with no page index, so every reload fetches the same
        // list; the reply is code 7.
        map.put("cId", Constants.CID_VIDEO);
        new JsonUtil(mContext).runPost(Constants.VIDEOURL, handler, 7, map);
    }

    /**
     * 文件
     */
    private void postFile() {
        HashMap<String, String> map = new HashMap<>();
        // File and dynamic requests share one URL and differ only in category id, stored index and
        // reply code (2 here, 3 for dynamic).
        map.put("cId", Constants.CID_FILE);
        map.put("index", "" + fileIndex);
        new JsonUtil(mContext).runPost(Constants.FILEURL, handler, 2, map);
    }

    /**
     * 热点问题
     */
    private void postHot() {
        HashMap<String, String> map = new HashMap<>();
        // hotIndex starts at 1. A refresh click resends with whatever value the last code-4 reply
        // set, which is read from the reply's top level.
        map.put("index", "" + hotIndex);
        map.put("userid", "");//当前登录用户id,根据选填,如果未登录,可以为空
        new JsonUtil(mContext).runPost(Constants.HOTURL, handler, 4, map);
    }

    /**
     * 动态
     */
    private void postDynamic() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cId", Constants.CID_DYNAMIC);
        map.put("index", "" + dynamicIndex);
        // Same endpoint as postFile. The dynamic category id and code 3 let the handler tell the
        // two replies apart.
        new JsonUtil(mContext).runPost(Constants.FILEURL, handler, 3, map);
    }

    /**
     * 课件
     */
    private void postPdf() {
        HashMap<String, String> map = new HashMap<>();
        map.put("index", "" + coursewareIndex);
        map.put("cId", Constants.CID_PDF);
        // The reply is code 5. Unlike the other sections, the handler stores the reply's index
        // plus one; for example, a reply index of 1 makes the next refresh send 2.
        new JsonUtil(mContext).runPost(Constants.PDFTURL, handler, 5, map);
    }

    /**
     * 初始化轮播图
     */
    private void initCycleView() {
        // The banner request carries no parameters; its reply is handled as code 1.
        HashMap<String, String> map = new HashMap<>();
        new JsonUtil(mContext)
                .runPost(Constants.IMGPLAYURL, handler, 1, map);

    }

    /**
     * 初始化首页数据
     */
    private void init() {

        // The menu request is posted first, then the grid gets an empty list and adapter. The grid
        // fills when case 6 of the handler pushes the reply data through upData.
        HashMap<String, String> map = new HashMap<>();
        new JsonUtil(mContext)
                .runPost(Constants.MENUURL, handler, HOME_MENU7, map);

        menu1 = new ArrayList<HomeMenu.Data>();
        menuItemAdapter = new MenuItemAdapter(getActivity(), menu1);
        mGvMenuItems.setAdapter(menuItemAdapter);
        // Grid clicks go to onItemClick, which looks up the tapped item in menu1.
        mGvMenuItems.setOnItemClickListener(this);

    }

    /**
     * findViewbyId
     */
    private void findViewbyIds() {
        view_hot = view.findViewById(R.id.view_hot);
        view_file = view.findViewById(R.id.view_file);
        view_dynamic = view.findViewById(R.id.view_dynamic);
        view_video = view.findViewById(R.id.view_video);
        view_courseware = view.findViewById(R.id.view_courseware);

        // Login prompt. Its visibility is set below from the stored login flag and later changed
        // by the login broadcast; clicking it opens the login screen.
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        // The menu grid and the banner view; the adapter is attached in init, and banner images
        // are supplied by case 1 of the main handler.
        mGvMenuItems = (GridView) view.findViewById(R.id.gv_menu_items);
        mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
        img_refurbish1 = (LinearLayout) view.findViewById(R.id.img_refurbish1);
        iv_more1 = (LinearLayout) view.findViewById(R.id.iv_more1);
        iv_samll1 = (ImageView) view.findViewById(R.id.iv_samll1);
        iv_samll2 = (ImageView) view.findViewById(R.id.iv_samll2);
        iv_samll3 = (ImageView) view.findViewById(R.id.iv_samll);
        tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
        tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
        tv_name3 = (TextView) view.findViewById(R.id.tv_name3);

        isvip1 = (ImageView) view.findViewById(R.id.isvip1);
        isvip2 = (ImageView) view.findViewById(R.id.isvip2);
        isvip3 = (ImageView) view.findViewById(R.id.isvip3);

        seeknum1 = (TextView) view.findViewById(R.id.seeknum1);
        seeknum2 = (TextView) view.findViewById(R.id.seeknum2);
        seeknum3 = (TextView) view.findViewById(R.id.seeknum3);

        tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
        tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
        tv_content3 = (TextView) view.findViewById(R.id.tv_content3);

        img_refurbish1.setOnClickListener(this);
        iv_more1.setOnClickListener(this);
        // Hot-question row containers. Case 4 of the main handler makes each one visible as it is
        // filled.
        rl_hot_1 = (RelativeLayout) view.findViewById(R.id.rl_hot_1);
        rl_hot_2 = (RelativeLayout) view.findViewById(R.id.rl_hot_2);
        rl_hot_3 = (RelativeLayout) view.findViewById(R.id.rl_hot_3);

        img_refurbish2 = (LinearLayout) view.findViewById(R.id.img_refurbish2);
        img_more2 = (LinearLayout) view.findViewById(R.id.img_more2);
        img_content1 = (ImageView) view.findViewById(R.id.img_content1);
        img_content2 = (ImageView) view.findViewById(R.id.img_content2);
        tv_file_content1 = (TextView) view.findViewById(R.id.tv_file_content1);
        tv_file_content2 = (TextView) view.findViewById(R.id.tv_file_content2);
        tv_file_date1 = (TextView) view.findViewById(R.id.tv_file_date1);
        tv_file_date2 = (TextView) view.findViewById(R.id.tv_file_date2);
        img_refurbish2.setOnClickListener(this);
        img_more2.setOnClickListener(this);

        img_dynamic_refurbish = (LinearLayout) view.findViewById(R.id.img_dynamic_refurbish);
        img_dynamic_more = (LinearLayout) view.findViewById(R.id.img_dynamic_more);
        img_dynamic1 = (ImageView) view.findViewById(R.id.img_dynamic1);
        img_dynamic2 = (ImageView) view.findViewById(R.id.img_dynamic2);
        tv_dynamic_content1 = (TextView) view.findViewById(R.id.tv_dynamic_content1);
        tv_dynamic_content2 = (TextView) view.findViewById(R.id.tv_dynamic_content2);
        tv_dynamic_date1 = (TextView) view.findViewById(R.id.tv_dynamic_date1);
        tv_dynamic_date2 = (TextView) view.findViewById(R.id.tv_dynamic_date2);
        img_dynamic_refurbish.setOnClickListener(this);
        img_dynamic_more.setOnClickListener(this);

        img_courseware_refurbish = (LinearLayout) view.findViewById(R.id.img_courseware_refurbish);
        courseware1 = (LinearLayout) view.findViewById(R.id.courseware1);
        courseware2 = (LinearLayout) view.findViewById(R.id.courseware2);
        img_courseware_more = (LinearLayout) view.findViewById(R.id.img_courseware_more);
        img_courseware1 = (ImageView) view.findViewById(R.id.img_courseware1);
        img_courseware2 = (ImageView) view.findViewById(R.id.img_courseware2);
        tv_courseware_content1 = (TextView) view.findViewById(R.id.tv_courseware_content1);
        tv_courseware_content2 = (TextView) view.findViewById(R.id.tv_courseware_content2);
        tv_courseware_date1 = (TextView) view.findViewById(R.id.tv_courseware_date1);
        tv_courseware_date2 = (TextView) view.findViewById(R.id.tv_courseware_date2);
        img_courseware_refurbish.setOnClickListener(this);
        img_courseware_more.setOnClickListener(this);

        video_more = (LinearLayout) view.findViewById(R.id.video_more);
        video_more.setOnClickListener(this);
        img_video_content1 = (ImageView) view.findViewById(R.id.img_video_content1);
        img_video_content2 = (ImageView) view.findViewById(R.id.img_video_content2);
        img_video_content3 = (ImageView) view.findViewById(R.id.img_video_content3);
        tv_video_content1 = (TextView) view.findViewById(R.id.tv_video_content1);
        tv_video_content2 = (TextView) view.findViewById(R.id.tv_video_content2);
        tv_video_content3 = (TextView) view.findViewById(R.id.tv_video_content3);

        // Whole-row click targets. Their listeners are set only when a reply fills the row, so a
        // row never filled has no listener.
        btn_quset1 = (LinearLayout) view.findViewById(R.id.btn_quset1);
        btn_quset2 = (LinearLayout) view.findViewById(R.id.btn_quset2);
        btn_quset3 = (LinearLayout) view.findViewById(R.id.btn_quset3);

        btn_file1 = (LinearLayout) view.findViewById(R.id.btn_file1);
        btn_file2 = (LinearLayout) view.findViewById(R.id.btn_file2);
        btn_dynamic1 = (LinearLayout) view.findViewById(R.id.btn_dynamic1);
        btn_dynamic2 = (LinearLayout) view.findViewById(R.id.btn_dynamic2);


        // The search entry is kept only as a local, since only its click is needed; onClick opens
        // the search screen with type "home".
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        // Initial prompt state comes from the stored login flag, which defaults to false, so the
        // prompt shows when nothing is stored.
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mContext);
        if (sp.getBooParam(Constants.ISLOGIN, false)) {
            tv_login.setVisibility(View.GONE);
        } else {
            tv_login.setVisibility(View.VISIBLE);
        }


        // Registered on the host activity, not the fragment. The matching unregisterReceiver call
        // is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);

    }

    /**
     * Fades an image in over 300 ms the first time its URI finishes loading; later loads of the
     * same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so URIs already shown are remembered across all instances for the life of the
         * process. The list is synchronized and is never cleared in this code.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap is skipped and not recorded, so a later successful load of the same
            // URI still fades in.
            if (loadedImage != null) {
                ImageView iv = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 是否第一次显示
                    FadeInBitmapDisplayer.animate(iv, 300); // 图片加载后渐入的动画时间
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * 加载轮播图
     *
     * @param mImageUrl  图片地址
     * @param mImageText 文字
     */
    private void initCycleView(ArrayList<String> mImageUrl, ArrayList<String> mImageText) {
        // Hands both lists to the banner view; entry i of the text list is the caption for URL i,
        // as built in case 1 of the main handler.
        mAdView.setImageResources(mImageUrl, mImageText, mAdCycleViewListener);
    }

    @Override
    public void onClick(View v) {
        // Refresh links resend one section's request with its stored index. "More" links open list
        // screens, the file and dynamic ones through openMore with their category id.
        switch (v.getId()) {
            case R.id.tv_login:
                Intent in = new Intent(getActivity(), LoginActivity.class);
                startActivity(in);
                break;

            case R.id.tv_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "home");
                startActivity(intent);
                break;

            case R.id.img_refurbish1://刷新热点问题
                postHot();
                break;

            case R.id.iv_more1:
                // The hot-question "more" link has no screen of its own here; it is delegated to
                // the host callback.
                if (onMainListener != null) {
                    onMainListener.MainList();
                }
                break;

            case R.id.img_refurbish2:// 刷新最新文件
                postFile();
                break;

            case R.id.img_more2://最新文件的更多
                openMore(Constants.CID_FILE);
                break;

            case R.id.img_courseware_refurbish://刷新课件
                postPdf();
                break;

            case R.id.img_courseware_more://课件更多
                mActivity.openActivity(PDFActivity.class);
                break;

            case R.id.img_dynamic_refurbish://刷新各地动态
                postDynamic();
                break;

            case R.id.img_dynamic_more:
                openMore(Constants.CID_DYNAMIC);
                break;


            case R.id.video_more:
                mActivity.openActivity(VideoListActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the host callback used by the hot-question "more" link; passing null disables that
     * link.
     */
    public void SetOnMainListener(OnMainListener onMainListener) {
        this.onMainListener = onMainListener;

    }

    /**
     * 主页菜单的点击操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menu1, which case 6 of the main handler replaced with the latest menu
        // data.
        HomeMenu.Data menu = menu1.get(position);
        // Status "1" opens the screen matched by the item name, and a name with no match does
        // nothing. Status "2" shows one toast, and any other status shows a different one.
        if (menu.getcStatus().equals("1")) {
            switch (menu.getcName()) {
                case "指标详解":
                    mActivity.openActivity(IndexActiivty.class);
                    break;

                case "政策文件":
                    // This item and the dynamic item both open the policy list with the menu
                    // item's own category id rather than a constant.
                    openMore(menu.getcId());
                    break;
                case "培训课件":
                    mActivity.openActivity(PDFActivity.class);
                    break;
                case "视频讲解":
                    mActivity.openActivity(VideoListActivity.class);
                    break;
                case "系数查询":

                    break;
                case "代码字典":
                    mActivity.openActivity(CodeActivity.class);
                    break;

                case "软件使用":
                    mActivity.openActivity(UseActivity.class);
                    break;
                case "各地动态":
                    openMore(menu.getcId());
                    break;

                default:
                    break;
            }
        } else if (menu.getcStatus().equals("2")) {
            ToasUtils.showToast(mContext, "正在升级");
        } else {
            ToasUtils.showToast(mContext, "近期上线");
        }
    }

    /**
     * Opens the policy list screen with the category id under the key "cid". Used by the file and
     * dynamic "more" links and by two menu items.
     */
    private void openMore(String cid) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        mActivity.openActivity(PolicyActivity.class, bundle);
    }

    /**
     * 网络请求的 handle
     */
    private Handler handler = new Handler() {
        // Main reply dispatcher keyed by msg.what: 0 network error, 1 banner, 2 files, 3 dynamic,
        // 4 hot, 5 courseware, 6 menu, 7 video. JSON payloads arrive in msg.obj as a String.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the fragment is detached are dropped before they touch the
            // counter or any view.
            if (!isAdded()) return;
            postnum++;
            // Example: seven initial replies take the count from 0 to 7 and close the dialog. A
            // refresh reply afterwards makes it 1, so the dialog closes again only after six more
            // messages.
            if (postnum == 7) {
                mActivity.dismissLoadingDialog();
                postnum = 0;
            }
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext,
                            getString(R.string.msg_network));
                    break;
                case 1: {// 图片轮播
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    ImgPlayReception bean = gson.fromJson(json, ImgPlayReception.class);
                    // Only STATUS_OK updates the banner, and only with a non-empty list, so an
                    // empty reply keeps the previous images. STATUS_NO shows the server message;
                    // any other status is ignored.
                    if (bean.status.equals(Constants.STATUS_OK)) {

                        List<ImgPlayReception.Data> dataList = bean.data;
                        if (dataList.size() != 0) {
                            ArrayList<String> mImageUrl = new ArrayList<>();
                            ArrayList<String> mImageText = new ArrayList<>();
                            // Builds two lists in step, image URL and title at the same index, for
                            // initCycleView.
                            for (int i = 0; i < dataList.size(); i++) {
                                ImgPlayReception.Data datas = dataList.get(i);
                                mImageUrl.add(datas.imgUrl);
                                mImageText.add(datas.title);
                            }
                            initCycleView(mImageUrl, mImageText);
                        }

                    } else if (bean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                }
                break;
                case 2: {// 最新文件

                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    FileReception fileBean = gson.fromJson(json, FileReception.class);
                    if (fileBean.status.equals(Constants.STATUS_OK)) {
                        List<FileReception.FileData.Lists> dataList = fileBean.data.list;
                        // The server's index is stored unchanged and sent by this section's next
                        // refresh.
                        fileIndex = fileBean.data.index;
                        // An empty list hides the whole section. The break exits the switch,
                        // skipping the item loop.
                        if (dataList.size() == 0) {
                            view_file.setVisibility(View.GONE);
                            break;
                        }
                        view_file.setVisibility(View.VISIBLE);
                        // Only the first two items are shown and any more are ignored. After a
                        // one-item reply, the second row keeps its earlier text, image and click
                        // target.
                        for (int i = 0; i < dataList.size(); i++) {
                            switch (i) {
                                case 0:
                                    FileReception.FileData.Lists datas1 = dataList.get(i);
                                    tv_file_content1.setText(datas1.title);
                                    tv_file_date1.setText(datas1.columnName + "    " + datas1.createTime);
                                    ImageOptionsUtils.setImage(datas1.icon, img_content1);
                                    // A new listener replaces the old one, so a click opens the
                                    // item from the latest reply through FileMsg.
                                    btn_file1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileMsg(datas1);
                                        }
                                    });
                                    break;
                                case 1:
                                    FileReception.FileData.Lists datas2 = dataList.get(i);
                                    ImageOptionsUtils.setImage(datas2.icon, img_content2);
                                    tv_file_content2.setText(datas2.title);
                                    tv_file_date2.setText(datas2.columnName + "    " + datas2.createTime);
                                    btn_file2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileMsg(datas2);
                                        }
                                    });
                                    break;
                            }
                        }
                    } else if (fileBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, fileBean.msg);
                    }
                }
                break;
                case 3: {//最新动态
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    // Dynamic replies reuse FileReception and FileMsg from the file section; only
                    // the target views and the stored index differ.
                    FileReception dynamicBean = gson.fromJson(json, FileReception.class);
                    if (dynamicBean.status.equals(Constants.STATUS_OK)) {
                        List<FileReception.FileData.Lists> dataList = dynamicBean.data.list;
                        // Stored unchanged, like fileIndex, and sent by the next dynamic refresh.
                        dynamicIndex = dynamicBean.data.index;
                        if (dataList.size() == 0) {
                            view_dynamic.setVisibility(View.GONE);
                            break;
                        }
                        view_dynamic.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dataList.size(); i++) {
                            switch (i) {
                                case 0:
                                    FileReception.FileData.Lists dynamic1 = dataList.get(i);
                                    tv_dynamic_content1.setText(dynamic1.title);
                                    tv_dynamic_date1.setText(dynamic1.columnName + "    " + dynamic1.createTime);
                                    ImageOptionsUtils.setImage(dynamic1.icon, img_dynamic1);
                                    btn_dynamic1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileMsg(dynamic1);
                                        }
                                    });
                                    break;
                                case 1:
                                    FileReception.FileData.Lists dynamic2 = dataList.get(i);
                                    ImageOptionsUtils.setImage(dynamic2.icon, img_dynamic2);
                                    tv_dynamic_content2.setText(dynamic2.title);
                                    tv_dynamic_date2.setText(dynamic2.columnName + "    " + dynamic2.createTime);
                                    btn_dynamic2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileMsg(dynamic2);
                                        }
                                    });
                                    break;
                            }
                        }
                    } else if (dynamicBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, dynamicBean.msg);
                    }
                }

                break;
                case 4: {//热点问题
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    HotReception hotBean = gson.fromJson(json, HotReception.class);
                    if (hotBean.status.equals(Constants.STATUS_OK)) {
                        List<HotReception.HotData> dataList = hotBean.data;
                        // Unlike the file and dynamic replies, the index is read from the top
                        // level of HotReception, not from its data.
                        hotIndex = hotBean.index;
                        if (dataList.size() == 0) {
                            view_hot.setVisibility(View.GONE);
                            break;
                        }
                        view_hot.setVisibility(View.VISIBLE);
                        // Up to three questions fill rows 1 to 3, each made visible when filled.
                        // Rows past the list length keep whatever visibility and content they
                        // already had.
                        for (int i = 0; i < dataList.size(); i++) {
                            HotReception.HotData datas = dataList.get(i);
                            switch (i) {
                                case 0:

                                    rl_hot_1.setVisibility(View.VISIBLE);
                                    ImageOptionsUtils.setSamll(datas.ask_photo, iv_samll1);
                                    tv_name1.setText(datas.ask_name);
                                    // ask_vip "1" shows the badge. Any other value hides it with
                                    // INVISIBLE, which keeps its space in the row.
                                    if (datas.ask_vip.equals("1")) {
                                        isvip1.setVisibility(View.VISIBLE);
                                    } else {
                                        isvip1.setVisibility(View.INVISIBLE);
                                    }
                                    // The view count is the raw see_num followed by the see_num
                                    // string resource.
                                    seeknum1.setText(datas.see_num + getString(R.string.see_num));
                                    tv_content1.setText(datas.title);
                                    btn_quset1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the question in this row through HOTMsg, using
                                            // the item captured for this reply.
                                            HOTMsg(datas);

                                        }
                                    });
                                    break;
                                case 1:
                                    rl_hot_2.setVisibility(View.VISIBLE);

                                    ImageOptionsUtils.setSamll(datas.ask_photo, iv_samll2);
                                    tv_name2.setText(datas.ask_name);
                                    if (datas.ask_vip.equals("1")) {
                                        isvip2.setVisibility(View.VISIBLE);
                                    } else {
                                        isvip2.setVisibility(View.INVISIBLE);
                                    }
                                    seeknum2.setText(datas.see_num + getString(R.string.see_num));
                                    tv_content2.setText(datas.title);
                                    btn_quset2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HOTMsg(datas);
                                        }
                                    });
                                    break;
                                case 2:
                                    rl_hot_3.setVisibility(View.VISIBLE);

                                    ImageOptionsUtils.setSamll(datas.ask_photo, iv_samll3);
                                    tv_name3.setText(datas.ask_name);
                                    if (datas.ask_vip.equals("1")) {
                                        isvip3.setVisibility(View.VISIBLE);
                                    } else {
                                        isvip3.setVisibility(View.INVISIBLE);
                                    }
                                    seeknum3.setText(datas.see_num + getString(R.string.see_num));
                                    tv_content3.setText(datas.title);
                                    btn_quset3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HOTMsg(datas);
                                        }
                                    });
                                    break;
                            }
                        }
                    } else if (hotBean.status.equals(Constants.STATUS_NO)) {
                        // STATUS_NO hides the whole hot section, while the file and dynamic
                        // sections are left as they are in that case.
                        view_hot.setVisibility(View.GONE);
                        ToasUtils.showToast(mContext, hotBean.msg);
                    }
                }
                break;

                case 5: {//培训课件

                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PdfReception pdfBean = gson.fromJson(json, PdfReception.class);
                    if (pdfBean.status.equals(Constants.STATUS_OK)) {
                        List<PdfReception.PdfData.Lists> dataList = pdfBean.data.list;
                        // The stored index is one more than the reply's; for example, a reply
                        // index of 2 makes the next refresh send 3.
                        coursewareIndex = pdfBean.data.index + 1;
                        if (dataList.size() == 0) {
                            view_courseware.setVisibility(View.GONE);
                            break;
                        }
                        view_courseware.setVisibility(View.VISIBLE);

                        for (int i = 0; i < dataList.size(); i++) {
                            switch (i) {
                                case 0:
                                    final PdfReception.PdfData.Lists courseware1 = dataList.get(i);
                                    tv_courseware_content1.setText(courseware1.title);
                                    tv_courseware_date1.setText(courseware1.columnName + "    " + courseware1.createTime);
                                    ImageOptionsUtils.setImage(courseware1.icon, img_courseware1);
                                    // HomeFragment.this is needed because the local courseware1
                                    // shadows the field of the same name inside this case.
                                    HomeFragment.this.courseware1.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Opens this courseware item through Hourseware, which
                                            // sends its detail request.
                                            Hourseware(courseware1);

                                        }
                                    });

                                    break;

                                case 1:
                                    final PdfReception.PdfData.Lists courseware2 = dataList.get(i);
                                    ImageOptionsUtils.setImage(courseware2.icon, img_courseware2);
                                    tv_courseware_content2.setText(courseware2.title);
                                    tv_courseware_date2.setText(courseware2.columnName + "    " + courseware2.createTime);
                                    HomeFragment.this.courseware2.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Hourseware(courseware2);

                                        }
                                    });

                                    break;
                            }
                        }
                    } else if (pdfBean.status.equals(Constants.STATUS_NO)) {
                        // STATUS_NO hides the courseware section and shows the server message.
                        view_courseware.setVisibility(View.GONE);
                        ToasUtils.showToast(mContext, pdfBean.msg);
                    }
                }

                break;

                case 6: {//主页菜单
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    HomeMenu homebean = gson.fromJson(json, HomeMenu.class);
                    if (homebean.status.equals(Constants.STATUS_OK)) {
                        // A fresh list replaces menu1, so onItemClick looks positions up in the
                        // same data just given to the adapter.
                        menu1 = new ArrayList<>();
                        menu1.addAll(homebean.data);
                        menuItemAdapter.upData(menu1);
                    } else {
                        ToasUtils.showToast(mContext, homebean.msg);
                    }
                }

                break;
                case 7: {//视频
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    HotVideoListBean hotVideoListBean = gson.fromJson(json, HotVideoListBean.class);
                    if (hotVideoListBean.status.equals(Constants.STATUS_OK)) {
                        // Declared final so the click listeners can read it. Each listener fetches
                        // its item from this reply's list by the fixed index 0, 1 or 2.
                        final List<HotVideoListBean.DataBean.ListBean> videoList = hotVideoListBean.getData().getList();
                        if (videoList.size() == 0) {
                            view_video.setVisibility(View.GONE);
                            break;
                        }
                        view_video.setVisibility(View.VISIBLE);
                        // Up to three videos are shown, with the thumbnail itself as the click
                        // target; extra items are ignored.
                        for (int i = 0; i < videoList.size(); i++) {
                            switch (i) {
                                case 0:
                                    ImageOptionsUtils.setImage(videoList.get(0).getIcon(), img_video_content1);
                                    img_video_content1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            HotVideoDetail(videoList.get(0));
                                        }
                                    });
                                    tv_video_content1.setText(videoList.get(0).getTitle());
                                    break;
                                case 1:
                                    ImageOptionsUtils.setImage(videoList.get(1).getIcon(), img_video_content2);
                                    img_video_content2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            HotVideoDetail(videoList.get(1));
                                        }
                                    });
                                    tv_video_content2.setText(videoList.get(1).getTitle());
                                    break;
                                case 2:
                                    ImageOptionsUtils.setImage(videoList.get(2).getIcon(), img_video_content3);
                                    img_video_content3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            HotVideoDetail(videoList.get(2));
                                        }
                                    });
                                    tv_video_content3.setText(videoList.get(2).getTitle());
                                    break;
                            }
                        }
                    } else {
                        // Any non-OK status shows the server message and leaves the video section
                        // unchanged.
                        ToasUtils.showToast(mContext, hotVideoListBean.msg);
                    }
                }
                break;
            }
        }
    };


    /**
     * Shows the loading dialog, then requests video details with the item's vId and type "1". The
     * reply comes back as code 3 on msgHandler, which opens the player.
     */
    private void HotVideoDetail(HotVideoListBean.DataBean.ListBean data) {
        mActivity.showLoadingDialog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("vId", data.getVId());
        map.put("type", "1");
        // A column flag of "0" sends through JsonUtil; any other value goes through
        // JsonLoginUtils.
        if (data.getColumnCJuri().equals("0")) {
            new JsonUtil(mContext).runPost(Constants.VIDEODETAIL_URL, msgHandler, 3, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.VIDEODETAIL_URL, msgHandler, 3, map);
        }
    }

    /**
     * 文件跳转
     */
    private void FileMsg(final FileReception.FileData.Lists data) {
        // Shows the dialog and requests the item's page by its aId. The reply is code 1 on
        // msgHandler, which opens the returned URL in the web view screen.
        mActivity.showLoadingDialog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("aId", data.aId);
        // Same routing as for videos: flag "0" uses JsonUtil and any other value uses
        // JsonLoginUtils.
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        }
    }

    /**
     * 热点问题进入
     */
    private void HOTMsg(HotReception.HotData data) {
        // Builds the lookup from the item's ids and type. Type "1" also asks for the first 10
        // entries starting at offset 0.
        String q_id = data.q_id;
        String ask_id = data.ask_id;
        String query_type = data.type;
        HashMap<String, String> map = new HashMap<>();
        map.put("q_id", q_id);
        map.put("ask_id", ask_id);
        map.put("query_type", query_type);
        if (query_type.equals("1")) {
            map.put("startNum", "0");
            map.put("showNum", "10");
        }
        // identity comes from preferences and is an empty string when nothing is stored.
        map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity", ""));
        // Lookup and loading are handled by DisabuseHttp. On success type "1" opens
        // DisabuseMsgAllActivity, other types DisabuseMsgActivity.
        DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
        http.setDisabiserListener(new DisAbiserListener() {
            @Override
            public void susseed(DisabuseMsg bean) {
                // The callback may arrive after detachment; no screen is opened then.
                if (!isAdded()) return;
                // The fetched bean and the three lookup values go to the next screen under the
                // keys "bean", "q_id", "query_type" and "ask_id".
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putString("q_id", q_id);
                bundle.putString("query_type", query_type);
                bundle.putString("ask_id", ask_id);
                ((MainFragmentActivity) getActivity()).openActivity(query_type.equals("1") ? DisabuseMsgAllActivity.class : DisabuseMsgActivity.class, bundle);
            }
        });
        http.runMsg();
    }

    /**
     * 课件跳转
     */
    private void Hourseware(PdfReception.PdfData.Lists data) {
        // Requests courseware details by pId with reply code 2. Because "0".equals is used, a null
        // flag also routes to JsonLoginUtils.
        mActivity.showLoadingDialog(true);
        HashMap<String, String> map = new HashMap<>(16);
        map.put("pId", data.pId);
        if ("0".equals(data.columnCJuri)) {
            new JsonUtil(mContext).runPost(Constants.DETAILS_URL, msgHandler,
                    2, map);
        } else {
            new JsonLoginUtils(mContext).runPost(
                    Constants.DETAILS_URL, msgHandler, 2, map);
        }
    }

    /**
     * Second handler, for detail requests started by item clicks: what 1 file page, 2 courseware
     * page, 3 video details, 0 network error.
     */
    private Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies after detachment are dropped, and the loading dialog is left as it is.
            if (!isAdded()) return;
            // Each reply, including a network error, closes the dialog that the item click opened.
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext,
                            getString(R.string.msg_network));
                    break;
                case 1: {// 最新文件
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    WebBean bean = gson.fromJson(json, WebBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        // The reply's data is the page URL; an empty URL opens nothing and shows
                        // no message.
                        String url = bean.data;
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ((MainFragmentActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (bean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                }
                break;
                case 2: {
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    WebBean bean1 = gson.fromJson(json, WebBean.class);
                    if (bean1.status.equals(Constants.STATUS_OK)) {
                        String url = bean1.data;
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            // Courseware replies also pass their title to the web view screen,
                            // which file replies do not.
                            bundle.putString("title", bean1.title);
                            ((MainFragmentActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (bean1.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, bean1.msg);
                    }
                }
                break;

                case 3: {
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    VideoDetailBean videoDetailBean = gson.fromJson(json, VideoDetailBean.class);
                    if (videoDetailBean.status.equals(Constants.STATUS_OK)) {
                        // The video object from the detail reply goes to the player as a
                        // Serializable under "bean".
                        VideoDetailBean.Video video = videoDetailBean.data.video;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", video);
                        ((BaseActivity) getActivity()).openActivity(VideoPlayActivity.class, bundle);
                    } else {
                        ToasUtils.showToast(mContext, videoDetailBean.msg);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that findViewbyIds registered on the host activity.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);

    }

}
