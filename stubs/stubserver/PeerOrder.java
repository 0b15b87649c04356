// Part of the stand-in for the service's backend (stub server): a review order placed (and paid) by an author.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class PeerOrder {
	/** id 是审稿端路径里的 orderId，orderCode 是作者端与支付用的订单号 */
	public int id;
	public String orderCode;
	public PeerPaper paper;
	public User author;
	/** 专家人数，单价（每位专家的审稿报酬），实付 */
	public int count;
	public double unitPrice, payMoney;
	public String serveId, serveContextId, typeInvoice, invoiceName, invoiceMobile, invoiceAddress, titleName, memberRemark;
	public boolean paid, ended, evaluated;
	public long createTime, payTime, endTime;
	public String tradeNo, outTradeNo;
	public final List<PeerReview> reviews = new ArrayList<>();

	/** 已提交评审意见的（已处理、已申诉） */
	public List<PeerReview> submitted() {
		List<PeerReview> list = new ArrayList<>();
		for (PeerReview r : reviews)
			if (r.status == PeerReview.HANDLED || r.status == PeerReview.APPEALED)
				list.add(r);
		return list;
	}

	/** 占着名额的（未取消） */
	public int active() {
		int n = 0;
		for (PeerReview r : reviews)
			if (r.status != PeerReview.CANCELLED)
				n++;
		return n;
	}
}
