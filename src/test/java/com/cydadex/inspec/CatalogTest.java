/*
 * Robolectric tests that drive the index-table, code-dictionary and software-manual screens
 * against the map of in-memory tables in BackendStub.db, checking lists, searches, tab switches,
 * paging, detail navigation and error toasts. Each test seeds any extra rows through addRows and
 * row, starts an activity, and then waits until adapter item counts match, because the lists fill
 * only after the screen has started. The static helpers do the rest of the work: they find the
 * current tab's fragment, dig the RecyclerView out of its pull-to-load wrapper, scroll a row into
 * view before clicking it, and type into a search box followed by an Enter press. opened hands
 * back the next started Intent, so a test can check its extras and then start that screen itself.
 */
package com.cydadex.inspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydadex.inspec.subject.cord.activity.CodeTreeActivity;
import com.cydadex.inspec.subject.cord.activity.CordListActivity;
import com.cydadex.inspec.subject.home.activity.CodeActivity;
import com.cydadex.inspec.subject.home.activity.IndexActiivty;
import com.cydadex.inspec.subject.home.activity.UseActivity;
import com.cydadex.inspec.subject.index.activity.IndexListActivity;
import com.cydadex.inspec.subject.index.bean.IndexListBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspect.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Index tables, the code dictionary and the software manuals (jobs 13-18). */
public class CatalogTest extends AppTest {

    @Test
    public void indexTablesListSearchTabsAndPaging() {
        // Ten extra tables are added for paging: the third tab is expected to show a first page of
        // 10 rows and 11 once the next page has loaded.
        addRows("indexTables", 10, i -> row("tId", "pt" + i, "cId", "i-liv", "tNum", "P" + i, "tName", "分页表" + i));
        IndexActiivty a = start(IndexActiivty.class);
        RecyclerView rv = shown(a, 2);
        assertTrue(texts(a).containsAll(Arrays.asList("指标详解", "工业源", "农业源", "生活源", "G101-1", "工业企业基本情况", "G102")));
        // Search results replace the rows in the same list, so rv can be reused and is checked for
        // 1 hit and then for 0 hits.
        search(a, "废水", rv, 1);
        assertTrue(texts(a).contains("工业企业废水治理与排放情况"));
        search(a, "无此表", rv, 0);
        waitForToast("暂无数据");
        // An activity-level lookup of id_recyclerview returns the tab strip, while shown looks up
        // the same id inside the fragment's view.
        tap(tabs(a), 1);
        assertTrue(texts(shown(a, 1)).contains("规模畜禽养殖场基本情况"));
        tap(tabs(a), 2);
        pageThrough(shown(a, 10), 11);
    }

    @Test
    public void indexEntryOpensItsExplanationAndNeedsLoginWhenGated() {
        IndexActiivty a = start(IndexActiivty.class);
        // Tapping the first table passes it to the entry list as the serialized "bean" extra.
        tap(shown(a, 2), 0);
        Intent open = opened(IndexListActivity.class);
        assertEquals("t-g101", ((IndexListBean.Lists) open.getSerializableExtra("bean")).tId);
        IndexListActivity list = start(IndexListActivity.class, open);
        // The id sits on the pull-to-load wrapper, not on the list itself, so inner is needed to
        // reach the RecyclerView.
        RecyclerView rv = inner(list.findViewById(R.id.id_recyclerview));
        waitUntil("entries", () -> rows(rv) == 3);
        assertTrue(texts(list).containsAll(Arrays.asList("指标详解", "工业企业基本情况", "统一社会信用代码", "行业类别", "正常生产时间")));
        tap(rv, 0);
        assertWebPage(opened(WebviewActivity.class), "/page/indexEntries/ie-1");
        // The third entry is gated: while logged out the tap only toasts and starts nothing, and
        // after loginAs the same tap opens its page.
        tap(rv, 2);
        waitForToast("请先登录");
        assertNull(nextStarted());
        loginAs(USER);
        tap(rv, 2);
        assertWebPage(opened(WebviewActivity.class), "/page/indexEntries/ie-3");
    }

    @Test
    public void indexErrors() {
        // This activity fails its first load and has no list, so a second one is started for the
        // search check.
        withBackendDown(() -> {
            start(IndexActiivty.class);
            waitForToast("获取数据失败");
        });
        IndexActiivty a = start(IndexActiivty.class);
        RecyclerView tables = shown(a, 2);
        withBackendDown(() -> {
            // A failing search leaves the two rows already shown in place and only toasts.
            search(a, "", tables, 2);
            waitForToast("请求数据失败，请重试");
        });
        addRows("indexEntries", 1, i -> row("iId", "gone", "tId", "t-own", "iName", "已删除的指标", "columnCJuri", "0"));
        // Lists is a non-static inner class, so it needs an IndexListBean instance to be created;
        // the bean is built by hand because no screen opened this list.
        IndexListBean.Lists bean = new IndexListBean().new Lists();
        bean.tId = "t-own";
        bean.tName = "自建表";
        IndexListActivity list = start(IndexListActivity.class, new Intent(app, IndexListActivity.class).putExtra("bean", bean));
        RecyclerView rv = inner(list.findViewById(R.id.id_recyclerview));
        waitUntil("entry", () -> rows(rv) == 1);
        // The entry is removed from the backend after it is listed, so the tap asks for a row that
        // no longer exists and gets the not-found toast.
        table("indexEntries").removeIf(e -> "gone".equals(e.get("iId")));
        tap(rv, 0);
        waitForToast("内容不存在");
        // The same tap with the backend failing shows the network message resource instead.
        withBackendDown(() -> {
            tap(rv, 0);
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    @Test
    public void codeTablesListSearchTabsAndPaging() {
        // Ten extra code tables are added: the second tab is expected to show 10 rows first and 11
        // after paging.
        addRows("codeTables", 10, i -> row("tId", "pc" + i, "cId", "c-area", "tNum", "Q" + i, "tName", "分页代码表" + i));
        CodeActivity a = start(CodeActivity.class);
        RecyclerView rv = shown(a, 1);
        assertTrue(texts(a).containsAll(Arrays.asList("代码字典", "行业代码", "区划代码", "通用代码", "GB/T 4754", "国民经济行业分类")));
        search(a, "行业", rv, 1);
        search(a, "无此表", rv, 0);
        waitForToast("暂无数据");
        tap(tabs(a), 1);
        RecyclerView area = shown(a, 10);
        assertTrue(texts(area).contains("行政区划代码"));
        pageThrough(area, 11);
        // A failing search keeps all 11 loaded rows and only toasts.
        withBackendDown(() -> {
            search(a, "行政", area, 11);
            waitForToast("请求数据失败，请重试");
        });
    }

    @Test
    public void generalCodesStripOpensItsCodeList() {
        CodeActivity a = start(CodeActivity.class);
        shown(a, 1);
        // The tv_tongji strip in the list fragment opens the code list directly, carrying a fixed
        // table id in its bean.
        fragmentView(a).findViewById(R.id.tv_tongji).performClick();
        Intent open = opened(CordListActivity.class);
        IndexListBean.Lists bean = (IndexListBean.Lists) open.getSerializableExtra("bean");
        assertEquals("cace2f4bb4704b9eb67b55a90373db45", bean.tId);
        CordListActivity list = start(CordListActivity.class, open);
        waitUntil("codes", () -> rows(inner(list.findViewById(R.id.id_recyclerview))) == 2);
        assertTrue(texts(list).containsAll(Arrays.asList("代码字典", "通用代码", "计量单位代码", "受纳水体代码")));
    }

    @Test
    public void codeTreeExpandsNodesAndSearches() {
        CodeActivity a = start(CodeActivity.class);
        tap(shown(a, 1), 0);
        CordListActivity list = start(CordListActivity.class, opened(CordListActivity.class));
        RecyclerView entries = inner(list.findViewById(R.id.id_recyclerview));
        waitUntil("entries", () -> rows(entries) == 1);
        assertTrue(texts(list).containsAll(Arrays.asList("国民经济行业分类", "行业分类代码表")));
        // An entry opens the tree with its iId and its columnCJuri gate as string extras.
        tap(entries, 0);
        Intent open = opened(CodeTreeActivity.class);
        assertEquals("ce-trade", open.getStringExtra("iId"));
        assertEquals("0", open.getStringExtra("columnCJuri"));
        CodeTreeActivity tree = start(CodeTreeActivity.class, open);
        RecyclerView rv = tree.findViewById(R.id.recyclerview);
        // The adapter stays null until the first reply arrives, and rows would then throw, so it
        // is checked first.
        waitUntil("top level", () -> rv.getAdapter() != null && rows(rv) == 2);
        assertTrue(texts(tree).containsAll(Arrays.asList("制造业", "C", "电力、热力、燃气及水生产和供应业", "D")));
        // Tapping top row 0 inserts its two children below it (2 to 4 rows), tapping row 1 adds
        // two grandchildren (4 to 6), and tapping row 0 again collapses the whole branch back to
        // 2.
        tap(rv, 0);
        waitUntil("children", () -> rows(rv) == 4);
        assertTrue(texts(rv).containsAll(Arrays.asList("化学原料和化学制品制造业", "26", "黑色金属冶炼和压延加工业")));
        tap(rv, 1);
        waitUntil("grandchildren", () -> rows(rv) == 6);
        assertTrue(texts(rv).contains("基础化学原料制造"));
        tap(rv, 0);
        waitUntil("collapsed", () -> rows(rv) == 2);
        // Matches are listed flat, two rows whose texts come as name and code pairs.
        enter(tree.findViewById(R.id.et_earch), "无机");
        waitUntil("matches", () -> rows(rv) == 2);
        assertEquals(Arrays.asList("无机酸制造", "2611", "无机碱制造", "2612"), texts(rv));
        // A query of one space is expected to bring back the two top-level rows.
        enter(tree.findViewById(R.id.et_earch), " ");
        waitUntil("top level again", () -> rows(rv) == 2);
    }

    @Test
    public void codeTreeErrors() {
        // An unknown iId toasts and finishes the screen.
        CodeTreeActivity tree = start(CodeTreeActivity.class, treeIntent("ce-gone", "0"));
        waitForToast("代码表不存在");
        assertTrue(tree.isFinishing());
        // An iId gated with "1" toasts for a logged-out user, keeps the screen open and never sets
        // an adapter.
        CodeTreeActivity gated = start(CodeTreeActivity.class, treeIntent("ce-water", "1"));
        waitForToast("请先登录");
        assertFalse(gated.isFinishing());
        assertNull(((RecyclerView) gated.findViewById(R.id.recyclerview)).getAdapter());
        withBackendDown(() -> {
            start(CodeTreeActivity.class, treeIntent("ce-unit", "0"));
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    @Test
    public void manualsListPageAndOpen() {
        // Ten extra articles are added: the first tab shows 10 rows and reaches 12 after paging,
        // while row 0 is expected to be article a9 rather than a seeded one.
        addRows("articles", 10, i -> row("aId", "pu" + i, "cId", "u-faq", "title", "分页说明" + i, "createTime", "2019-01-01",
                "areacode", "000000000000", "hits", "0", "color", "", "columnCJuri", "0", "icon", "", "text", "说明"));
        UseActivity a = start(UseActivity.class);
        RecyclerView rv = shown(a, 10);
        assertEquals(View.GONE, a.findViewById(R.id.btn_srarch).getVisibility());
        assertTrue(texts(a).containsAll(Arrays.asList("软件使用", "全部", "操作指南", "常见问题", "普查助手安装与登录说明")));
        pageThrough(rv, 12);
        tap(rv, 0);
        assertWebPage(opened(WebviewActivity.class), "/page/articles/a9");
        // Scrolling back to the top and then to row 11 reaches the end again, which asks for a
        // further page that fails with the retry toast.
        withBackendDown(() -> {
            rv.scrollToPosition(0);
            idle();
            rv.scrollToPosition(11);
            waitForToast("请求数据失败，请重试");
            start(UseActivity.class);
            waitForToast("获取数据失败");
        });
        // Once the block ends, the original screen's second tab still loads.
        tap(tabs(a), 1);
        assertTrue(texts(shown(a, 1)).contains("普查助手安装与登录说明"));
    }

    private Intent treeIntent(String iId, String juri) {
        return new Intent(app, CodeTreeActivity.class).putExtra("iId", iId).putExtra("columnCJuri", juri);
    }

    /**
     * Checks that the URL extra ends with path, then starts the web screen and checks that its
     * WebView loaded that exact URL.
     */
    private void assertWebPage(Intent open, String path) {
        String url = open.getStringExtra("url");
        assertTrue(url, url.endsWith(path));
        WebviewActivity web = start(WebviewActivity.class, open);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Waits for the next screen the app opens and checks its class. */
    static Intent opened(Class<? extends Activity> cls) {
        // A one-slot array lets the lambda keep the intent it polls for, since lambdas can capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil("open " + cls.getSimpleName(),
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // getNextStartedActivity removes the intent from the shadow queue, so an intent of the
        // wrong class is consumed before this check fails.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static View fragmentView(FragmentActivity a) {
        // The fragment is present before its view is created, so both are checked.
        waitUntil("list fragment", () -> a.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView() != null);
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
    }

    /** The list of the current tab's fragment once it shows n rows. */
    static RecyclerView shown(FragmentActivity a, int n) {
        // Each poll looks the list up again, because switching tabs can replace the fragment and
        // its view.
        waitUntil(n + " rows", () -> rows(inner(fragmentView(a).findViewById(R.id.id_recyclerview))) == n);
        return inner(fragmentView(a).findViewById(R.id.id_recyclerview));
    }

    static RecyclerView tabs(Activity a) {
        return a.findViewById(R.id.id_recyclerview);
    }

    /** The RecyclerView inside a PullLoadMoreRecyclerView's SwipeRefreshLayout. */
    static RecyclerView inner(View pull) {
        // The swipe layout is the wrapper's first child, and the RecyclerView is its child at
        // index 1 when that child is one, otherwise its first child.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pull).getChildAt(0);
        View v = swipe.getChildAt(1);
        return (RecyclerView) (v instanceof RecyclerView ? v : swipe.getChildAt(0));
    }

    static int rows(RecyclerView rv) {
        // Throws if no adapter is set yet; the tree test guards against this before calling.
        return rv.getAdapter().getItemCount();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i, scrolled into view. */
    static View item(RecyclerView rv, int i) {
        // Idling before the scroll lets pending layout finish, and idling after it lays out row i;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        idle();
        rv.scrollToPosition(i);
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void tap(RecyclerView rv, int i) {
        item(rv, i).performClick();
    }

    /** Types into the search box and presses Enter (Robolectric keeps the activity's focus apart). */
    static void enter(EditText et, String text) {
        et.requestFocus();
        shadowOf((Activity) et.getContext()).setCurrentFocus(et);
        et.setText(text);
        // Both the down and the up event are sent, so a listener reacting to either one sees the
        // Enter press.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static void search(FragmentActivity a, String text, RecyclerView rv, int n) {
        enter(fragmentView(a).findViewById(R.id.et_earch), text);
        waitUntil(n + " hits for " + text, () -> rows(rv) == n);
    }

    /** Scrolls to the end to load the next page, then once more past the last page. */
    static void pageThrough(RecyclerView rv, int total) {
        idle();
        // Scrolling to the last row asks for the next page; scrolling to the new end asks again,
        // and with nothing left this brings the no-more-data toast and leaves total unchanged.
        rv.scrollToPosition(rows(rv) - 1);
        waitUntil("next page", () -> rows(rv) == total);
        rv.scrollToPosition(total - 1);
        waitForToast("没有更多数据了");
        assertEquals(total, rows(rv));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> table(String name) {
        // An unknown name returns null, which makes addRows throw.
        return (List<Map<String, Object>>) BackendStub.db.get(name);
    }

    static void addRows(String name, int n, java.util.function.IntFunction<Map<String, Object>> row) {
        for (int i = 0; i < n; i++) {
            table(name).add(row.apply(i));
        }
    }

    static Map<String, Object> row(String... kv) {
        Map<String, Object> m = new HashMap<>();
        // kv holds alternating keys and values, so row("a", "1", "b", "2") gives {a=1, b=2}; an
        // odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
