/*
 * Robolectric tests of the Q&A area: browsing and filtering the lists, opening free, paid and
 * purchased questions, asking with and without payment or a picture, and replying in a thread, all
 * against the questions list held in BackendStub. Questions a test inserts are recorded in added
 * and removed after each test, along with the q5 purchase, so that state set in one test doesn't
 * change counts in the next. The static helpers are shared with AnswerTest. They find the shown
 * list by walking the view tree (hidden tabs reuse ids), bind rows off screen to search them, and
 * wait on started intents and toasts. Gallery stands in for the media store, so a picked file
 * reaches the app as a content URI and is resolved back to a path.
 */
package com.cydadex.inspec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.me.activity.MyBuyActivity;
import com.cydadex.inspec.subject.quest.activity.QuestUpActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.support.view.dialog.MyLoadingDialog;
import com.cydadex.inspect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.BackendStub;

/** Jobs 32-38: the Q&A lists, opening and paying for a question, asking (with a picture), community replies. */
public class QuestionTest extends AppTest {
    /**
     * Holds every question made through question(), so the cleanup removes exactly those from the
     * stub. It is static because the helper that fills it is static.
     */
    static final List<Map<String, Object>> added = new ArrayList<>();

    @Before
    public void startPermissionsGranted() {
        grantStartPermissions();
    }

    /**
     * Also called in the middle of a test to empty the test's own category before a refresh.
     */
    @After
    public void removeOwnQuestions() {
        questions().removeAll(added);
        added.clear();
    }

    /**
     * Clears the q5 purchase added during a test, so later tests see q5 as unbought.
     */
    @After
    public void dropPurchase() {
        AccountTest.buyers("q5").clear();
    }

    @Test
    public void browsesTheListsWithFiltersRefreshAndPaging() {
        // Question k has see_num k and ask_time 2030-01-(7-k). That makes question 1 the newest
        // and question 6 the most viewed, so the two sort orders put different rows first.
        for (int k = 1; k <= 6; k++) question("1", USER, "自测问题" + k, "see_num", "" + k, "ask_time", "2030-01-0" + (7 - k));
        MainFragmentActivity main = qaTab();
        // The first page holds 10 rows, and the second page must bring the count up to every stub
        // question.
        assertEquals(10, rows(main));
        loadMore(main);
        waitUntil("second page", () -> rows(main) == questions().size());
        pullDown(main);
        waitUntil("first page again", () -> rows(main) == 10);

        // The test questions all use classify "6", so the "其他" filter leaves exactly these six.
        shown(main, R.id.spinner_type).performClick();
        tap(popup().getContentView(), "其他");
        waitUntil("own category", () -> rows(main) == 6);
        assertEquals("其他", ((TextView) shown(main, R.id.tv_type)).getText().toString());
        assertEquals(0, rowWith(main, "自测问题6"));
        sortBy(main, "时间");
        waitUntil("newest first", () -> rowWith(main, "自测问题1") == 0);
        sortBy(main, "热度");
        waitUntil("most seen first", () -> rowWith(main, "自测问题6") == 0);

        // With the test questions gone, the refreshed filter is empty and must toast that there is
        // no data.
        removeOwnQuestions();
        pullDown(main);
        waitForToast("暂无数据");
        assertEquals(0, rows(main));
        withBackendDown(() -> {
            pullDown(main);
            waitForToast(app.getString(R.string.msg_network));
        });

        tap(main.getWindow().getDecorView(), "答疑解惑");
        // The expert tab must list exactly the questions whose type isn't "1".
        long expert = questions().stream().filter(q -> !"1".equals(q.get("type"))).count();
        waitUntil("expert tab", () -> rows(main) == expert && rowWith(main, "产排污系数选取疑问") >= 0);
        assertEquals(-1, rowWith(main, "散养户需要调查吗？"));
    }

    @Test
    public void opensAQuestionFromTheListsHomeAndPurchases() {
        // A high view count keeps the doomed question on the first page loaded.
        Map<String, Object> gone = question("1", USER, "将被删除的问题", "see_num", "99999");
        MainFragmentActivity main = qaTab();
        // Logged out, a row tap must toast the login prompt and start nothing.
        tapRow(main, "散养户需要调查吗？");
        waitForToast("请先登录");
        assertNull(nextStarted());

        loginAs(ASKER);
        tapRow(main, "散养户需要调查吗？");
        // Community questions (type 1) open the all-replies detail with q_id and query_type.
        // Expert ones open the single-answer detail and also carry ask_id.
        Intent in = started(DisabuseMsgAllActivity.class);
        assertEquals(asList("q2", "1"), asList(in.getStringExtra("q_id"), in.getStringExtra("query_type")));
        assertTrue(texts(start(DisabuseMsgAllActivity.class, in)).containsAll(
                asList("问题详情", "张三", "散养户需要调查吗？", "农业源  2019-06-05 14:20")));
        tapRow(main, "产排污系数选取疑问");
        in = started(DisabuseMsgActivity.class);
        assertEquals(asList("q3", "2", "10003"),
                asList(in.getStringExtra("q_id"), in.getStringExtra("query_type"), in.getStringExtra("ask_id")));
        DisabuseMsgActivity detail = start(DisabuseMsgActivity.class, in);
        assertTrue(texts(detail).containsAll(asList("问题详情", "李四", "产排污系数选取疑问", "应按生产线分别选取系数，分别核算后再加总填报。")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_content).getVisibility());

        // The question is removed from the stub while its row is still listed, so opening it must
        // toast that it doesn't exist.
        questions().remove(gone);
        tapRow(main, "将被删除的问题");
        waitForToast("问题不存在");
        withBackendDown(() -> {
            tapRow(main, "散养户需要调查吗？");
            waitForToast(app.getString(R.string.msg_network));
        });

        main.findViewById(R.id.ll_home).performClick();
        waitUntil("hot questions", () -> find(main.getWindow().getDecorView(), "小微企业是否需要填报G101表？") != null);
        tap(main.getWindow().getDecorView(), "小微企业是否需要填报G101表？");
        in = started(DisabuseMsgAllActivity.class);
        assertEquals(asList("q1", "1"), asList(in.getStringExtra("q_id"), in.getStringExtra("query_type")));

        // Adding the user to q5's buyers makes it appear under purchases. The After hook removes
        // the user again.
        AccountTest.buyers("q5").add(BackendStub.user(USER).get("user_id"));
        loginAs(USER);
        MyBuyActivity bought = start(MyBuyActivity.class);
        waitUntil("purchases", () -> rows(bought) > 0);
        tapRow(bought, "农村生活源抽样方法");
        in = started(DisabuseMsgActivity.class);
        assertEquals(asList("q5", "2", "10003"),
                asList(in.getStringExtra("q_id"), in.getStringExtra("query_type"), in.getStringExtra("ask_id")));
    }

    @Test
    public void paysToOpenAPaidQuestion() {
        // A new user cannot cover the price of 2, so the first pay must fail. After money is set
        // to "5", paying opens q4 and leaves "3" (5 - 2).
        Map<String, Object> user = newUser();
        loginAs((String) user.get("phone"));
        MainFragmentActivity main = qaTab();
        tap(main.getWindow().getDecorView(), "答疑解惑");
        waitUntil("expert rows", () -> rowWith(main, "污水处理厂进水量如何填报？") >= 0);
        tapRow(main, "污水处理厂进水量如何填报？");
        waitUntil("pay popup", () -> popup() != null && popup().isShowing());
        assertTrue(texts(popup().getContentView()).containsAll(asList("平台答疑", "2")));
        popup().getContentView().findViewById(R.id.close).performClick();
        assertFalse(popup().isShowing());

        tapRow(main, "污水处理厂进水量如何填报？");
        waitUntil("pay popup", () -> popup().isShowing());
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        waitForToast("余额不足，请先充值");
        assertNull(nextStarted());

        user.put("money", "5");
        tapRow(main, "污水处理厂进水量如何填报？");
        waitUntil("pay popup", () -> popup().isShowing());
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        assertEquals("q4", started(DisabuseMsgActivity.class).getStringExtra("q_id"));
        assertEquals("3", user.get("money"));
    }

    @Test
    public void asksAFreeCommunityQuestion() {
        MainFragmentActivity out = start(MainFragmentActivity.class);
        out.findViewById(R.id.btn_question).performClick();
        // Logged out, the ask button goes to login instead of opening the popup.
        assertEquals("com.cydadex.inspec.subject.login.LoginActivity", nextStarted().getComponent().getClassName());

        loginAs(USER);
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.btn_question).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.ll_quest1).performClick();
        Intent in = started(QuestUpActivity.class);
        assertEquals("1", in.getStringExtra("type"));
        QuestUpActivity ask = start(QuestUpActivity.class, in);
        assertTrue(texts(ask).contains("我要提问"));
        // Free community questions hide the price line.
        assertEquals(View.GONE, ask.findViewById(R.id.tv_money).getVisibility());
        String title = "社区提问" + UUID.randomUUID();
        // Each fill taps submit once. The rules toast in order: category, title, content, then
        // 20-character minimum. The category chosen once stays selected, so later calls pass null.
        fill(ask, null, "", "");
        waitForToast("请选择问题类型");
        fill(ask, "生活源", "", "");
        waitForToast("请输入标题");
        fill(ask, null, title, "");
        waitForToast("请输入内容");
        fill(ask, null, title, "太短了");
        waitForToast("内容最少输入20个字");
        // With the backend down the loading dialog must close again and the screen must stay open.
        withBackendDown(() -> {
            fill(ask, null, title, "居民家里的燃煤小锅炉要不要单独登记一份调查表呢？");
            waitUntil("dialog closed", () -> ask.getSupportFragmentManager().findFragmentByTag(MyLoadingDialog.class.getName()) == null);
            assertFalse(ask.isFinishing());
        });
        // The request is repeated under a fresh user so the submit succeeds.
        Map<String, Object> user = newUser();
        loginAs((String) user.get("phone"));
        fill(ask, null, title, "居民家里的燃煤小锅炉要不要单独登记一份调查表呢？");
        waitForToast("提交问题成功");
        assertTrue(ask.isFinishing());

        main.findViewById(R.id.btn_question).performClick();
        popup().getContentView().findViewById(R.id.ll_quest3).performClick();
        waitUntil("community list", () -> rows(main) > 0);
        sortBy(main, "时间");
        waitUntil("my question first", () -> rowWith(main, title) == 0);
        // The stored question must be of type "1" and belong to the asking user.
        assertEquals("1", questionTitled(title).get("type"));
        assertEquals(user.get("user_id"), questionTitled(title).get("ask_id"));
    }

    @Test
    public void asksAPaidExpertQuestion() {
        Map<String, Object> user = newUser();
        loginAs((String) user.get("phone"));
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.btn_question).performClick();
        popup().getContentView().findViewById(R.id.ll_quest2).performClick();
        QuestUpActivity ask = start(QuestUpActivity.class, started(QuestUpActivity.class));
        TextView price = ask.findViewById(R.id.tv_money);
        // The expert price is 10. With 12 in the account, a successful pay leaves "2" and stores a
        // type "2" question.
        waitUntil("price", () -> price.getText().toString().equals("平台提问每次需支付10问豆"));
        String title = "专家提问" + UUID.randomUUID();
        fill(ask, "工业源", title, "同一个厂区内两家企业共用一套污水处理设施，怎么分别填报？");
        assertTrue(texts(popup().getContentView()).containsAll(asList("平台答疑", "10")));
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        waitForToast("余额不足，请先充值");
        assertFalse(ask.isFinishing());

        user.put("money", "12");
        popup().getContentView().findViewById(R.id.btn_pay).performClick();
        waitForToast("提交问题成功");
        assertTrue(ask.isFinishing());
        assertEquals("2", user.get("money"));
        assertEquals("2", questionTitled(title).get("type"));
    }

    @Test
    public void attachesAPictureSentAsPhoto() throws Exception {
        Map<String, Object> user = newUser();
        loginAs((String) user.get("phone"));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        QuestUpActivity ask = start(QuestUpActivity.class, new Intent(app, QuestUpActivity.class).putExtra("type", "1"));
        ShadowActivity shadow = shadowOf(ask);
        ask.findViewById(R.id.img).performClick();
        // Before permissions are granted, the tap still starts a request for a result and asks for
        // read storage and camera.
        assertEquals(0x1001, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                asList(shadow.getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A sparse 6 MB file exceeds the 5 MB limit, so it must be refused with the image
        // background left as it was.
        File big = File.createTempFile("big", ".png");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(6 * 1024 * 1024);
        }
        Drawable plain = ask.findViewById(R.id.img).getBackground();
        pick(ask, big);
        waitForToast("图片大小不能超过5M");
        assertSame(plain, ask.findViewById(R.id.img).getBackground());
        // A null pick gives a query with no row, which must also leave the background unchanged.
        pick(ask, null);
        assertSame(plain, ask.findViewById(R.id.img).getBackground());

        File png = File.createTempFile("pick", ".png");
        // A real 40 by 30 PNG is accepted and shown at width 40. Its bytes, fetched back from the
        // stub, must match the upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        pick(ask, png);
        assertEquals(40, ((BitmapDrawable) ask.findViewById(R.id.img).getBackground()).getBitmap().getWidth());
        String title = "带图提问" + UUID.randomUUID();
        fill(ask, "移动源", title, "这台设备的铭牌照片在附件里，请帮忙看看属于哪一类？");
        waitForToast("提交问题成功");
        String photo = (String) questionTitled(title).get("res_url");
        assertTrue(photo.startsWith("/upload/"));
        try (InputStream sent = new URL("http://" + Constants.IP + photo).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), readAll(sent)));
        }

        // The new question must top the community list sorted by time, and its detail must show
        // the picture view.
        MainFragmentActivity main = qaTab();
        tap(main.getWindow().getDecorView(), "互助问答");
        waitUntil("community list", () -> rows(main) > 0);
        sortBy(main, "时间");
        waitUntil("my question", () -> rowWith(main, title) == 0);
        tapRow(main, title);
        DisabuseMsgAllActivity detail = start(DisabuseMsgAllActivity.class, started(DisabuseMsgAllActivity.class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_content).getVisibility());
    }

    @Test
    public void repliesInACommunityThreadAndPagesTheReplies() {
        Map<String, Object> user = newUser();
        // Eleven replies make one full page of 10 plus a second page of 1.
        Map<String, Object> q = question("1", ASKER, "回复分页的问题", "see_num", "99999");
        for (int i = 1; i <= 11; i++) replies(q).add(reply("10002", "第" + i + "条回复"));
        loginAs((String) user.get("phone"));
        MainFragmentActivity main = qaTab();
        tapRow(main, "回复分页的问题");
        DisabuseMsgAllActivity thread = start(DisabuseMsgAllActivity.class, started(DisabuseMsgAllActivity.class));
        // The stored count is 99999, so the shown 100000 means opening the thread adds one view.
        assertEquals("100000" + app.getString(R.string.see_num), ((TextView) thread.findViewById(R.id.heat)).getText().toString());
        waitUntil("first page", () -> rows(thread) == 10);
        loadMore(thread);
        waitUntil("second page", () -> rows(thread) == 11);
        assertTrue(rowWith(thread, "第11条回复") >= 0);

        // An empty reply must be refused by toast. A sent reply clears the box and reloads from
        // page one, so 10 rows show until loadMore brings in 12 with the new reply last at index
        // 11.
        thread.findViewById(R.id.tv_reply).performClick();
        waitForToast("请输入内容");
        EditText box = thread.findViewById(R.id.ed_text);
        box.setText("我们这里也遇到了同样的问题");
        thread.findViewById(R.id.tv_reply).performClick();
        waitForToast("回复成功");
        assertEquals("", box.getText().toString());
        waitUntil("reloaded", () -> rows(thread) == 10);
        loadMore(thread);
        waitUntil("my reply", () -> rows(thread) == 12 && rowWith(thread, "我们这里也遇到了同样的问题") == 11);

        // Replying after the question is deleted must toast that it doesn't exist, and with the
        // backend down the network toast must appear.
        questions().remove(q);
        box.setText("再补充一句");
        thread.findViewById(R.id.tv_reply).performClick();
        waitForToast("问题不存在");
        withBackendDown(() -> {
            thread.findViewById(R.id.tv_reply).performClick();
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    // --- helpers shared with AnswerTest ---

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> questions() {
        // The stub's live list: adding or removing entries changes what the app receives on its
        // next request.
        return (List<Map<String, Object>>) BackendStub.db.get("questions");
    }

    /** A question of the test's own (removed after the test). */
    static Map<String, Object> question(String type, String asker, String title, Object... kv) {
        // Fills defaults first, then applies kv as key-value pairs that override them; for example
        // "see_num", "99999" replaces "0". The q_id gets a random suffix so each question is
        // distinct. The question is added to both the stub and added.
        Map<String, Object> q = new HashMap<>();
        Object[] base = {"q_id", "t" + UUID.randomUUID(), "type", type, "ask_id", BackendStub.user(asker).get("user_id"),
                "classify", "6", "title", title, "content", title + "，请各位帮忙解答。", "res_url", "",
                "ask_time", "2030-01-01 00:00", "see_num", "0", "replies", new ArrayList<>(), "buyers", new ArrayList<>()};
        for (int i = 0; i < base.length; i += 2) q.put((String) base[i], base[i + 1]);
        for (int i = 0; i < kv.length; i += 2) q.put((String) kv[i], kv[i + 1]);
        questions().add(q);
        added.add(q);
        return q;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> replies(Map<String, Object> q) {
        // The returned list is the one stored in the question, so adding to it changes the stub
        // directly.
        return (List<Map<String, Object>>) q.get("replies");
    }

    /**
     * Every reply gets the same fixed time and status "0".
     */
    static Map<String, Object> reply(String userId, String content) {
        Map<String, Object> r = new HashMap<>();
        r.put("user_id", userId);
        r.put("content", content);
        r.put("time", "2030-02-01 08:00");
        r.put("status", "0");
        return r;
    }

    static Map<String, Object> questionTitled(String title) {
        // Returns the first question with that exact title, or null when there is none.
        return questions().stream().filter(q -> title.equals(q.get("title"))).findFirst().orElse(null);
    }

    /** Starts the app and opens the Q&A tab, waiting for its first rows. */
    MainFragmentActivity qaTab() {
        MainFragmentActivity main = start(MainFragmentActivity.class);
        main.findViewById(R.id.ll_disabuse).performClick();
        // Waits for rows because the list fills only after the tab's request returns.
        waitUntil("Q&A rows", () -> rows(main) > 0);
        return main;
    }

    static Intent started(Class<?> cls) {
        // Each poll takes the next started intent off the queue, so any other activity started
        // before cls is skipped and lost. The one-slot array lets the lambda hand back the
        // matching intent.
        Intent[] in = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && in[0].getComponent() != null && in[0].getComponent().getClassName().equals(cls.getName()));
        return in[0];
    }

    static PopupWindow popup() {
        // This may be a popup that has already been dismissed, so callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The visible list of the screen: the RecyclerView inside the shown PullLoadMoreRecyclerView. */
    static RecyclerView list(Activity a) {
        // Returns the first shown RecyclerView, in depth-first order, whose parent is a
        // SwipeRefreshLayout, or null when none is shown.
        List<View> all = new ArrayList<>();
        collectViews(a.getWindow().getDecorView(), all);
        for (View v : all) if (v instanceof RecyclerView && v.isShown() && v.getParent() instanceof SwipeRefreshLayout) return (RecyclerView) v;
        return null;
    }

    /**
     * Adds the view before its children, so lists come out in depth-first pre-order.
     */
    private static void collectViews(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), out);
    }

    static int rows(Activity a) {
        // Reports 0 rows when no list is shown.
        RecyclerView rv = list(a);
        return rv == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Position of the row showing the text, or -1 (rows are bound off screen, so nothing scrolls). */
    @SuppressWarnings("unchecked")
    static int rowWith(Activity a, String text) {
        // Each position gets a newly created and bound holder, independent of the recycler's own
        // holders, so rows off screen are searched too. The first position whose texts contain the
        // text wins.
        RecyclerView rv = list(a);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            if (texts(vh.itemView).contains(text)) return i;
        }
        return -1;
    }

    /** Scrolls the row into view and taps it. */
    static void tapRow(Activity a, String text) {
        // Scrolling and idling lay the row out, so its holder exists before its item view is
        // clicked. An absent row fails the assertion first.
        int i = rowWith(a, text);
        assertTrue("row " + text, i >= 0);
        list(a).scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        list(a).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Scrolls up, then down to the last row, which asks for the next page. */
    static void loadMore(Activity a) {
        // Jumping to the top first makes the move to the last row a real scroll change that the
        // list's scroll handling receives.
        list(a).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list(a).scrollToPosition(rows(a) - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull-to-refresh at the top of the list: what the drag ends in, the SwipeRefreshLayout's refresh listener. */
    static void pullDown(Activity a) {
        // Calls the private refresh listener by reflection instead of faking a drag. Any
        // reflection failure turns into an AssertionError.
        list(a).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(list(a).getParent())).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view with this id (the lists of hidden tabs share ids). */
    static View shown(Activity a, int id) {
        // Returns the first shown view with the id, or null.
        List<View> all = new ArrayList<>();
        collectViews(a.getWindow().getDecorView(), all);
        for (View v : all) if (v.getId() == id && v.isShown()) return v;
        return null;
    }

    static void sortBy(Activity a, String order) {
        // Opens the shown sort spinner and taps the order's text in its popup.
        shown(a, R.id.spinner_date).performClick();
        tap(popup().getContentView(), order);
    }

    /** The shown view with this text. */
    static View find(View root, String text) {
        // Matches the whole text exactly, and only among shown TextViews.
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        for (View v : all) if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    /** Taps the text: the click goes to the nearest view around it that takes clicks. */
    static void tap(View root, String text) {
        // Idles first so pending layout and popups are in place. If no ancestor has a click
        // listener, the climb ends at the root, which is then clicked.
        shadowOf(Looper.getMainLooper()).idle();
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Picks the category (if given), types title and content, and taps submit. */
    static void fill(QuestUpActivity a, String category, String title, String content) {
        // A given category is tapped once the categories have loaded. Title and content are set
        // even when empty, so each call also exercises the validation.
        if (category != null) {
            waitUntil("categories", () -> find(a.getWindow().getDecorView(), category) != null);
            tap(a.getWindow().getDecorView(), category);
        }
        ((EditText) a.findViewById(R.id.ed_title)).setText(title);
        ((EditText) a.findViewById(R.id.ed_con)).setText(content);
        a.findViewById(R.id.btn_up).performClick();
    }

    /** Picks the file in the chooser the picture button opens; the gallery hands back its media store URI. */
    static void pick(Activity a, File file) {
        // Gallery.picked must be set before the click, because the app's query for the returned
        // URI reads it. The URI is the same for every pick, so only picked decides the file.
        Gallery.picked = file;
        a.findViewById(R.id.img).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(asList(Intent.ACTION_CHOOSER, 1001), asList(chooser.intent.getAction(), chooser.requestCode));
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** The device's media store: a scan gives a content URI, a query the picked file's path (DATA), or no row for none. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it without reaching the provider instance Robolectric
         * creates.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Always answers with the same fixed image URI under EXTRA_STREAM, whatever method is
            // called.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds a single value, so it fits only a projection of one column, such as
            // DATA. A null picked gives an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (picked != null) c.addRow(new Object[]{picked.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes aren't supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Copies the stream in 8 KB chunks until read reports no more bytes.
     */
    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
