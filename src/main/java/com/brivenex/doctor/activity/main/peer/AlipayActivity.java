/*
 * On creation, starts a background thread that builds an Alipay PayTask for this activity and
 * calls pay, printing any exception it throws. A main-thread Handler shows a payment-success toast
 * when it receives message code 1.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.brivenex.core.base.BaseActivity;

import edu.dorreria.utils.ui.HHToast;

public class AlipayActivity extends BaseActivity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HHToast.toastHint(context, "支付成功");
                    break;
            }
        }
    };

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // PayTask.pay blocks until the payment flow returns, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(AlipayActivity.this);
                    alipay.pay("", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
