/*
 * Drives the account, recharge, VIP, records, enterprise-form and purchase screens under
 * Robolectric against the in-memory BackendStub, checking both what each screen shows and the rows
 * the stub stores. Two shadows stand in for the payment SDKs: WeChatSent captures the request
 * handed to the WeChat API, and PaidTask makes Alipay report success and keeps the order string.
 * Helpers read texts and list rows, find the newest stub row for a key, and walk the recharge flow
 * up to the pay screen. The @After hook undoes the VIP and purchase changes tests make to the
 * shared stub data, and several tests first open a screen with the backend down to check the
 * network-error toast.
 */
package com.cydadex.inspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.me.activity.FirmActivity;
import com.cydadex.inspec.subject.me.activity.MyBuyActivity;
import com.cydadex.inspec.subject.me.activity.OpenVipActivity;
import com.cydadex.inspec.subject.me.activity.RecordActivity;
import com.cydadex.inspec.subject.me.activity.WeAccountActivity;
import com.cydadex.inspec.subject.me.bean.PayMonryBean;
import com.cydadex.inspec.subject.payment.PayActivity;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.system.fragment.MeFragment;
import com.cydadex.inspec.wxapi.WXEntryActivity;
import com.cydadex.inspect.R;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Jobs 42-48: account, WeChat Pay and Alipay recharge, VIP, records, enterprise VIP, purchases. */
public class AccountTest extends AppTest {

    /** An SDK handle that keeps what the app sends to WeChat (there is no WeChat app to take it). */
    @Implements(WXAPIFactory.class)
    public static class WeChatSent {
        /**
         * Last request passed to sendReq; static so the test can read what the app's handle sent.
         * Tests set it to null right before the action they check.
         */
        static BaseReq req;

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean check, int mode) {
            // A dynamic proxy answers every IWXAPI method: sendReq is recorded, boolean methods
            // return true, int methods 0, and all others null.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
                if (m.getName().equals("sendReq")) {
                    req = (BaseReq) args[0];
                }
                return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? (Object) 0 : null;
            });
        }
    }

    /** Alipay answering paid: the only way a payment succeeds. */
    @Implements(PayTask.class)
    public static class PaidTask {
        /**
         * The orderInfo string the app passed to payV2, later checked for its trade number and
         * amount.
         */
        static String order;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean loading) {
            order = orderInfo;
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * SwipeRefreshLayout adds its own spinner view as child 0, so the RecyclerView added after it
     * is child 1 of the layout's first child.
     */
    static RecyclerView list(View pullLoadMore) {
        return (RecyclerView) ((ViewGroup) ((ViewGroup) pullLoadMore).getChildAt(0)).getChildAt(1);
    }

    /** Scrolls the list to the row and gives its texts. */
    static List<String> row(RecyclerView rv, int i) {
        // Idling the main looper lets the scroll lay the row out before its holder is looked up;
        // scrolling to the last row is also what starts the list's next-page load.
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(rv.findViewHolderForAdapterPosition(i).itemView);
    }

    /**
     * Logs in as the user newUser returns and hands that map back, so tests can edit its fields or
     * match its user_id in stub rows.
     */
    static Map<String, Object> login() {
        Map<String, Object> u = newUser();
        loginAs((String) u.get("phone"));
        return u;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> last(String table, String key, Object value) {
        // Scans the whole table and keeps the last match, so the newest row wins when a user has
        // several; null when nothing matches, and value must not be null.
        Map<String, Object> found = null;
        for (Map<String, Object> e : (List<Map<String, Object>>) BackendStub.db.get(table)) {
            if (value.equals(e.get(key))) {
                found = e;
            }
        }
        return found;
    }

    /** Makes ASKER a VIP or not (the seed has no VIP). */
    static void vip(boolean on) {
        // Edits the shared stub user in place; dropPaidState turns it back off after every test.
        Map<String, Object> asker = BackendStub.user(ASKER);
        asker.put("vip_type", on ? "1" : "0");
        asker.put("vip_endtime", on ? "2030-12-31" : "");
    }

    @SuppressWarnings("unchecked")
    static List<Object> buyers(String qId) {
        // Returns the question's own buyers list, so adding to it or clearing it changes the stub
        // data directly.
        return (List<Object>) last("questions", "q_id", qId).get("buyers");
    }

    @After
    public void dropPaidState() {
        // The stub db is static and shared, so without this one test's VIP flag or purchase would
        // leak into the next.
        vip(false);
        buyers("q5").clear();
    }

    private WeAccountActivity account() {
        WeAccountActivity a = start(WeAccountActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        // The plans load asynchronously; four grid children means the plan list has arrived.
        waitUntil("plans", () -> grid.getChildCount() == 4);
        return a;
    }

    /** Picks the recharge plan in the grid, confirms, and opens the pay screen the app asked for. */
    private PayActivity pay(WeAccountActivity a, int plan, Intent[] started) {
        ((GridView) a.findViewById(R.id.gridview)).getChildAt(plan).findViewById(R.id.ll_back).performClick();
        a.findViewById(R.id.confirm).performClick();
        // The started intent is kept in started[0] so callers can read its extras and later feed a
        // result back against it.
        started[0] = nextStarted();
        return start(PayActivity.class, started[0]);
    }

    @Test
    public void accountShowsBalanceAndRechargePlans() {
        // With the backend down, opening the screen must produce the network toast.
        withBackendDown(() -> {
            loginAs(USER);
            start(WeAccountActivity.class);
            waitForToast(app.getString(R.string.msg_network));
        });
        Map<String, Object> u = login();
        u.put("money", "30");
        WeAccountActivity a = start(WeAccountActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        waitUntil("balance and plans", () -> grid.getChildCount() == 4 && text(a, R.id.tv_money).equals("30"));
        // Each cell gives two texts, the amount of beans then its price, in plan order.
        assertEquals(Arrays.asList("10问豆", "10元", "50问豆", "50元", "100问豆", "98元", "200问豆", "188元"), texts(grid));
        // Confirming with no plan chosen only toasts and opens nothing.
        a.findViewById(R.id.confirm).performClick();
        assertEquals("请选择充值类型", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        int[] opens = {R.id.tv_record, R.id.openVIP, R.id.openfirm};
        Class<?>[] screens = {RecordActivity.class, OpenVipActivity.class, FirmActivity.class};
        // Each link must start exactly its screen, paired by index across the two arrays.
        for (int i = 0; i < screens.length; i++) {
            a.findViewById(opens[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // btn_menu2 acts as back: the activity finishes.
        a.findViewById(R.id.btn_menu2).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = WeChatSent.class)
    public void weChatPayHandsTheOrderToTheSdk() {
        Map<String, Object> u = login();
        Intent[] started = new Intent[1];
        PayActivity pay = pay(account(), 1, started);
        // Grid index 1 is stub plan r2, and the pay screen shows its price and amount from that
        // bean.
        assertEquals("r2", ((PayMonryBean.PayData) started[0].getSerializableExtra("bean")).rId);
        assertEquals("￥50", text(pay, R.id.tv_money));
        assertEquals("充值50问豆", text(pay, R.id.tv_type));
        CheckBox weixin = pay.findViewById(R.id.box_weixin);
        weixin.performClick();
        assertTrue(weixin.isChecked());
        // Reset so the wait below passes only on a request sent by this click.
        WeChatSent.req = null;
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil("pay request", () -> WeChatSent.req != null);
        // Paying first creates an unpaid order in the stub with the WeChat channel, the plan's
        // r_id and a two-decimal total; the assertions then expect the prepay id to be "wx"
        // followed by that order's number.
        Map<String, Object> order = last("orders", "user_id", u.get("user_id"));
        assertEquals(Arrays.asList("weixinPayws", "r2", "50.00", "unpaid"),
                Arrays.asList(order.get("channel"), order.get("r_id"), order.get("total_amount"), order.get("status")));
        PayReq req = (PayReq) WeChatSent.req;
        assertEquals("wx" + order.get("orderNo"), req.prepayId);
        assertEquals(Constants.WEIXIN_APPID, req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.checkArgs());
        // The pay screen stays open while WeChat handles payment; the outcome comes back through
        // WXEntryActivity instead.
        assertFalse(pay.isFinishing());
        // A second attempt with the backend down must give the network toast.
        withBackendDown(() -> {
            pay.findViewById(R.id.btn_pay).performClick();
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    /** The result intent WeChat would start WXEntryActivity with. */
    private Intent weChatAnswer(int errCode) {
        // Packs the PayResp into a Bundle and adds the message extras the entry activity's intent
        // is expected to carry, in the form WeChat delivers them.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        return new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a("pay", 1, "com.tencent.mm"));
    }

    @Test
    public void weChatPayResultIsAnsweredByWXEntryActivity() {
        Intent payEntry = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity");
        // A non-null targetActivity means WXPayEntryActivity is a manifest alias whose target is
        // WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(payEntry, 0).activityInfo.targetActivity);
        // errCode 0 means success and -2 cancel; any other code, here -1 and -3, gives the failure
        // toast.
        Object[][] answers = {{0, "支付成功"}, {-2, "支付取消"}, {-1, "支付失败"}, {-3, "支付失败"}};
        for (Object[] answer : answers) {
            WXEntryActivity entry = start(WXEntryActivity.class, weChatAnswer((Integer) answer[0]));
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            // Only a success sets result code 11, and every answer closes the activity.
            assertEquals((Integer) answer[0] == 0, shadowOf(entry).getResultCode() == 11);
        }
    }

    @Test
    public void alipayUnpaidFailsAndCloses() {
        Map<String, Object> u = login();
        // Without the PaidTask shadow the Alipay call never reports paid, so the flow ends in the
        // failure toast.
        PayActivity pay = pay(account(), 0, new Intent[1]);
        pay.findViewById(R.id.box_zhifubao).performClick();
        // Picking Alipay unchecks WeChat: the two boxes are exclusive.
        assertFalse(((CheckBox) pay.findViewById(R.id.box_weixin)).isChecked());
        pay.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付失败");
        assertTrue(pay.isFinishing());
        // A failure closes the pay screen without the success result 11, but the order is still
        // recorded with the Alipay channel.
        assertNotEquals(11, shadowOf(pay).getResultCode());
        assertEquals("aliPayws", last("orders", "user_id", u.get("user_id")).get("channel"));
    }

    @Test
    @Config(shadows = PaidTask.class)
    public void alipayPaidClosesPayAndAccount() {
        Map<String, Object> u = login();
        WeAccountActivity account = account();
        Intent[] started = new Intent[1];
        PayActivity pay = pay(account, 2, started);
        pay.findViewById(R.id.box_zhifubao).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付成功");
        // Plan 2 costs 98, so the order string starts with the stub order's number and a
        // two-decimal total.
        assertTrue(PaidTask.order.startsWith("out_trade_no=" + last("orders", "user_id", u.get("user_id")).get("orderNo") + "&total_amount=98.00"));
        assertEquals(11, shadowOf(pay).getResultCode());
        // Feeding result 11 back to the account screen closes it as well.
        shadowOf(account).receiveResult(started[0], 11, null);
        assertTrue(account.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void vipPlansOpenPayAndTheExpiryShows() {
        vip(true);
        loginAs(ASKER);
        MainFragmentActivity main = main();
        main.findViewById(R.id.ll_me).performClick();
        // isShown waits until the badge is on screen, not just inflated.
        waitUntil("VIP badge", () -> main.findViewById(R.id.isvip) != null && main.findViewById(R.id.isvip).isShown());
        main.findViewById(R.id.openvip).performClick();
        Intent open = nextStarted();
        OpenVipActivity vip = start(OpenVipActivity.class, open);
        // The expiry text comes from the end date vip(true) put on ASKER.
        assertEquals("有效期至：2030-12-31", text(vip, R.id.isvip));
        assertEquals("李四", text(vip, R.id.tv_name));
        RecyclerView rv = vip.findViewById(R.id.id_recyclerview);
        waitUntil("plans", () -> rv.getChildCount() == 4);
        // The first plan lists its name, price, original price, a discount tag and the open
        // button.
        assertEquals(Arrays.asList("1个月", "50元", "128元", "优惠", "开通"), texts(rv.getChildAt(0)));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.discounts).getVisibility());
        assertEquals(Arrays.asList("3个月", "128元", "238元", "开通"), texts(rv.getChildAt(1)));
        assertEquals(View.INVISIBLE, rv.getChildAt(1).findViewById(R.id.discounts).getVisibility());
        // Opening the second plan starts the pay screen with bean r7.
        rv.getChildAt(1).findViewById(R.id.openVIP).performClick();
        Intent payIntent = nextStarted();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("r7", ((PayMonryBean.PayData) payIntent.getSerializableExtra("bean")).rId);
        // Result 11 travels back: the VIP screen finishes with 11 too, and main receives it
        // against the intent that opened the VIP screen.
        shadowOf(vip).receiveResult(payIntent, 11, null);
        assertTrue(vip.isFinishing());
        assertEquals(11, shadowOf(vip).getResultCode());
        shadowOf(main).receiveResult(open, 11, null);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The check requires MeFragment to be hidden and every other fragment shown.
            assertEquals(f instanceof MeFragment, f.isHidden());
        }
        loginAs(USER);
        OpenVipActivity plain = start(OpenVipActivity.class);
        assertEquals("未开通VIP会员", text(plain, R.id.isvip));
        List<Map<String, Object>> plans = (List<Map<String, Object>>) BackendStub.db.get("plans");
        // Temporarily changes stub plans 5 and 8 to a decimal and a blank price to see how the
        // discount tag reacts; the finally block restores the seed values so later tests see the
        // originals.
        plans.get(5).put("payAmountDouble", "50.0");
        plans.get(8).put("payAmountDouble", "");
        try {
            RecyclerView priced = start(OpenVipActivity.class).findViewById(R.id.id_recyclerview);
            waitUntil("plans with other prices", () -> priced.getChildCount() == 4);
            assertEquals(View.VISIBLE, priced.getChildAt(0).findViewById(R.id.discounts).getVisibility());
            assertEquals(View.INVISIBLE, priced.getChildAt(3).findViewById(R.id.discounts).getVisibility());
        } finally {
            plans.get(5).put("payAmountDouble", "50");
            plans.get(8).put("payAmountDouble", "268");
        }
        withBackendDown(() -> {
            start(OpenVipActivity.class);
            waitForToast(app.getString(R.string.msg_network));
        });
    }

    @SuppressWarnings("unchecked")
    @Test
    public void recordsShowDatedGroupsAndPage() {
        login();
        start(RecordActivity.class);
        // The first login's user has no logs, so the screen only toasts the empty message.
        waitForToast("暂无数据");
        Map<String, Object> u = login();
        List<Map<String, Object>> logs = (List<Map<String, Object>>) BackendStub.db.get("logs");
        // Twelve logs alternate recharge (type 1) and spend (type 2) with amounts 1 to 12; the
        // first six fall on the later day and the rest on the earlier day, so the list shows two
        // date groups.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> log = new HashMap<>();
            log.put("user_id", u.get("user_id"));
            log.put("op_name", i % 2 == 0 ? "充值" : "查看答疑");
            log.put("op_type", i % 2 == 0 ? "1" : "2");
            log.put("money", "" + (i + 1));
            log.put("op_time", String.format("2019-06-0%d 10:%02d", i < 6 ? 2 : 1, i));
            logs.add(log);
        }
        RecordActivity r = start(RecordActivity.class);
        assertEquals("交易记录", texts(r).get(0));
        RecyclerView rv = list(r.findViewById(R.id.id_recyclerview));
        // 12 rows is 10 logs plus one date header per day: header, six later-day logs newest
        // first, header, then logs 12 down to 9.
        waitUntil("first page", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("2019-06-02"), row(rv, 0));
        // Row 1 is log i = 5, amount 6 and minute 05, the newest of the later day; type 2 shows
        // the spend label.
        assertEquals(Arrays.asList("查看答疑", "2019-06-02 10:05", "￥6", "消费"), row(rv, 1));
        assertEquals(Arrays.asList("充值", "2019-06-02 10:04", "￥5", "充值"), row(rv, 2));
        assertEquals(Arrays.asList("2019-06-01"), row(rv, 7));
        row(rv, 11);
        // Reaching row 11 loads the second page: the two remaining logs come under a repeated date
        // header, so 12 + 1 + 2 = 15 rows.
        waitUntil("second page", () -> rv.getAdapter().getItemCount() == 15);
        assertEquals(Arrays.asList("2019-06-01"), row(rv, 12));
        assertEquals(Arrays.asList("查看答疑", "2019-06-01 10:07", "￥8", "消费"), row(rv, 13));
    }

    @Test
    public void enterpriseRequestChecksTheFormThenSends() {
        // With the backend down, a fully filled form must end in the network toast.
        withBackendDown(() -> {
            loginAs(USER);
            FirmActivity f = start(FirmActivity.class);
            for (int id : new int[]{R.id.ed_name, R.id.ed_phone, R.id.ed_department, R.id.ed_num}) {
                type(f, id, "1");
            }
            f.findViewById(R.id.btn_up).performClick();
            waitForToast(app.getString(R.string.msg_network));
        });
        Map<String, Object> u = login();
        FirmActivity f = start(FirmActivity.class);
        assertEquals("企业办理", texts(f).get(0));
        // Each submit with the next field still empty toasts that field's prompt, in the order
        // name, phone, unit, headcount; filling it moves the check on to the next.
        String[][] steps = {{"请输入联系人姓名", "王五"}, {"请输入联系人手机号", "13912345678"}, {"请输入工作单位", "某某化工厂"},
                {"请输入企业人数", "30"}};
        int[] fields = {R.id.ed_name, R.id.ed_phone, R.id.ed_department, R.id.ed_num};
        for (int i = 0; i < fields.length; i++) {
            f.findViewById(R.id.btn_up).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
            type(f, fields[i], steps[i][1]);
        }
        f.findViewById(R.id.btn_up).performClick();
        waitForToast("提交成功");
        assertTrue(f.isFinishing());
        // The stub stores the request in its feedback table with kind enterpriseVip and the four
        // form values.
        Map<String, Object> sent = last("feedback", "userid", u.get("user_id"));
        assertEquals(Arrays.asList("enterpriseVip", "王五", "13912345678", "某某化工厂", "30"), Arrays.asList(sent.get("kind"),
                sent.get("v_name"), sent.get("v_phone"), sent.get("enterprise"), sent.get("p_num")));
    }

    @Test
    public void purchasesListTheQuestionsBoughtAndOpenOne() {
        login();
        start(MyBuyActivity.class);
        // A user with no purchases only gets the empty-data toast.
        waitForToast("暂无数据");
        // Makes USER a buyer of q5; dropPaidState clears the list after the test.
        buyers("q5").add(BackendStub.user(USER).get("user_id"));
        loginAs(USER);
        MyBuyActivity buy = start(MyBuyActivity.class);
        assertEquals("我的购买", texts(buy).get(0));
        RecyclerView rv = list(buy.findViewById(R.id.id_recyclerview));
        waitUntil("purchases", () -> rv.getChildCount() == 1);
        assertTrue(texts(rv.getChildAt(0)).contains("农村生活源抽样方法"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen starts asynchronously after the click, so the test waits for it before
        // reading the intent.
        waitUntil("question opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = nextStarted();
        assertEquals(DisabuseMsgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("农村生活源抽样方法", ((DisabuseMsg) open.getSerializableExtra("bean")).data.question.title);
    }
}
