// Part of the stand-in for the service's backend (stub server): an author's manuscript (peer review, author side).
package stubserver;

public class PeerPaper {
	public int paperId;
	public String paperCode, title, summary = "", version = "0";
	/** "1" 已评价（进入历史稿件）；"1" 已发表 */
	public String isEvaluate = "0", publish = "0", journalName = "";
	public User owner;
	public long uploadTime, modifiedTime;
	/** 最近一次申请评审的订单，没有则 null */
	public PeerOrder order;
}
