/*
 * Hosts the main screen: four bottom tabs and a central question button, each swapping fragments
 * in fl_content through switchContent, which hides the current fragment and then adds or shows the
 * target. onCreate fixes the order: views, preferences and the login receiver come first, then the
 * popup, then the fragments, so addFragment finds sp, btnView and ivCurrent ready. ivCurrent
 * tracks the selected tab icon and mCurrentFragment the visible fragment; tab changes clear the
 * old icon, select the new one and update both. Login state comes from shared preferences and from
 * a "login" broadcast, and decides whether the question button opens the answer page, a popup of
 * question options or the login screen.
 */
package com.cydadex.inspec.subject.system.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.login.LoginActivity;
import com.cydadex.inspec.subject.quest.activity.QuestUpActivity;
import com.cydadex.inspec.subject.system.MyApplication;
import com.cydadex.inspec.subject.system.OnMainListener;
import com.cydadex.inspec.subject.system.fragment.AnswerFragment;
import com.cydadex.inspec.subject.system.fragment.DisabuseFragment;
import com.cydadex.inspec.subject.system.fragment.HomeFragment;
import com.cydadex.inspec.subject.system.fragment.MeFragment;
import com.cydadex.inspec.subject.system.fragment.MessageFragment;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspect.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class MainFragmentActivity extends BaseActivity implements OnClickListener {
    private Context mContext;
    private View home_view;

    /**
     * 底部的4个布局控件
     */
    private LinearLayout homeLayout, disabuseLayout, messageLayout, meLayout;

    /**
     * 底部4个布局中的图标
     */
    private ImageView homeImage, disabuseImage, messageImage, meImage, btnView;

    /**
     * 底部4个布局中的标题
     */
    private TextView homeText, disabuseText, messageText, meText;

    private SharedPreferencesUtils sp;

    /**
     * 4个Fragment
     */
    private HomeFragment homeFragment;
    /**
     * mCurrentFragment is the fragment switchContent hides next; it must be non-null before any
     * switch.
     */
    private Fragment disabuseFragment, messageFragment, meFragment, mCurrentFragment, questionFragment;

    private Handler mHandler = new Handler();
    /**
     * isLogin is read from preferences at start and changed afterwards only by the login
     * broadcast.
     */
    private boolean isLogin = false;
    private long exitTime = 0;
    /**
     * ivCurrent is the icon currently shown as selected; it is never null after findViewByIds.
     */
    private ImageView ivCurrent;

    private PopupWindow popupWindow;

    public View contentView;

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // This must run before addFragment, because it creates sp and sets ivCurrent and btnView,
        // all of which addFragment reads.
        findViewByIds();
        home_view = findViewById(R.id.home_view);

        initPopwindow();
        // A single instance is kept for the activity's life; the home listener and the popup
        // options switch to it and cast it to DisabuseFragment.
        disabuseFragment = new DisabuseFragment();
        addFragment();

        // Runtime permission requests exist only from API 23 on, which matches the method's
        // RequiresApi annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            islacksOfPermission();// 检测是都获取权限
        }
        initWeixinSdk();

        // The home_view layer is hidden 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                home_view.setVisibility(View.GONE);
            }
        }, 3000);

        // The client is only built here; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initWeixinSdk() {
        api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APPID, true);
        api.registerApp(Constants.WEIXIN_APPID);
    }


    /**
     * 检查是否可以使用的权限，以便做好相应的处理
     *
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean islacksOfPermission() {
        String permission = "";
        ArrayList<String> needPermissions = new ArrayList<>();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        // Collects every one of the three permissions not yet granted. For example, if only
        // storage is missing, needRequest becomes a one-element array.
        for (int i = 0; i < permissions.length; i++) {
            permission = permissions[i];
            int perPermission = ContextCompat.checkSelfPermission(mContext, permission);
            if (perPermission != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        // A request is made, under code 0x1001, only when something is missing. The user's answer
        // arrives asynchronously, and the method returns false in every case.
        if (needPermissions.size() != 0) {
            String[] needRequest = new String[needPermissions.size()];
            needPermissions.toArray(needRequest);
            requestPermissions(needRequest, 0x1001);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clears the current tab icon first; the tab branches then select the new one and update
        // ivCurrent. The question button clears it only when it switches the content.
        if (v.getId() != R.id.btn_question) ivCurrent.setSelected(false);
        switch (v.getId()) {
            case R.id.ll_home:
                // Home and disabuse reuse the instances created in onCreate, so after the first
                // visit switchContent only shows them.
                switchContent(homeFragment);
                homeImage.setSelected(true);
                ivCurrent = homeImage;

                break;
            case R.id.ll_disabuse:
                switchContent(disabuseFragment);
                disabuseImage.setSelected(true);
                ivCurrent = disabuseImage;
                break;
            case R.id.btn_question:
                // With the stored login flag set and identity "0", a fresh AnswerFragment is
                // shown. ivCurrent is cleared but not reassigned, so no tab icon stays selected.
                if (sp.getBooParam(Constants.ISLOGIN, false)) {
                    if (sp.getStringParam(Constants.IDENTITY, "").equals("0")) {
                        questionFragment = new AnswerFragment();
                        ivCurrent.setSelected(false);
                        switchContent(questionFragment);
                    } else {
                        // For other identities, or with no stored login, the isLogin field
                        // decides: true shows the question popup at the bottom of the window,
                        // false opens LoginActivity.
                        if (isLogin)
                            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        else {
                            Intent in = new Intent(MainFragmentActivity.this, LoginActivity.class);
                            startActivity(in);
                        }
                    }
                } else {
                    if (isLogin)
                        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                    else {
                        Intent in = new Intent(MainFragmentActivity.this, LoginActivity.class);
                        startActivity(in);
                    }
                }

                break;
            case R.id.ll_message:
                // Message and me build a new fragment on every tap, so switchContent adds each one
                // to fl_content instead of showing an earlier instance.
                messageFragment = new MessageFragment();
                switchContent(messageFragment);
                messageImage.setSelected(true);
                ivCurrent = messageImage;
                break;
            case R.id.ll_me:
                meFragment = new MeFragment();
                switchContent(meFragment);
                meImage.setSelected(true);
                ivCurrent = meImage;
                break;
            default:
                break;
        }
    }

    /**
     * 添加默认Fragment
     */
    public void addDefaultFragment() {
        // Called once from addFragment, after mCurrentFragment has been set to the home fragment.
        // It adds without hiding anything.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mCurrentFragment).commit();
    }

    /**
     * 切换Fragment
     *
     * @param to 要显示的Fragment
     */
    public void switchContent(Fragment to) {
        // The current fragment is hidden in the same transaction that adds or shows the target.
        // Example: with home visible, the first tap on disabuse runs hide(home).add(disabuse); a
        // later tap on home runs hide(disabuse).show(home).
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //先判断是否被add过
        if (!to.isAdded()) {
            //隐藏当前的Fragment（mCurrentFragment一开始为第一个fragment），add下一个到Activity中
            transaction.hide(mCurrentFragment).add(R.id.fl_content, to).commit();
        } else {
            //隐藏当前的Fragment（mCurrentFragment一开始为第一个fragment），显示下一个
            transaction.hide(mCurrentFragment).show(to).commit();
        }
        // This is updated right away even though commit runs later, so the next switch hides this
        // fragment.
        mCurrentFragment = to;
    }

    /**
     * 初始化布局控件
     */
    private void findViewByIds() {
        homeLayout = (LinearLayout) findViewById(R.id.ll_home);
        disabuseLayout = (LinearLayout) findViewById(R.id.ll_disabuse);
        messageLayout = (LinearLayout) findViewById(R.id.ll_message);
        meLayout = (LinearLayout) findViewById(R.id.ll_me);

        homeImage = (ImageView) findViewById(R.id.img_home);
        disabuseImage = (ImageView) findViewById(R.id.img_disabuse);
        messageImage = (ImageView) findViewById(R.id.img_message);
        meImage = (ImageView) findViewById(R.id.img_me);

        homeText = (TextView) findViewById(R.id.tv_home);
        disabuseText = (TextView) findViewById(R.id.tv_disabuse);
        messageText = (TextView) findViewById(R.id.tv_message);
        meText = (TextView) findViewById(R.id.tv_me);
        btnView = (ImageView) findViewById(R.id.btn_question);


        homeLayout.setOnClickListener(this);
        disabuseLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        btnView.setOnClickListener(this);

        // Home is the initial tab. ivCurrent must point to a real icon, because onClick and the
        // popup listeners call setSelected on it without a check.
        homeImage.setSelected(true);
        homeImage.requestFocus();
        ivCurrent = homeImage;

        sp = new SharedPreferencesUtils(mContext);
        if (sp.getBooParam(Constants.ISLOGIN, false))
            isLogin = true;
        else
            isLogin = false;

        // Registered here and unregistered in onDestroy; the receiver reacts to the action
        // "login".
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * 添加Fragment
     */
    private void addFragment() {
        homeFragment = new HomeFragment();
        // The home fragment can call MainList to open the disabuse tab with the same icon
        // bookkeeping as a tap.
        homeFragment.SetOnMainListener(new OnMainListener() {
            @Override
            public void MainList() {
                ivCurrent.setSelected(false);
                switchContent(disabuseFragment);
                disabuseImage.setSelected(true);
                ivCurrent = disabuseImage;
            }
        });
        messageFragment = new MessageFragment();
        meFragment = new MeFragment();
        mCurrentFragment = homeFragment;
        // Both branches create an AnswerFragment. Only the button image depends on the stored
        // login and identity "0": home_reply in that case, home_question otherwise.
        if (sp.getBooParam(Constants.ISLOGIN, false)
                && sp.getStringParam(Constants.IDENTITY, "").equals("0")) {
            questionFragment = new AnswerFragment();
            btnView.setBackgroundResource(R.mipmap.home_reply);
        } else {
            btnView.setBackgroundResource(R.mipmap.home_question);
            questionFragment = new AnswerFragment();
        }
        // Reselects the home icon and points ivCurrent at it before the home fragment is added as
        // the first visible page.
        ivCurrent.setSelected(false);
        homeImage.setSelected(true);
        ivCurrent = homeImage;
        addDefaultFragment();
    }

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the toast. Example: a press at
        // 10,000 ms sets exitTime to 10,000. A second press at 11,500 gives 1,500 < 2,000 and
        // exits, while one at 12,500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) >= 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
        {
            Toast.makeText(getApplicationContext(),
                    "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis(); // 更新exitTime
        } else {
            finish();
            // Ends the whole process, not just this activity.
            System.exit(0); // 否则退出程序
        }

    }

    @Override
    public int setContentViews() {
        return R.layout.activity_mains;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu,
                                        TextView mTvTitle, View bar) {
        // Hides the title bar supplied by the base activity.
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An image-choose result with RESULT_OK is forwarded to the Handler stored in
        // MyApplication, as message what = 1 carrying the result Intent. If no Handler is set, the
        // result is dropped.
        switch (requestCode) {
            case Constants.REQUEST_CODE_CHOOSE_IMAGE:
                if (resultCode == RESULT_OK) {
                    Handler handler = ((MyApplication) getApplication())
                            .getHandler();
                    if (handler != null) {

                        Message msgs = new Message();

                        msgs.what = 1;

                        msgs.obj = data;

                        handler.sendMessage(msgs);

                    }

                }
        }
        // This runs independently of requestCode: any result equal to HOMERESULT replaces
        // meFragment with a new instance and returns to the home tab.
        switch (resultCode) {
            case HOMERESULT:
                meFragment = new MeFragment();
                ivCurrent.setSelected(false);
                switchContent(homeFragment);
                homeImage.setSelected(true);
                ivCurrent = homeImage;
                break;
        }
    }

    /**
     * 接收登录广播，更新登录状态和提问按钮的图标
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With isLogin true, the flag is set and the button image is chosen from the stored
            // prefs: identity "0" gives home_reply, and any other identity or no stored login
            // gives home_question. With false, only the flag changes and the image stays as it
            // was.
            if (intent.getAction().equals("login")) {
                if (intent.getBooleanExtra("isLogin", false)) {
                    isLogin = true;
                    if (sp.getBooParam(Constants.ISLOGIN, false))
                        if (sp.getStringParam(Constants.IDENTITY, "").equals("0")) {
                            btnView.setBackgroundResource(R.mipmap.home_reply);
                        } else {
                            btnView.setBackgroundResource(R.mipmap.home_question);
                        }
                    else {
                        btnView.setBackgroundResource(R.mipmap.home_question);
                    }
                } else {
                    isLogin = false;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private void initPopwindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_home, null);
        // The popup fills the window and ignores outside touches. In this code, only the close
        // icon and the third and fourth options dismiss it.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        LinearLayout ll_quest1 = (LinearLayout) contentView.findViewById(R.id.ll_quest1);
        LinearLayout ll_quest2 = (LinearLayout) contentView.findViewById(R.id.ll_quest2);
        LinearLayout ll_quest3 = (LinearLayout) contentView.findViewById(R.id.ll_quest3);
        LinearLayout ll_quest4 = (LinearLayout) contentView.findViewById(R.id.ll_quest4);

        ImageView colse = (ImageView) contentView.findViewById(R.id.colse);

        // The first two options start QuestUpActivity with type "1" or "2" and leave the popup
        // open.
        ll_quest1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, QuestUpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                in.putExtras(bundle);
                startActivity(in);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ll_quest2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, QuestUpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                in.putExtras(bundle);
                startActivity(in);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ll_quest3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third and fourth options open disabuse at index 1 or 2: setIndexpost while
                // its firstInit flag is true, otherwise setFragment. Then comes the usual tab
                // switch, followed by dismissal.
                ivCurrent.setSelected(false);
                if (((DisabuseFragment) disabuseFragment).firstInit)
                    ((DisabuseFragment) disabuseFragment).setIndexpost(1);
                else
                    ((DisabuseFragment) disabuseFragment).setFragment(1);
                switchContent(disabuseFragment);
                disabuseImage.setSelected(true);
                ivCurrent = disabuseImage;
                popupWindow.dismiss();
            }
        });

        ll_quest4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCurrent.setSelected(false);
                if (((DisabuseFragment) disabuseFragment).firstInit)
                    ((DisabuseFragment) disabuseFragment).setIndexpost(2);
                else
                    ((DisabuseFragment) disabuseFragment).setFragment(2);
                switchContent(disabuseFragment);
                disabuseImage.setSelected(true);
                ivCurrent = disabuseImage;
                popupWindow.dismiss();
            }
        });

        colse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    private GoogleApiClient client;

    /**
     * Describes this screen as a completed view action for the app indexing API; onStart and
     * onStop each build a fresh one.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("MainFragment Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects before starting the index action; onStop reverses this order, ending the action
        // before disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
