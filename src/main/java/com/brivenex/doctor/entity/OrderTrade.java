package com.brivenex.doctor.entity;

//支付交易：订单号与商户交易号，支付完成后通知服务器时读取
public class OrderTrade {
    /**
     * One value: stored as the order code on payment and sent as orderId in pay/appNotify.
     */
    private String orderId;//订单号
    private String out_trade_no;//商户交易号

    private static OrderTrade instance;

    public static OrderTrade sharedInstance() {
        if (instance == null)
            instance = new OrderTrade();
        return instance;
    }

    public void setOrderCode(String orderCode) {
        this.orderId = orderCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
