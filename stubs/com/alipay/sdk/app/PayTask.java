// Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so every payment
// comes back unpaid, as if the user had left the cashier (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消}";
    }
}
