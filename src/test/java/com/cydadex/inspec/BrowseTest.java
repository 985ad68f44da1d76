/*
 * Checks the policy-article screen (PolicyActivity, chosen by a "cid" extra) and the courseware
 * screen (PDFActivity) against the backend tables. It covers rows, tabs, pull-to-refresh, paging,
 * region filter popups, sort order, opening an item in WebviewActivity behind a login check, and
 * failure toasts. Rows are read off the list fragment's inner RecyclerView through list and
 * titles, and each check polls with waitUntil. Tests that need extra rows add them with ids "t1",
 * "t2"… and drop them in a finally block. Tests that remove a table or row put it back the same
 * way, so later tests see the seed data. The class runs on an 800dp-tall screen, and titles reads
 * only rows laid out on it.
 */
package com.cydadex.inspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.home.activity.PDFActivity;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspect.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Jobs 7-12: law, news and courseware lists (tabs, refresh, paging, region filter, sort) and opening an item. */
@Config(qualifiers = "h800dp")
public class BrowseTest extends AppTest {
    /**
     * Seed titles: A1–A4 are listed under CID_FILE, A5–A8 under CID_DYNAMIC, and P1–P5 are the
     * courseware rows, each in seed order.
     */
    private static final String A1 = "国务院关于开展第二次全国污染源普查的通知", A2 = "第二次全国污染源普查方案",
            A3 = "污染源普查产排污系数使用说明", A4 = "普查数据质量控制技术规定", A5 = "北京市部署污染源普查入户调查工作",
            A6 = "石家庄市完成普查清查建库", A7 = "南京市玄武区普查进度通报", A8 = "广州市天河区开展普查数据审核",
            P1 = "工业源普查培训课件", P2 = "农业源普查培训课件", P3 = "生活源普查培训课件", P4 = "普查表填报指南（工业源）",
            P5 = "集中式污染治理设施填报指南";

    private PolicyActivity policy(String cid) {
        return start(PolicyActivity.class, new Intent(app, PolicyActivity.class).putExtra("cid", cid));
    }

    /** The inner RecyclerView of the fragment's PullLoadMoreRecyclerView. */
    private static RecyclerView list(Activity a) {
        // The search is limited to fl_content because tapTab finds another RecyclerView with the
        // same id from the window root.
        ViewGroup pull = a.findViewById(R.id.fl_content).findViewById(R.id.id_recyclerview);
        ViewGroup swipe = (ViewGroup) pull.getChildAt(0);
        // The refresh circle is brought to the front when pulled, so the list may be either child.
        return (RecyclerView) swipe.getChildAt(swipe.getChildAt(0) instanceof RecyclerView ? 0 : 1);
    }

    /** Titles of the rows on screen (none before the list fragment is in). */
    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // Returns empty until the fragment is attached, so polling with waitRows does not fail
        // before the list exists.
        if (a.findViewById(R.id.fl_content).findViewById(R.id.id_recyclerview) == null) return out;
        RecyclerView rv = list(a);
        // texts walks depth-first over visible, non-empty TextViews, so the first one found in
        // each row is taken as its title.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)).get(0));
        return out;
    }

    private static void waitRows(Activity a, String... titles) {
        // Passes only when the visible rows match in both count and order; called with no titles,
        // it waits for an empty list.
        waitUntil("rows " + Arrays.toString(titles), () -> titles(a).equals(Arrays.asList(titles)));
    }

    private static void waitCount(Activity a, int n) {
        // The adapter count includes rows not laid out. The non-empty check first waits for the
        // fragment, since list(a) fails before it is attached.
        waitUntil(n + " rows", () -> !titles(a).isEmpty() && list(a).getAdapter().getItemCount() == n);
    }

    private static void tapTab(Activity a, String name) {
        RecyclerView tabs = a.findViewById(R.id.id_recyclerview);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Clicks every tab whose texts contain the name, without stopping at the first match.
            if (texts(tabs.getChildAt(i)).contains(name)) tabs.getChildAt(i).performClick();
        }
    }

    private static void tapRow(Activity a, int i) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows on screen can be tapped.
        list(a).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private static void click(Activity a, int id) {
        // Clears earlier toasts so a later waitForToast matches a toast raised by this click, not
        // an identical earlier one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_left_msg)).getText().toString();
    }

    /** Taps a row of the open dropdown popup. */
    private void pick(String name) {
        // The popup opens and fills asynchronously, so both its showing state and its rows are
        // awaited.
        waitUntil("popup", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView lv = (ListView) popup.getContentView();
        waitUntil("popup row " + name, () -> texts(lv).contains(name));
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.text);
            if (t.getText().toString().equals(name)) t.performClick();
        }
        // Picking a row must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    /** Drags the list down from its top as a user pulls to refresh, then ends the spinner's move-in animation. */
    private static void pull(Activity a) {
        ViewGroup swipe = (ViewGroup) list(a).getParent();
        long t = SystemClock.uptimeMillis();
        // Touches down at y=5 and moves in 50px steps from 25 to 625 (13 moves), then lifts at
        // 625, a 620px drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 25; y <= 625; y += 50) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 625, 0));
        try {
            // Robolectric draws no frames, so the end of the view animation that asks for the refresh is called here.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            // The refresh spinner is whichever child of the swipe layout is not the RecyclerView.
            end.invoke(swipe.getChildAt(swipe.getChildAt(0) instanceof RecyclerView ? 1 : 0));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private Intent started() {
        Intent[] in = new Intent[1];
        // The one-element array lets the lambda keep the intent; each nextStarted call takes the
        // next started intent off the queue.
        waitUntil("next screen", () -> (in[0] = nextStarted()) != null);
        return in[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) BackendStub.db.get(name);
    }

    /** Adds test-owned rows (key=id, title=title+i) to a seed table; remove them with drop(). */
    private static void add(String name, String key, String cId, String title, int n) {
        for (int i = 1; i <= n; i++) {
            Map<String, Object> m = new HashMap<>();
            // Row i gets id "t"+i, title+i and createTime 2018-01-(10+i). For title "分页动态" and n =
            // 11 that gives "分页动态1" dated 2018-01-11 through "分页动态11" dated 2018-01-21, all with
            // hits "1" and columnCJuri "0".
            String[] kv = {key, "t" + i, "cId", cId, "title", title + i, "createTime", "2018-01-" + (10 + i),
                    "areacode", "000000000000", "hits", "1", "columnCJuri", "0"};
            for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
            table(name).add(m);
        }
    }

    private static void drop(String name) {
        // Removes any row with a value matching "t" followed only by digits, which means the ids
        // add gave. Seed rows must hold no such value.
        table(name).removeIf(r -> r.values().stream().anyMatch(v -> String.valueOf(v).matches("t\\d+")));
    }

    private static void assertWebview(Intent web, String page, String title) {
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The page is checked by the URL's ending only, since the host part comes from the test
        // server's port.
        assertTrue(web.getStringExtra("url").endsWith(page));
        assertEquals(title, web.getStringExtra("title"));
        WebviewActivity w = start(WebviewActivity.class, web);
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
        // WebviewActivity must load the URL from the extra, and a null title extra shows as an
        // empty header.
        assertEquals(title == null ? "" : title, title(w));
    }

    @Test
    public void lawsListShowsRowsSwitchesTabsAndRefreshes() {
        PolicyActivity a = policy(Constants.CID_FILE);
        waitRows(a, A1, A2, A3, A4);
        assertEquals("政策文件", title(a));
        assertTrue(texts(a).containsAll(Arrays.asList("全部", "国家政策", "技术规范", "搜索", "2019-03-02   全国")));
        tapTab(a, "技术规范");
        // The 技术规范 tab lists only A3 and A4 of the file column.
        waitRows(a, A3, A4);
        // "f-tec" is that tab's column id, so the new row appears only after the pull-to-refresh,
        // appended after the seeded rows.
        add("articles", "aId", "f-tec", "新技术规范", 1);
        try {
            pull(a);
            waitRows(a, A3, A4, "新技术规范1");
        } finally {
            drop("articles");
        }
    }

    @Test
    public void newsListLoadsTheNextPage() {
        // 11 added rows plus A5–A8 gives 15. The first page holds 10, scrolling to position 9
        // loads the remaining 5, and scrolling to 14 finds no more pages.
        add("articles", "aId", Constants.CID_DYNAMIC, "分页动态", 11);
        try {
            PolicyActivity a = policy(Constants.CID_DYNAMIC);
            waitCount(a, 10);
            assertEquals("各地动态", title(a));
            assertTrue(texts(a).containsAll(Arrays.asList("全部", "工作部署", "进展通报")));
            assertEquals(Arrays.asList(A5, A6, A7, A8), titles(a).subList(0, 4));
            list(a).scrollToPosition(9);
            waitCount(a, 15);
            list(a).scrollToPosition(14);
            waitForToast("没有更多数据了");
            waitUntil("last row", () -> titles(a).contains("分页动态11"));
            assertEquals(15, list(a).getAdapter().getItemCount());
        } finally {
            drop("articles");
        }
    }

    @Test
    public void filtersByRegionAndSorts() {
        PolicyActivity a = policy(Constants.CID_DYNAMIC);
        waitRows(a, A5, A6, A7, A8);
        click(a, R.id.spinner_date2);
        // The city and county pickers both refuse until a province is chosen.
        waitForToast("请先选择省份");
        click(a, R.id.spinner_date4);
        waitForToast("请先选择省份");
        click(a, R.id.spinner_date);
        pick("江苏省");
        // Only A7 belongs to 江苏省, so it is the sole row.
        waitRows(a, A7);
        click(a, R.id.spinner_date4);
        waitForToast("请先选择市级");
        click(a, R.id.spinner_date2);
        pick("南京市");
        waitRows(a, A7);
        click(a, R.id.spinner_date4);
        pick("鼓楼区");
        // A county with no articles gives the empty toast and a list with no rows, while the three
        // labels stay as picked.
        waitForToast("暂无数据");
        waitRows(a);
        assertTrue(texts(a).containsAll(Arrays.asList("江苏省", "南京市", "鼓楼区")));
        click(a, R.id.spinner_date);
        pick("广东省");
        click(a, R.id.spinner_date4);
        waitForToast("请先选择市级");
        // With the areas table gone, the city request fails with the server-error toast; the table
        // is restored in finally.
        Object areas = BackendStub.db.remove("areas");
        try {
            click(a, R.id.spinner_date2);
            waitForToast("服务器错误");
        } finally {
            BackendStub.db.put("areas", areas);
        }
        // spinner_type clears the region filter: all four rows come back and the labels reset to
        // 省级, 市级 and 县级.
        click(a, R.id.spinner_type);
        waitRows(a, A5, A6, A7, A8);
        assertTrue(texts(a).containsAll(Arrays.asList("省级", "市级", "县级")));
        click(a, R.id.spinner_date3);
        pick("时间");
        // Sorting by time lists A8 first, the reverse of the default order, and sorting by heat
        // restores A5–A8.
        waitRows(a, A8, A7, A6, A5);
        click(a, R.id.spinner_date3);
        pick("热度");
        waitRows(a, A5, A6, A7, A8);
    }

    @Test
    public void opensAnArticleLoginFirstWhereTheColumnAsks() {
        PolicyActivity a = policy(Constants.CID_FILE);
        waitRows(a, A1, A2, A3, A4);
        // Row 2 (A3) needs a login: it toasts and starts no screen, while row 0 opens without one.
        tapRow(a, 2);
        waitForToast("请先登录");
        assertNull(nextStarted());
        tapRow(a, 0);
        // Article intents carry no title extra.
        assertWebview(started(), "/page/articles/a1", null);
        loginAs(USER);
        tapRow(a, 2);
        assertWebview(started(), "/page/articles/a3", null);
    }

    @Test
    public void coursewareListSortsPagesAndSwitchesTabs() {
        // 8 added rows plus P1–P5 gives 13: the first page holds 10 and scrolling to 9 loads the
        // other 3.
        add("pdfs", "pId", Constants.CID_PDF, "分页课件", 8);
        try {
            PDFActivity a = start(PDFActivity.class);
            waitCount(a, 10);
            assertEquals("培训课件", title(a));
            // The courseware screen hides its search button.
            assertEquals(View.GONE, a.findViewById(R.id.btn_srarch).getVisibility());
            assertTrue(texts(a).containsAll(Arrays.asList("全部", "普查培训", "填报指南", "普查培训    2019-03-15")));
            assertEquals(Arrays.asList(P1, P2, P3, P4, P5), titles(a).subList(0, 5));
            list(a).scrollToPosition(9);
            waitCount(a, 13);
            click(a, R.id.spinner_date3);
            pick("时间");
            // Changing the sort reloads from the first page, so the count falls back to 10.
            waitCount(a, 10);
            list(a).scrollToPosition(0);
            waitUntil("by time", () -> titles(a).subList(0, 5).equals(Arrays.asList(P5, P4, P3, P2, P1)));
            click(a, R.id.spinner_date3);
            pick("热度");
            // By heat the order is P1, P2, P4, P3, P5, different from both the default and the
            // time order.
            waitUntil("by heat", () -> titles(a).subList(0, 5).equals(Arrays.asList(P1, P2, P4, P3, P5)));
            tapTab(a, "填报指南");
            waitRows(a, P4, P5);
            add("pdfs", "pId", "p-fill", "新指南", 1);
            pull(a);
            waitRows(a, P4, P5, "新指南1");
        } finally {
            drop("pdfs");
        }
    }

    @Test
    public void opensACoursewareDocumentWithItsTitle() {
        PDFActivity a = start(PDFActivity.class);
        waitRows(a, P1, P2, P3, P4, P5);
        tapRow(a, 2);
        waitForToast("请先登录");
        assertNull(nextStarted());
        tapRow(a, 0);
        // Unlike articles, courseware passes its title, which becomes the web screen's header.
        assertWebview(started(), "/page/pdfs/p1", P1);
    }

    @Test
    public void failuresShowToasts() {
        withBackendDown(() -> {
            policy(Constants.CID_FILE);
            waitForToast("获取数据失败");
            // Reset between the two screens so the second wait needs a toast of its own.
            ShadowToast.reset();
            start(PDFActivity.class);
            waitForToast("获取数据失败");
        });
        // Without the menus table, loading the dynamic column fails with the server-error toast.
        Object menus = BackendStub.db.remove("menus");
        try {
            policy(Constants.CID_DYNAMIC);
            waitForToast("服务器错误");
        } finally {
            BackendStub.db.put("menus", menus);
        }
        PolicyActivity p = policy(Constants.CID_FILE);
        waitRows(p, A1, A2, A3, A4);
        PDFActivity d = start(PDFActivity.class);
        waitRows(d, P1, P2, P3, P4, P5);
        // Removes A4 and P5 from the tables while their rows are still on screen, so tapping them
        // reports missing content; each is put back at the same index to keep the seed order.
        Map<String, Object> a4 = table("articles").remove(3), p5 = table("pdfs").remove(4);
        try {
            tapRow(p, 3);
            waitForToast("内容不存在");
            tapRow(d, 4);
            waitForToast("内容不存在");
        } finally {
            table("articles").add(3, a4);
            table("pdfs").add(4, p5);
        }
        withBackendDown(() -> {
            // Each failure is awaited after ShadowToast.reset, because the same network toast is
            // expected several times in a row.
            pull(p);
            waitForToast("请求数据失败，请重试");
            tapRow(p, 0);
            waitForToast(app.getString(R.string.msg_network));
            ShadowToast.reset();
            pull(d);
            waitForToast(app.getString(R.string.msg_network));
            ShadowToast.reset();
            tapRow(d, 0);
            waitForToast(app.getString(R.string.msg_network));
        });
    }
}
