// Part of the stand-in for the service's backend (stub server): peer review - bills, pay, expert certification,
// the reviewer side (review/*), the author side (pr/assess/*), manuscript PDFs and uploads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 同行评审：作者的稿件、订单与支付，专家认证，专家抢单、审稿、提交，作者查看意见、终止评审、评价专家、发表结果。
 * 稿件只有 seed.json 的 "manuscripts" 一节是预置的，其余都由调用产生。
 */
public class PeerRoutes {
	static final long DAY = 24L * 3600 * 1000;
	/** 审稿期限（天） */
	static final int TREAT_DAYS = 3;

	public final Map<Integer, PeerPaper> papers = new LinkedHashMap<>();
	/** orderCode -> 订单 */
	public final Map<String, PeerOrder> orders = new LinkedHashMap<>();
	/** review id -> 审稿 */
	public final Map<Integer, PeerReview> reviews = new LinkedHashMap<>();
	/** 用户 id -> 专家认证记录 */
	public final Map<Integer, PeerExpert> experts = new HashMap<>();
	/** 机构邮箱 -> 验证码 */
	public final Map<String, String> emailCodes = new HashMap<>();
	/** R2 attachments 的文件 (id -> 内容)，pdf/up 的文件 (id 参数 -> 内容) */
	public final Map<String, byte[]> attachments = new LinkedHashMap<>();
	public final Map<String, byte[]> pdfUploads = new LinkedHashMap<>();

	private final StubServer server;
	private final Random random = new Random();
	private int nextOrderId = 1, nextReviewId = 1, nextAttachmentId = 1;

	public PeerRoutes(StubServer s) {
		this.server = s;
		for (JsonElement e : s.seed("manuscripts").getAsJsonArray("list")) {
			JsonObject o = e.getAsJsonObject();
			User owner = s.users.byTel(o.get("owner").getAsString());
			if (owner == null)
				continue;
			PeerPaper p = new PeerPaper();
			p.paperId = o.get("paperId").getAsInt();
			p.paperCode = o.get("paperCode").getAsString();
			p.title = o.get("title").getAsString();
			p.summary = o.get("summary").getAsString();
			p.owner = owner;
			p.uploadTime = p.modifiedTime = System.currentTimeMillis();
			papers.put(p.paperId, p);
		}

		s.route("*", "b1/bill/list/income", c -> {
			List<Object> list = new ArrayList<>();
			for (PeerReview r : reviewsOf(c.user()))
				if (r.status == PeerReview.HANDLED || r.status == PeerReview.APPEALED)
					list.add(m("paperTitle", r.order.paper.title, "money", money(r.order.unitPrice)));
			return m("list", list);
		});
		s.route("*", "b1/bill/list/expense", c -> {
			List<Object> list = new ArrayList<>();
			for (PeerOrder o : orders.values())
				if (o.author.id == c.user().id && o.paid)
					list.add(m("paperTitle", o.paper.title, "money", money(o.payMoney)));
			return m("list", list);
		});
		s.route("*", "b1/bill/list/pending", c -> {
			List<Object> list = new ArrayList<>();
			for (PeerOrder o : orders.values())
				if (o.author.id == c.user().id && !o.paid)
					list.add(m("paperTitle", o.paper.title, "money", money(o.payMoney)));
			for (PeerReview r : reviewsOf(c.user()))
				if (r.status == PeerReview.REVIEWING)
					list.add(m("paperTitle", r.order.paper.title, "money", money(r.order.unitPrice)));
			return m("list", list);
		});

		// 支付：签名串 / 微信预支付包只由订单算出；getAlipayStatus 与 appNotify 把订单记为已付
		s.route("*", "b1/pay/getAlipaySignOrder", c -> {
			PeerOrder o = unpaidOrder(c);
			String content = "app_id=stubpay&method=alipay.trade.app.pay&out_trade_no=" + o.orderCode
					+ "&total_amount=" + money(o.payMoney) + "&subject=" + java.net.URLEncoder.encode(o.paper.title, "UTF-8");
			return m("signOrder", content + "&sign=" + md5(content));
		});
		s.route("*", "b1/pay/getAlipayStatus", c -> {
			PeerOrder o = ownOrder(c.user(), c.param("orderCode"));
			if (!o.paid)
				pay(o, c.param("tradeNo"));
			return Reply.ok("支付成功", null);
		});
		s.route("*", "b1/pay/getPackage", c -> {
			PeerOrder o = unpaidOrder(c);
			o.outTradeNo = o.orderCode + "-" + System.currentTimeMillis();
			Map<String, Object> r = m("out_trade_no", o.outTradeNo, "appid", "wxstubpay", "partnerid", "1900000001",
					"prepayid", "wx" + md5(o.outTradeNo).substring(0, 20), "package", "Sign=WXPay",
					"noncestr", md5(String.valueOf(random.nextLong())), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			r.put("sign", md5(r.toString()).toUpperCase());
			return r;
		});
		s.route("*", "b1/pay/appNotify", c -> {
			PeerOrder o = orders.get(c.param("orderId"));
			if (o == null || o.outTradeNo == null || !o.outTradeNo.equals(c.param("out_trade_no")))
				throw new ApiError(404, "订单不存在");
			if (!o.paid)
				pay(o, c.param("out_trade_no"));
			return Reply.ok("支付成功", null);
		});

		// 专家认证
		s.route("*", "b1/expert/info", c -> expertEntity(c.user()));
		s.route("*", "b1/expert/register", c -> register(c));
		s.route("*", "b1/expert/org_email_code/send", c -> {
			String email = c.param("email");
			if (blank(email))
				throw new ApiError(400, "请输入机构邮箱");
			emailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
			expert(c.user()).orgEmail = email;
			return Reply.ok("验证码已发送至" + email, expertEntity(c.user()));
		});
		s.route("*", "b1/expert/org_email_code/check", c -> {
			String code = emailCodes.get(c.param("email"));
			if (code == null || !code.equals(c.param("code")))
				throw new ApiError(400, "验证码错误");
			return expertEntity(c.user());
		});
		s.route("*", "r2/attachments", c -> {
			if (c.body().length == 0)
				return Reply.json("{\"code\":400,\"message\":\"没有文件\",\"data\":null}");
			String id = String.valueOf(nextAttachmentId++);
			attachments.put(id, c.body());
			return Reply.json("{\"code\":200,\"message\":\"上传成功\",\"data\":{\"id\":\"" + id + "\"}}");
		});

		// 审稿端：路径里的 orderId 是订单 id，抢单前后都用它
		s.route("*", "b1/review/list", c -> m("assigned", assigned(c.user()), "ongoing", ongoing(c.user())));
		s.route("*", "b1/review/list/assigned", c -> m("list", assigned(c.user())));
		s.route("*", "b1/review/list/ongoing", c -> m("list", ongoing(c.user())));
		s.route("*", "b1/review/list/finished", c -> {
			List<Object> all = new ArrayList<>();
			for (PeerReview r : reviewsOf(c.user()))
				if (r.order.ended && (r.status == PeerReview.HANDLED || r.status == PeerReview.APPEALED))
					all.add(m("paperTitle", r.order.paper.title, "treatDays", String.valueOf(TREAT_DAYS), "orderId", String.valueOf(r.order.id)));
			int size = toInt(c.param("pageSize"), 10), page = Math.max(1, toInt(c.param("pageNumber"), 1));
			int from = Math.min(all.size(), (page - 1) * size);
			return m("list", all.subList(from, Math.min(all.size(), from + size)));
		});
		s.route("*", "b1/review/{id}/digest", c -> {
			PeerOrder o = orderById(c.pathVar("id"));
			return m("paperTitle", o.paper.title, "orderAmount", money(o.unitPrice), "paperSummary", o.paper.summary);
		});
		s.route("*", "b1/review/{id}/pick", c -> {
			User u = c.user();
			if ("0".equals(u.expert))
				throw new ApiError(403, "请先完成专家认证");
			PeerOrder o = orderById(c.pathVar("id"));
			if (!offered(o, u))
				throw new ApiError(409, "手慢了，订单已被抢走");
			PeerReview r = new PeerReview();
			r.id = nextReviewId++;
			r.order = o;
			r.expert = u;
			r.pickTime = System.currentTimeMillis();
			r.planFinishTime = r.pickTime + TREAT_DAYS * DAY;
			o.reviews.add(r);
			reviews.put(r.id, r);
			o.paper.modifiedTime = r.pickTime;
			return Reply.ok("抢单成功", m("planFinishTime", r.planFinishTime));
		});
		s.route("*", "b1/review/{id}/info", c -> orderInfo(myReview(c), null));
		s.route("*", "b1/review/{id}/info/{version}", c -> orderInfo(myReview(c), c.pathVar("version")));
		s.route("*", "b1/review/{id}/cancel", c -> {
			PeerReview r = myReview(c);
			if (r.status != PeerReview.REVIEWING)
				throw new ApiError(400, "该订单不能取消");
			r.status = PeerReview.CANCELLED;
			r.cancelReasonId = c.param("cancelReasonId");
			r.cancelRemark = c.param("cancelRemark");
			r.order.paper.modifiedTime = System.currentTimeMillis();
			return Reply.ok("订单已取消", null);
		});
		s.route("*", "b1/review/{id}/appeal", c -> {
			PeerReview r = myReview(c);
			if (r.status != PeerReview.HANDLED)
				throw new ApiError(400, "该订单不能申诉");
			r.status = PeerReview.APPEALED;
			r.appealId = c.param("opinionId");
			r.appealDes = c.param("opinionDes");
			return Reply.ok("申诉已提交", null);
		});
		s.route("*", "b1/review/{id}/save", c -> {
			PeerReview r = myReview(c);
			if (r.status != PeerReview.REVIEWING)
				throw new ApiError(400, "该订单不能修改");
			keep(r, c);
			return Reply.ok("保存成功", null);
		});
		s.route("*", "b1/review/{id}/submit", c -> {
			PeerReview r = myReview(c);
			if (r.status != PeerReview.REVIEWING)
				throw new ApiError(400, "该订单不能提交");
			keep(r, c);
			if (r.assessOpinion < 1 || r.assessOpinion > 3 || blank(r.assessDetail) || blank(r.articleTypeCode))
				throw new ApiError(400, "请完成评审意见");
			r.status = PeerReview.HANDLED;
			r.order.paper.modifiedTime = r.handleTime;
			return Reply.ok("提交成功", null);
		});
		s.route("*", "b1/review/{id}/result/{versionNo}", c -> {
			PeerReview r = myReview(c);
			PeerPaper p = r.order.paper;
			return m("paperTitle", p.title, "paperUploadTime", p.uploadTime, "assessDetail", r.assessDetail,
					"isConflict", r.isConflict, "conflictDes", r.conflictDes, "expertHeadImage", nz(r.expert.userImg),
					"expertName", expertName(r.expert), "expertInstitution", expertUnit(r.expert), "handleTime", r.handleTime,
					"assessOpinion", r.assessOpinion, "score", score(r), "assessOptionList", assessOptions(r));
		});

		// 作者端
		s.route("*", "b1/pr/assess/mypaperNow", c -> myPapers(c.user(), false));
		s.route("*", "b1/pr/assess/mypaperHistory", c -> myPapers(c.user(), true));
		s.route("*", "b1/pr/assess/mypaper", c -> {
			PeerPaper p = myPaper(c.user(), c.param("paperId"));
			Map<String, Object> r = paperRow(p);
			r.put("expertCount", p.order == null ? 0 : p.order.count);
			r.put("assessCount", p.order == null ? 0 : p.order.submitted().size());
			r.put("remitMoney", p.order == null ? "0" : money(p.order.payMoney));
			return r;
		});
		s.route("*", "b1/pr/assess/getPrice", c -> {
			c.user();
			return m("price", s.seed("price").get("price"));
		});
		s.route("*", "b1/pr/assess/addOrder", c -> {
			User u = c.user();
			PeerPaper p = myPaper(u, c.param("paper.id"));
			if (p.order != null && p.order.paid)
				throw new ApiError(400, "该稿件已申请评审");
			int count = toInt(c.param("count"), 0);
			if (count < 1 || count > 3)
				throw new ApiError(400, "请选择1至3位专家");
			if (p.order != null)
				orders.remove(p.order.orderCode); // 未支付的旧订单作废
			PeerOrder o = new PeerOrder();
			o.id = nextOrderId++;
			o.orderCode = "PR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.id);
			o.paper = p;
			o.author = u;
			o.count = count;
			o.unitPrice = unitPrice();
			o.payMoney = o.unitPrice * count;
			o.serveId = c.param("serve.id");
			o.serveContextId = c.param("serveContext.id");
			o.typeInvoice = c.param("typeInvoice");
			o.invoiceName = c.param("memberAddressInfo.name");
			o.invoiceMobile = c.param("memberAddressInfo.mobile");
			o.invoiceAddress = c.param("memberAddressInfo.address");
			o.titleName = c.param("titleName");
			o.memberRemark = c.param("memberRemark");
			o.createTime = p.modifiedTime = System.currentTimeMillis();
			p.order = o;
			orders.put(o.orderCode, o);
			return Reply.ok("申请成功", m("orderCode", o.orderCode));
		});
		s.route("*", "b1/pr/assess/viewAssess", c -> {
			PeerPaper p = myPaper(c.user(), c.param("paperId"));
			List<PeerReview> done = p.order == null ? new ArrayList<PeerReview>() : p.order.submitted();
			if (done.isEmpty())
				throw new ApiError(404, "暂无评审意见");
			List<Object> assess = new ArrayList<>();
			for (int i = 0; i < done.size(); i++) {
				PeerReview r = done.get(i);
				boolean anonymous = r.isAnonymous == 1;
				assess.add(m("expertName", anonymous ? "匿名专家" + (i + 1) : expertName(r.expert),
						"face", anonymous ? "" : nz(r.expert.userImg), "expertInstitution", anonymous ? "" : expertUnit(r.expert),
						"handle_time", r.handleTime, "assessStatuse", r.assessOpinion, "assessDetail", r.assessDetail,
						"isConflict", r.isConflict, "conflictDes", r.conflictDes, "score", score(r), "assess_options", assessOptions(r)));
			}
			// 同一稿件（paperCode）的各版本：修改稿在前，原稿在后
			List<Integer> versions = new ArrayList<>();
			for (PeerPaper v : papers.values())
				if (v.owner.id == p.owner.id && v.paperCode.equals(p.paperCode))
					versions.add(0, v.paperId);
			return m("paperTitle", p.title, "modifiedTime", p.modifiedTime, "paperId", p.paperId, "paperlist", versions, "assess", assess);
		});
		s.route("*", "b1/pr/assess/endreview", c -> {
			PeerOrder o = ownOrder(c.user(), c.param("orderCode"));
			if (!o.paid)
				throw new ApiError(400, "订单尚未支付");
			if (!o.ended) {
				o.ended = true;
				o.endTime = o.paper.modifiedTime = System.currentTimeMillis();
			}
			return Reply.ok("评审已终止", null);
		});
		s.route("*", "b1/pr/assess/getEvaluate", c -> {
			PeerOrder o = ownOrder(c.user(), c.param("orderCode"));
			List<Object> experts = new ArrayList<>();
			List<PeerReview> done = o.submitted();
			for (int i = 0; i < done.size(); i++) {
				PeerReview r = done.get(i);
				boolean anonymous = r.isAnonymous == 1;
				experts.add(m("name", anonymous ? "匿名专家" + (i + 1) : expertName(r.expert), "unit", anonymous ? "" : expertUnit(r.expert),
						"exId", String.valueOf(r.expert.id), "user_img", anonymous ? "" : nz(r.expert.userImg)));
			}
			List<Object> evaluates = new ArrayList<>();
			for (JsonElement e : s.seed("evaluateCriteria").getAsJsonArray("list"))
				evaluates.add(e);
			return m("expertList", experts, "evaluates", evaluates);
		});
		s.route("*", "b1/pr/assess/evaluate", c -> {
			User u = c.user();
			JsonArray data;
			try {
				data = JsonParser.parseString(c.param("data")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new ApiError(400, "评价数据有误");
			}
			List<PeerOrder> touched = new ArrayList<>();
			for (JsonElement e : data) {
				JsonObject item = e.getAsJsonObject();
				PeerOrder o = ownOrder(u, str(item, "orderCode"));
				PeerReview r = null;
				for (PeerReview x : o.submitted())
					if (String.valueOf(x.expert.id).equals(str(item, "expertId")))
						r = x;
				if (r == null)
					throw new ApiError(400, "评价的专家不存在");
				r.tips = str(item, "tips");
				r.degree = new LinkedHashMap<>();
				if (item.has("degree") && item.get("degree").isJsonObject() && item.getAsJsonObject("degree").has("degree"))
					for (JsonElement d : item.getAsJsonObject("degree").getAsJsonArray("degree"))
						r.degree.put(str(d.getAsJsonObject(), "id"), str(d.getAsJsonObject(), "key"));
				touched.add(o);
			}
			for (PeerOrder o : touched) {
				o.evaluated = true;
				o.paper.isEvaluate = "1";
				o.paper.modifiedTime = System.currentTimeMillis();
			}
			return Reply.ok("评价成功", null);
		});
		s.route("*", "b1/pr/assess/paperPublish", c -> {
			PeerPaper p = myPaper(c.user(), c.param("paperId"));
			p.publish = "1";
			p.journalName = nz(c.param("journaName"));
			p.modifiedTime = System.currentTimeMillis();
			return Reply.ok("提交成功", null);
		});

		// 稿件全文（OrderInfo.paperPdfUrl）与 Upstream 的上传
		s.route("*", "files/paper/{name}", c -> {
			PeerPaper p = papers.get(toInt(c.pathVar("name").replace(".pdf", ""), -1));
			if (p == null)
				throw new ApiError(404, "稿件不存在");
			return Reply.raw("application/pdf", pdf(p));
		});
		s.route("*", "b1/pdf/up", c -> {
			String head = new String(c.body(), StandardCharsets.ISO_8859_1);
			int n = head.indexOf("name=\"");
			byte[] file = n < 0 ? null : c.part(head.substring(n + 6, head.indexOf('"', n + 6)));
			if (file == null)
				throw new ApiError(400, "没有文件");
			pdfUploads.put(nz(c.param("id")), file);
			return Reply.ok("上传成功", null);
		});
	}

	/** 订单 id（审稿端路径里的 orderId）对应的订单 */
	public PeerOrder orderById(String id) {
		for (PeerOrder o : orders.values())
			if (String.valueOf(o.id).equals(id))
				return o;
		throw new ApiError(404, "订单不存在");
	}

	private List<PeerReview> reviewsOf(User u) {
		List<PeerReview> list = new ArrayList<>();
		for (PeerReview r : reviews.values())
			if (r.expert.id == u.id)
				list.add(r);
		return list;
	}

	/** 已支付、未终止、还有名额、不是自己的稿件、自己没接过 */
	private boolean offered(PeerOrder o, User u) {
		if (!o.paid || o.ended || o.author.id == u.id || o.active() >= o.count)
			return false;
		for (PeerReview r : o.reviews)
			if (r.expert.id == u.id)
				return false;
		return true;
	}

	private List<Object> assigned(User u) {
		List<Object> list = new ArrayList<>();
		if (!"0".equals(u.expert))
			for (PeerOrder o : orders.values())
				if (offered(o, u))
					list.add(m("orderStatus", "1", "paperTitle", o.paper.title, "status", paperStatus(o.paper),
							"terminalTime", o.payTime + TREAT_DAYS * DAY, "orderId", String.valueOf(o.id), "treatDays", String.valueOf(TREAT_DAYS)));
		return list;
	}

	private List<Object> ongoing(User u) {
		List<Object> list = new ArrayList<>();
		for (PeerReview r : reviewsOf(u))
			if (!r.order.ended)
				list.add(m("paperTitle", r.order.paper.title, "orderStatus", String.valueOf(r.status), "orderId", String.valueOf(r.order.id),
						"treatDays", String.valueOf(TREAT_DAYS), "reviewTimes", "1", "isModifiedVersion", "0".equals(r.order.paper.version) ? "0" : "1",
						"terminalTime", r.planFinishTime));
		return list;
	}

	private PeerReview myReview(Call c) {
		PeerOrder o = orderById(c.pathVar("id"));
		User u = c.user();
		for (PeerReview r : o.reviews)
			if (r.expert.id == u.id)
				return r;
		throw new ApiError(404, "您没有这个订单");
	}

	/** save / submit 带来的 OrderSave 字段（没带的保持原样） */
	private void keep(PeerReview r, Call c) {
		if (c.param("articleTypeCode") != null)
			r.articleTypeCode = c.param("articleTypeCode");
		if (c.param("assessOpinion") != null)
			r.assessOpinion = toInt(c.param("assessOpinion"), 0);
		if (c.param("assessDetail") != null)
			r.assessDetail = c.param("assessDetail");
		if (c.param("isConflict") != null)
			r.isConflict = toInt(c.param("isConflict"), 0);
		if (c.param("conflictDes") != null)
			r.conflictDes = c.param("conflictDes");
		if (c.param("isAnonymous") != null)
			r.isAnonymous = toInt(c.param("isAnonymous"), 1);
		String options = c.param("assessOptions");
		if (options != null && options.startsWith("V1:")) {
			r.options = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(options.substring(3)).getAsJsonObject().entrySet()) {
				List<String> ids = new ArrayList<>();
				for (JsonElement id : e.getValue().getAsJsonArray())
					ids.add(id.getAsString());
				r.options.put(e.getKey(), ids);
			}
		}
		r.handleTime = System.currentTimeMillis();
	}

	/** version：所看的稿件版本（"0" 原稿），null 为最新版本，即稿件当前的 version */
	private Map<String, Object> orderInfo(PeerReview r, String version) {
		PeerPaper p = r.order.paper;
		return m("paperTitle", p.title, "planFinishTime", r.planFinishTime, "modifiedVersion", version == null ? p.version : version, "maxModifiedVersion", p.version,
				"paperSummary", p.summary, "orderStatus", r.status, "canAppeal", r.status == PeerReview.HANDLED ? 1 : 0,
				"canCancel", r.status == PeerReview.REVIEWING ? 1 : 0, "assessDetail", r.assessDetail, "isConflict", r.isConflict,
				"conflictDes", r.conflictDes, "isAnonymous", r.isAnonymous, "reviewId", r.id, "assessOpinion", r.assessOpinion,
				"paperPdfUrl", server.root() + "files/paper/" + p.paperId + ".pdf", "paperId", String.valueOf(p.paperId),
				"appealDictList", server.seed("appealReasons").get("list"), "cancelDictList", server.seed("cancelReasons").get("list"),
				"assessOptionTree", optionTree(r));
	}

	/** 评审项目树，按这次审稿已选的文章类型与选项标上 checked */
	private JsonObject optionTree(PeerReview r) {
		JsonObject tree = server.seed("optionTree");
		for (JsonElement type : tree.getAsJsonArray("children")) {
			type.getAsJsonObject().addProperty("checked", str(type.getAsJsonObject(), "code").equals(r.articleTypeCode) ? 1 : 0);
			for (JsonElement section : type.getAsJsonObject().getAsJsonArray("children"))
				for (JsonElement q : section.getAsJsonObject().getAsJsonArray("children")) {
					List<String> chosen = r.options.get(str(q.getAsJsonObject(), "id"));
					for (JsonElement opt : q.getAsJsonObject().getAsJsonArray("options"))
						opt.getAsJsonObject().addProperty("checked", chosen != null && chosen.contains(str(opt.getAsJsonObject(), "id")) ? 1 : 0);
				}
		}
		return tree;
	}

	private JsonObject articleType(PeerReview r) {
		for (JsonElement type : server.seed("optionTree").getAsJsonArray("children"))
			if (str(type.getAsJsonObject(), "code").equals(r.articleTypeCode))
				return type.getAsJsonObject();
		return null;
	}

	/** 已选的项目：每个评审方面一组，题目名与所选选项（多个以 <br> 分隔） */
	private List<Object> assessOptions(PeerReview r) {
		List<Object> list = new ArrayList<>();
		JsonObject type = articleType(r);
		if (type == null)
			return list;
		for (JsonElement section : type.getAsJsonArray("children")) {
			List<Object> children = new ArrayList<>();
			for (JsonElement q : section.getAsJsonObject().getAsJsonArray("children")) {
				List<String> chosen = r.options.get(str(q.getAsJsonObject(), "id"));
				if (chosen == null || chosen.isEmpty())
					continue;
				StringBuilder content = new StringBuilder();
				for (JsonElement opt : q.getAsJsonObject().getAsJsonArray("options"))
					if (chosen.contains(str(opt.getAsJsonObject(), "id")))
						content.append(content.length() == 0 ? "" : "<br>").append(str(opt.getAsJsonObject(), "name"));
				children.add(m("name", str(q.getAsJsonObject(), "name"), "content", content.toString()));
			}
			if (!children.isEmpty())
				list.add(m("name", str(section.getAsJsonObject(), "name"), "children", children));
		}
		return list;
	}

	/** 稿件评分：单选题所选选项的分值占满分的百分比 */
	private String score(PeerReview r) {
		JsonObject type = articleType(r);
		int got = 0, full = 0;
		if (type != null)
			for (JsonElement section : type.getAsJsonArray("children"))
				for (JsonElement q : section.getAsJsonObject().getAsJsonArray("children")) {
					if (q.getAsJsonObject().get("type").getAsInt() != 1)
						continue;
					List<String> chosen = r.options.get(str(q.getAsJsonObject(), "id"));
					int max = 0;
					for (JsonElement opt : q.getAsJsonObject().getAsJsonArray("options")) {
						int v = opt.getAsJsonObject().get("score").getAsInt();
						max = Math.max(max, v);
						if (chosen != null && chosen.contains(str(opt.getAsJsonObject(), "id")))
							got += v;
					}
					full += max;
				}
		return String.valueOf(full == 0 ? 0 : Math.round(got * 100.0 / full));
	}

	// ---- 作者端 ----

	/** 稿件状态：1 已上传，2 待支付，6 待评审，3 评审中，7 已评审，4 评审已终止（待评价/已评价） */
	static String paperStatus(PeerPaper p) {
		PeerOrder o = p.order;
		if (o == null)
			return "1";
		if (!o.paid)
			return "2";
		if (o.ended)
			return "4";
		if (o.submitted().size() >= o.count)
			return "7";
		return o.active() == 0 ? "6" : "3";
	}

	private Map<String, Object> paperRow(PeerPaper p) {
		return m("title", p.title, "status", paperStatus(p), "isEvaluate", p.isEvaluate, "publish", p.publish,
				"paperId", String.valueOf(p.paperId), "paperCode", p.paperCode, "orderCode", p.order == null ? "" : p.order.orderCode,
				"version", p.version, "modifiedTime", p.modifiedTime);
	}

	private List<Object> myPapers(User u, boolean history) {
		List<Object> list = new ArrayList<>();
		for (PeerPaper p : papers.values())
			if (p.owner.id == u.id && "1".equals(p.isEvaluate) == history)
				list.add(paperRow(p));
		return list;
	}

	private PeerPaper myPaper(User u, String paperId) {
		PeerPaper p = papers.get(toInt(paperId, -1));
		if (p == null || p.owner.id != u.id)
			throw new ApiError(404, "稿件不存在");
		return p;
	}

	private PeerOrder ownOrder(User u, String orderCode) {
		PeerOrder o = orderCode == null ? null : orders.get(orderCode);
		if (o == null || o.author.id != u.id)
			throw new ApiError(404, "订单不存在");
		return o;
	}

	private PeerOrder unpaidOrder(Call c) {
		PeerOrder o = ownOrder(c.user(), c.param("orderCode"));
		if (o.paid)
			throw new ApiError(400, "订单已支付");
		return o;
	}

	/** 付款后订单进入专家的可抢订单 */
	private void pay(PeerOrder o, String tradeNo) {
		o.paid = true;
		o.tradeNo = tradeNo;
		o.payTime = o.paper.modifiedTime = System.currentTimeMillis();
	}

	private double unitPrice() {
		return server.seed("price").getAsJsonArray("price").get(0).getAsDouble();
	}

	// ---- 专家 ----

	private PeerExpert expert(User u) {
		PeerExpert e = experts.get(u.id);
		if (e == null) {
			e = fromProfile(u);
			experts.put(u.id, e);
		}
		return e;
	}

	/** 还没有认证记录时，按个人资料给出 */
	private PeerExpert fromProfile(User u) {
		PeerExpert e = new PeerExpert();
		e.status = "0".equals(u.expert) ? 0 : 2;
		e.lastName = nz(u.lastCnname);
		e.firstName = nz(u.firstCnname);
		e.departemnt = nz(u.department);
		e.unit = nz(u.company);
		e.unitId = unitId(e.unit);
		e.professionalTitle = nz(u.professionalTitle);
		e.professionalTitleId = toInt(u.professionalTitleId, 0);
		e.educationBackgroundName = nz(u.degreeName);
		e.educationBackgroundId = u.degree;
		return e;
	}

	private int unitId(String name) {
		for (Map.Entry<String, JsonElement> region : server.seed("units").entrySet())
			for (JsonElement unit : region.getValue().getAsJsonArray())
				if (str(unit.getAsJsonObject(), "name").equals(name))
					return unit.getAsJsonObject().get("id").getAsInt();
		return 0;
	}

	private Map<String, Object> expertEntity(User u) {
		PeerExpert e = experts.containsKey(u.id) ? experts.get(u.id) : fromProfile(u);
		return m("status", e.status, "name", nz(e.lastName) + nz(e.firstName), "unit", nz(e.unit), "departemnt", nz(e.departemnt),
				"professionalTitle", nz(e.professionalTitle), "educationBackgroundName", nz(e.educationBackgroundName),
				"mobile", nz(u.tel), "email", nz(u.email), "memberId", u.id, "lastName", nz(e.lastName), "firstName", nz(e.firstName),
				"educationBackgroundId", e.educationBackgroundId, "unitId", e.unitId, "professionalTitleId", e.professionalTitleId,
				"orgEmail", nz(e.orgEmail));
	}

	/** 每一步都带着 ExpertRegister 的全部非空字段；step 3 认证通过，用户成为专家 */
	private Object register(Call c) {
		User u = c.user();
		PeerExpert e = expert(u);
		if (c.param("lastName") != null)
			e.lastName = c.param("lastName");
		if (c.param("firstName") != null)
			e.firstName = c.param("firstName");
		if (c.param("departemnt") != null)
			e.departemnt = c.param("departemnt");
		if (c.param("unit") != null)
			e.unit = c.param("unit");
		if (c.param("unitId") != null)
			e.unitId = toInt(c.param("unitId"), e.unitId);
		if (c.param("educationBackgroundId") != null) {
			e.educationBackgroundId = toInt(c.param("educationBackgroundId"), e.educationBackgroundId);
			JsonElement name = server.seed("degrees").get(String.valueOf(e.educationBackgroundId));
			if (name != null)
				e.educationBackgroundName = name.getAsString();
		}
		if (c.param("professionalTitleId") != null) {
			e.professionalTitleId = toInt(c.param("professionalTitleId"), e.professionalTitleId);
			JsonElement name = server.seed("professionalTitles").get(String.valueOf(e.professionalTitleId));
			if (name != null)
				e.professionalTitle = name.getAsString();
		}
		if (c.param("partTimeCodeId") != null)
			e.partTimeCodeId = c.param("partTimeCodeId");
		if (c.param("isReviewExpert") != null)
			e.isReviewExpert = c.param("isReviewExpert");
		if (c.param("periodicalName") != null)
			e.periodicalName = c.param("periodicalName");
		if (c.param("noClaimReasonId") != null)
			e.noClaimReasonId = c.param("noClaimReasonId");
		if (c.param("noClaimReason") != null)
			e.noClaimReason = c.param("noClaimReason");
		String step = c.param("step");
		if ("3".equals(step)) {
			String type = c.param("credentialType");
			if ("4".equals(type)) {
				String email = c.param("orgEmail"), code = emailCodes.get(email);
				if (code == null || !code.equals(c.param("orgEmailCode")))
					throw new ApiError(400, "机构邮箱验证码错误");
				e.orgEmail = email;
			} else if (blank(c.param("credentialNo"))) {
				throw new ApiError(400, "请输入证件号");
			} else if (!attachments.containsKey(nz(c.param("credentialPhotoId")))) {
				throw new ApiError(400, "请上传证件照片");
			}
			e.credentialType = type;
			e.credentialNo = c.param("credentialNo");
			e.credentialPhotoId = c.param("credentialPhotoId");
			e.status = 2;
			u.expert = "1";
			return Reply.ok("认证成功", expertEntity(u));
		}
		e.status = Math.max(e.status, 1);
		return Reply.ok("提交成功", expertEntity(u));
	}

	private String expertName(User u) {
		PeerExpert e = experts.get(u.id);
		return e != null ? nz(e.lastName) + nz(e.firstName) : nz(u.lastCnname) + nz(u.firstCnname);
	}

	private String expertUnit(User u) {
		PeerExpert e = experts.get(u.id);
		return e != null ? nz(e.unit) : nz(u.company);
	}

	// ---- 工具 ----

	/** 一页的稿件全文 PDF */
	private static byte[] pdf(PeerPaper p) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document d = new Document(PageSize.A4);
		PdfWriter.getInstance(d, out);
		d.open();
		d.add(new Paragraph("Manuscript " + p.paperCode + " (paper " + p.paperId + ", version " + p.version + ")"));
		d.add(new Paragraph("Full text submitted for peer review."));
		d.close();
		return out.toByteArray();
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String money(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
