/*
 * Exercises applying for review and paying for it, through the AuthorTest helpers state, order,
 * paper, list and row. apply opens the application screen from the state screen and waits until
 * its price has loaded; payBill first calls order(2), after which the same state button leads to
 * PayBillActivity. Tests check the PeerOrder the server recorded. Alipay success comes from the
 * PaidPayTask Robolectric shadow, and WeChat success from replacing HHApplication's IWXAPI with
 * one that opens WXPayEntryActivity and answers with a BaseResp.
 */
package com.brivenex.doctor.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.brivenex.core.base.HHApplication;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.peer.PayBillActivity;
import com.brivenex.doctor.activity.main.peer.RMyMenuScript;
import com.brivenex.doctor.entity.OrderTrade;
import com.brivenex.doctor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PeerOrder;

/** Apply for review (experts, invoice, fee item) and pay. */
public class ApplyPayTest extends AuthorTest {

    /** Alipay answering paid, as its cashier would after the user paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public String pay(String orderInfo, boolean isShowPayLoading) {
            // The shadow replaces PayTask.pay in tests that list it in @Config. Its result string
            // carries resultStatus 9000, Alipay's success status, and the trade_no that the order
            // is later expected to hold.
            return "resultStatus={9000};result={{\"alipay_trade_app_pay_response\":{\"trade_no\":\"2024121722001\"}}};memo={}";
        }
    }

    /** Manuscript 1001's row -> state -> 去评审, with the price in. */
    private Activity apply() {
        Activity state = state();
        state.findViewById(R.id.rmms_go_review).performClick();
        Activity apply = next();
        // Waiting for the price text makes sure the fee data has arrived before the test clicks
        // anything.
        waitFor(() -> shows(apply, "900.0元"));
        return apply;
    }

    private PayBillActivity payBill() {
        order(2);
        state().findViewById(R.id.rmms_go_review).performClick();
        return next();
    }

    @Test
    @Config(qualifiers = "h160dp") // a short window: the fee list scrolls
    public void applyOrdersTheChosenExpertsAndFeeItemThenOpensPay() {
        Activity apply = apply();
        // Both expert prices are shown. The second child of rmma_selected is then clicked to
        // change the expert choice before billing.
        assertTrue(shows(apply, "300.0元") && shows(apply, "600.0元"));
        ((ViewGroup) apply.findViewById(R.id.rmma_selected)).getChildAt(1).performClick();

        apply.findViewById(R.id.rmma_bill_detail).performClick();
        Activity bill = next();
        ListView items = bill.findViewById(R.id.bd_listview);
        // idle lets the list lay out its rows; the first fee item starts out selected.
        idle();
        assertTrue(items.getChildAt(0).findViewById(R.id.bdi_radio).isSelected());
        // 滚到底选最后一项，再滚回顶部：选择不变
        items.scrollListBy(1000);
        View last = items.getChildAt(items.getChildCount() - 1);
        assertEquals("服务费", ((TextView) last.findViewById(R.id.bdi_name)).getText().toString());
        ((View) last.findViewById(R.id.bdi_radio).getParent()).performClick();
        items.scrollListBy(-1000);
        bill.findViewById(R.id.bd_submit).performClick();
        assertTrue(bill.isFinishing());
        // Submitting the bill screen finishes it and writes the chosen item's name into rmma_cost.
        assertEquals("服务费", text(apply, R.id.rmma_cost));
        // 再次打开：已选项在屏幕外，直接确定保持原选择
        apply.findViewById(R.id.rmma_bill_detail).performClick();
        bill = next();
        idle();
        bill.findViewById(R.id.bd_submit).performClick();
        assertTrue(bill.isFinishing());
        assertEquals("服务费", text(apply, R.id.rmma_cost));

        type(apply, R.id.invoice_user_name, "王明");
        type(apply, R.id.invoice_user_mobile, "13800000001");
        type(apply, R.id.invoice_title, "北京协和医院");
        type(apply, R.id.invoice_address, "北京市东城区帅府园1号");
        // With all four invoice fields valid, submit leads to the pay screen, which shows the same
        // 600.0 amount that is recorded as payMoney below.
        Activity pay = clickThrough(apply.findViewById(R.id.rmma_submit));
        assertTrue(pay instanceof PayBillActivity);
        assertTrue(shows(pay, "￥600.0"));
        // Destroying the finished apply screen must unregister it from EventBus, so it stops
        // receiving events.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(apply); // as Android does with the finished screen
        assertFalse(EventBus.getDefault().isRegistered(apply));

        // The recorded order holds count 2, payMoney 600, the chosen serve ids, typeInvoice 1
        // because the invoice is on, and the four invoice fields in order.
        PeerOrder o = paper().order;
        assertEquals(2, o.count);
        assertEquals(600, o.payMoney, 0);
        assertEquals("130", o.serveContextId);
        assertEquals("1", o.serveId);
        assertEquals("1", o.typeInvoice);
        assertEquals("王明/13800000001/北京协和医院/北京市东城区帅府园1号",
                o.invoiceName + "/" + o.invoiceMobile + "/" + o.titleName + "/" + o.invoiceAddress);
        assertFalse(o.paid);
        // An unpaid order appears with the pending-payment status in the first row of the
        // my-manuscripts list.
        assertTrue(shows(row(list(MyManuscriptsTest.MY), 0), "待支付"));
    }

    @Test
    public void invoiceFieldsAreCheckedOnlyWhileInvoiceIsOn() {
        Activity apply = apply();
        View submit = apply.findViewById(R.id.rmma_submit);
        // Invoice fields are checked in this order: name, mobile, title, address. Each one stops
        // submission with its own alert, a seven-digit mobile number fails the format check, and
        // no order reaches the server.
        submit.performClick();
        assertEquals("请输入姓名！", alert());
        type(apply, R.id.invoice_user_name, "王明");
        type(apply, R.id.invoice_user_mobile, "1380000");
        submit.performClick();
        assertEquals("请录入正确的手机号！", alert());
        type(apply, R.id.invoice_user_mobile, "13800000001");
        submit.performClick();
        assertEquals("请录入发票抬头！", alert());
        type(apply, R.id.invoice_title, "北京协和医院");
        submit.performClick();
        assertEquals("请录入发票地址！", alert());
        assertTrue(server.peer.orders.isEmpty());

        // Switching the invoice off hides its block and skips those checks, so an empty form goes
        // through; the order then has typeInvoice 0 and an empty invoiceName.
        apply.findViewById(R.id.rmma_bill_switch).performClick();
        assertEquals(View.GONE, apply.findViewById(R.id.rmma_wrap_bill).getVisibility());
        assertTrue(clickThrough(submit) instanceof PayBillActivity);
        PeerOrder o = paper().order;
        assertEquals("0", o.typeInvoice);
        assertEquals("", o.invoiceName);
    }

    /** Picks WeChat and submits: the pay request goes to WeChat, whose result screen comes up. */
    private Activity wechat(PayBillActivity pay) {
        ListView ways = pay.findViewById(R.id.pb_listview);
        ((View) ways.getChildAt(1).findViewById(R.id.pbi_radio).getParent()).performClick();
        assertFalse(ways.getChildAt(0).findViewById(R.id.pbi_radio).isSelected());
        return clickThrough(pay.findViewById(R.id.pb_submit));
    }

    @Test
    public void alipayAndWechatStandInsLeaveTheOrderUnpaid() {
        PayBillActivity pay = payBill();
        PeerOrder o = paper().order;
        // Submitting with the default first way calls PayTask without the shadow, which leads to
        // the failure alert. The alert is dismissed so that the next alert check sees a new one.
        pay.findViewById(R.id.pb_submit).performClick();
        waitFor(() -> "支付失败，请更换其他支付方式".equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // 微信：替身答“用户取消”
        Activity result = wechat(pay);
        // WeChat's result screen opens, but the answer it handles leads to the same failure alert,
        // and the order stays unpaid.
        assertTrue(result instanceof WXPayEntryActivity);
        alerted("支付失败，请更换其他支付方式");
        assertFalse(o.paid);
        assertTrue(shows(row(list(MyManuscriptsTest.MY), 0), "待支付"));
    }

    @Test
    public void wechatPaidIsConfirmedAndOpensMyManuscripts() {
        // WeChat answering paid, as its cashier would after the user paid
        HHApplication.sharedInstance.api = new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // sendReq opens the result screen in a new task, as WeChat would when returning to
                // the app.
                app.startActivity(new Intent(app, WXPayEntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // A bare BaseResp keeps the default errCode 0, which is WeChat's success code, so
                // the app goes on to confirm the payment.
                handler.onResp(new BaseResp());
                return true;
            }
        };
        PayBillActivity pay = payBill();
        wechat(pay);
        // After confirmation the pay screen finishes and my manuscripts opens. The order's tradeNo
        // on the server must equal the out_trade_no kept in the OrderTrade singleton.
        assertTrue(reply() instanceof RMyMenuScript);
        assertTrue(pay.isFinishing());
        PeerOrder o = paper().order;
        assertTrue(o.paid);
        assertEquals(OrderTrade.sharedInstance().getOut_trade_no(), o.tradeNo);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void alipayPaidIsConfirmedAndOpensMyManuscripts() {
        PayBillActivity pay = payBill();
        // With the shadowed result Alipay succeeds. The trade_no from the result string becomes
        // the order's tradeNo, and the list row changes to the awaiting-review status.
        assertTrue(clickThrough(pay.findViewById(R.id.pb_submit)) instanceof RMyMenuScript);
        assertTrue(pay.isFinishing());
        PeerOrder o = paper().order;
        assertTrue(o.paid);
        assertEquals("2024121722001", o.tradeNo);
        assertTrue(shows(row(list(MyManuscriptsTest.MY), 0), "待评审"));
    }

    @Test
    public void aWechatPayThatCannotBeSentClosesTheLoadingDialog() {
        PayBillActivity pay = payBill();
        // With the server stopped, choosing WeChat and submitting opens a loading dialog that must
        // close once the request fails.
        server.stop();
        ListView ways = pay.findViewById(R.id.pb_listview);
        ((View) ways.getChildAt(1).findViewById(R.id.pbi_radio).getParent()).performClick();
        pay.findViewById(R.id.pb_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
