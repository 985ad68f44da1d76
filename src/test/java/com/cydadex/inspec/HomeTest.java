/*
 * Robolectric tests for the main screen: start-up errors, the home sections fed from
 * BackendStub.db, the four bottom tabs, the Q&A popup, the menu grid that opens each list screen,
 * the cycling image banner, the section refresh buttons, double-back exit, the ad banner on list
 * screens, how list screens handle late replies, and the runtime permission request. home waits
 * until the menu grid has cells and the first content line has text before a test touches the
 * screen. tapMenu finds a grid cell by its text and returns the intent that click started, or null
 * when the entry only toasts. A test that replaces backend tables puts the old values back in
 * finally, so later tests see the normal data.
 */
package com.cydadex.inspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.home.activity.CodeActivity;
import com.cydadex.inspec.subject.home.activity.IndexActiivty;
import com.cydadex.inspec.subject.home.activity.PDFActivity;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.home.activity.UseActivity;
import com.cydadex.inspec.subject.login.LoginActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.system.fragment.DisabuseFragment;
import com.cydadex.inspec.subject.system.fragment.HomeFragment;
import com.cydadex.inspec.subject.system.fragment.MeFragment;
import com.cydadex.inspec.subject.system.fragment.MessageFragment;
import com.cydadex.inspec.subject.video.activity.VideoListActivity;
import com.cydadex.inspec.support.view.imagecycle.ImageCycleView;
import com.cydadex.inspect.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qq.e.ads.banner.BannerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Start, home sections, bottom tabs, menu grid, banner, refresh buttons, back-to-exit, ad banner, permissions. */
public class HomeTest extends AppTest {
    /**
     * Category ids the two PolicyActivity menu entries are expected to pass as the "cid" extra;
     * they are compared as opaque strings.
     */
    private static final String CID_FILE = "511e5e9627724a1eaf02eec7c443b78c", CID_DYNAMIC = "c0837bb09f8c449aa6325aeb6c2a61b3";

    private MainFragmentActivity home() {
        MainFragmentActivity a = main();
        waitUntil("home", () -> ((GridView) a.findViewById(R.id.gv_menu_items)).getChildCount() > 0
                && text(a, R.id.tv_content1).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment shown(MainFragmentActivity a) {
        // Idling first commits pending fragment transactions; the method returns the first visible
        // fragment, or null if none is visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private Intent tapMenu(MainFragmentActivity a, String name) {
        GridView grid = a.findViewById(R.id.gv_menu_items);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells are matched by their text, so the order of the grid does not matter; only
            // cells currently laid out as children are searched.
            if (texts(grid.getChildAt(i)).contains(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                // Null when the click started no activity.
                return nextStarted();
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    @Test
    public void loginPromptOnlyWhenLoggedOutAndStartErrors() {
        MainFragmentActivity out = home();
        out.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        loginAs(USER);
        // home is called again so the prompt is checked after the screen has reloaded for the
        // logged-in user.
        assertEquals(View.GONE, home().findViewById(R.id.tv_login).getVisibility());

        withBackendDown(() -> {
            start(MainFragmentActivity.class);
            waitForToast(app.getString(R.string.msg_network));
        });

        // Map.put returns the previous table, which is kept for the restore; with both tables null
        // the hot and courseware sections hide and a server error toast shows.
        Object questions = BackendStub.db.put("questions", null), pdfs = BackendStub.db.put("pdfs", null);
        try {
            MainFragmentActivity a = start(MainFragmentActivity.class);
            waitUntil("hidden sections", () -> a.findViewById(R.id.view_hot).getVisibility() == View.GONE
                    && a.findViewById(R.id.view_courseware).getVisibility() == View.GONE);
            assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        } finally {
            BackendStub.db.put("questions", questions);
            BackendStub.db.put("pdfs", pdfs);
        }
    }

    @Test
    public void bottomTabsAndPopupQaEntries() {
        MainFragmentActivity a = home();
        // Each pair holds a tab's container and its icon, and the order ends on the home tab;
        // every click must show the matching fragment and select its icon.
        int[][] tabs = {{R.id.ll_disabuse, R.id.img_disabuse}, {R.id.ll_message, R.id.img_message},
                {R.id.ll_me, R.id.img_me}, {R.id.ll_home, R.id.img_home}};
        Class<?>[] fragments = {DisabuseFragment.class, MessageFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i][0]).performClick();
            assertEquals(fragments[i], shown(a).getClass());
            assertTrue(a.findViewById(tabs[i][1]).isSelected());
        }

        loginAs(USER);
        MainFragmentActivity user = home();
        // Entries 1 and 2 are the ll_quest3 and ll_quest4 popup items, found through the
        // activity's contentView field; each one closes the popup and opens the Q&A tab with the
        // cursor under tab 1 or tab 2.
        for (int entry : new int[]{1, 2}) {
            user.findViewById(R.id.btn_question).performClick();
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
            user.contentView.findViewById(entry == 1 ? R.id.ll_quest3 : R.id.ll_quest4).performClick();
            assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
            DisabuseFragment qa = (DisabuseFragment) shown(user);
            ViewGroup bar = qa.getView().findViewById(R.id.ll_disabuse_tab);
            assertEquals(View.VISIBLE, bar.getChildAt(entry).findViewById(R.id.cursor).getVisibility());
            assertTrue(user.findViewById(R.id.img_disabuse).isSelected());
        }
    }

    @Test
    public void menuGridOpensEachScreenByName() {
        MainFragmentActivity a = home();
        assertTrue(texts(a.findViewById(R.id.gv_menu_items)).containsAll(Arrays.asList("指标详解", "系数查询", "在线测试")));
        // Each row holds a menu name, the activity it must open and the expected "cid" extra,
        // which is null when the intent carries none.
        Object[][] entries = {{"指标详解", IndexActiivty.class, null}, {"政策文件", PolicyActivity.class, CID_FILE},
                {"培训课件", PDFActivity.class, null}, {"视频讲解", VideoListActivity.class, null},
                {"代码字典", CodeActivity.class, null}, {"软件使用", UseActivity.class, null},
                {"各地动态", PolicyActivity.class, CID_DYNAMIC}};
        for (Object[] e : entries) {
            Intent next = tapMenu(a, (String) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            assertEquals(e[2], next.getStringExtra("cid"));
        }
        // These two entries start nothing and only show a toast.
        assertNull(tapMenu(a, "系数查询"));
        assertEquals("正在升级", ShadowToast.getTextOfLatestToast());
        assertNull(tapMenu(a, "在线测试"));
        assertEquals("近期上线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bannerShowsTheBackendImagesInTurn() {
        MainFragmentActivity a = home();
        ImageCycleView banner = a.findViewById(R.id.ad_view);
        // The banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) BackendStub.db.get("banners");
        waitUntil("banner", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(rows.size(), pager.getAdapter().getCount());
        assertTrue(texts(banner).contains(rows.get(0).get("title")));
        ImageView first = (ImageView) pager.getChildAt(0);
        String url = "http://" + Constants.IP + rows.get(0).get("imgUrl");
        waitUntil("banner image", () -> first.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
                .findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
                .contains(((BitmapDrawable) first.getDrawable()).getBitmap()));
        // Moving the main looper clock on by four seconds is expected to advance the pager from
        // item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(banner).contains(rows.get(1).get("title")));
    }

    @Test
    public void refreshButtonsFetchTheNextBatch() {
        MainFragmentActivity a = home();
        waitUntil("sections", () -> text(a, R.id.tv_courseware_content1).length() > 0
                && text(a, R.id.tv_dynamic_content1).length() > 0 && text(a, R.id.tv_file_content1).length() > 0);
        assertEquals("产排污系数选取疑问", text(a, R.id.tv_content1));
        assertEquals("普查数据质量控制技术规定", text(a, R.id.tv_file_content1));
        assertEquals("广州市天河区开展普查数据审核", text(a, R.id.tv_dynamic_content1));
        assertEquals("工业源普查培训课件", text(a, R.id.tv_courseware_content1));
        // All four refresh buttons are clicked before waiting, and each section must then show its
        // next batch; the Q&A section is checked on two lines.
        for (int id : new int[]{R.id.img_refurbish1, R.id.img_refurbish2, R.id.img_dynamic_refurbish, R.id.img_courseware_refurbish}) {
            a.findViewById(id).performClick();
        }
        waitUntil("next batches", () -> text(a, R.id.tv_content1).equals("非道路移动机械怎么统计？")
                && text(a, R.id.tv_content2).equals("散养户需要调查吗？")
                && text(a, R.id.tv_file_content1).equals("第二次全国污染源普查方案")
                && text(a, R.id.tv_dynamic_content1).equals("石家庄市完成普查清查建库")
                && text(a, R.id.tv_courseware_content1).equals("普查表填报指南（工业源）"));
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() {
        MainFragmentActivity a = home();
        // The first back press only toasts; a second one within two seconds calls System.exit.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The security manager turns System.exit into a SecurityException that carries its status;
        // the empty checkPermission lets installing it and every other check pass, and finally
        // removes it again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The screen is finishing as well, so finish runs before the exit call.
        assertTrue(a.isFinishing());
    }

    @Test
    public void listScreensAddTheAdBannerAndWorkOn() {
        MainFragmentActivity a = home();
        // Each row holds a menu name and a tab label that the opened screen must show.
        Object[][] screens = {{"指标详解", "工业源"}, {"政策文件", "国家政策"}, {"培训课件", "普查培训"},
                {"视频讲解", "培训视频"}, {"代码字典", "行业代码"}, {"软件使用", "操作指南"}};
        for (Object[] s : screens) {
            Intent intent = tapMenu(a, (String) s[0]);
            Activity screen = start(classOf(intent), intent);
            ViewGroup ads = screen.findViewById(R.id.bannerContainer);
            // The ad BannerView is expected as the last child of bannerContainer.
            assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof BannerView);
            waitUntil(s[0] + " tabs", () -> texts(screen).contains(s[1]));
        }
    }

    @Test
    public void listScreensTakeTabsThatComeWhileAwayAndDropListsThatComeAfterLeaving() {
        MainFragmentActivity a = home();
        for (String name : new String[]{"指标详解", "政策文件", "培训课件", "视频讲解", "代码字典", "软件使用"}) {
            Intent intent = tapMenu(a, name);
            List<ActivityController<Activity>> c = new ArrayList<>();
            // The screen is paused, has its state saved and is stopped inside repliesAfter, so its
            // tab reply arrives while it is stopped; after resuming it must still show its tabs.
            repliesAfter(() -> c.add(screen(classOf(intent), intent).pause().saveInstanceState(new Bundle()).stop()));
            FragmentActivity s = (FragmentActivity) c.get(0).start().resume().get();
            RecyclerView tabs = s.findViewById(R.id.id_recyclerview);
            waitUntil(name + " tabs", () -> tabs.getChildCount() > 1
                    && s.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
            // The screen is destroyed right after a tab click, so the list reply for that tab
            // comes after the screen is gone; the test passes if nothing is thrown.
            repliesAfter(() -> {
                tabs.getChildAt(1).performClick();
                c.get(0).pause().stop().destroy();
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void asksForMissingPermissionsAtStart() {
        // With nothing granted, start-up asks for all three permissions under request code 0x1001.
        ShadowActivity.PermissionsRequest request = shadowOf(start(MainFragmentActivity.class)).getLastRequestedPermission();
        assertEquals(0x1001, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // After READ_PHONE_STATE is granted, only the two missing permissions are requested; once
        // all three are granted, no request is made and the result is null.
        request = shadowOf(start(MainFragmentActivity.class)).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(shadowOf(start(MainFragmentActivity.class)).getLastRequestedPermission());
    }
}
