// Part of the stand-in for the service's backend (stub server): one expert's review of an order (reviewer side).
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerReview {
	public static final int REVIEWING = 3, HANDLED = 4, CANCELLED = 6, APPEALED = 8;

	public int id;
	public PeerOrder order;
	public User expert;
	public int status = REVIEWING;
	public long pickTime, planFinishTime, handleTime;
	/** 审稿草稿 / 提交的内容（OrderSave） */
	public String articleTypeCode = "", assessDetail = "", conflictDes = "";
	public int assessOpinion, isConflict, isAnonymous = 1;
	/** assessOptions "V1:{题目id:[选项id,...]}" 解析后 */
	public Map<String, List<String>> options = new LinkedHashMap<>();
	public String cancelReasonId, cancelRemark, appealId, appealDes;
	/** 作者的评价：tips 与各项评分 (indexKey -> 星数) */
	public String tips;
	public Map<String, String> degree;
}
