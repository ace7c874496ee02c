// Replacement for the portal server that cannot be had (for tests and the start command):
// interaction: the boards, their receiving units, posting a message (kept in memory),
// the per-member message lists and the message pages.
package portal.server;

import static portal.server.SiteData.CITY;
import static portal.server.SiteData.columnUrl;
import static portal.server.SiteData.find;
import static portal.server.SiteData.flag;
import static portal.server.SiteData.list;
import static portal.server.SiteData.num;
import static portal.server.SiteData.str;
import static portal.server.SiteData.text;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class MessageApi {
    /** One posted message. */
    static final class Message {
        long id;
        long columnId;
        Long memberId;
        String classCode;
        String title;
        String content;
        boolean isPublic;
        String personName;
        String personPhone;
        long receiveUnitId;
        String receiveUnitName;
        String receiveUserCode;
        String receiveUserName;
        String docNum;
        String randomCode;
        String createDate;
        String dealStatus; // unhandled, handled or replyed
        String replyContent;
        String replyUnit;
        String replyDate;

        boolean replied() {
            return "handled".equals(dealStatus) || "replyed".equals(dealStatus);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Map<String, Object>> classes;
    private final List<Map<String, Object>> boards;
    private final List<Map<String, Object>> articleGroups;
    private final List<Message> messages = new ArrayList<Message>(); // oldest first
    private final SiteData data;
    private final MemberApi members;
    private long lastId;

    MessageApi(SiteData data, MemberApi members) {
        this.data = data;
        this.members = members;
        classes = list(data.interaction.get("classes"));
        boards = list(data.interaction.get("boards"));
        articleGroups = list(data.interaction.get("articleGroups"));
        for (Map<String, Object> m : list(data.interaction.get("messages"))) {
            Message msg = new Message();
            msg.id = num(m, "id");
            msg.columnId = num(m, "columnId");
            msg.memberId = m.get("memberId") == null ? null : num(m, "memberId");
            msg.classCode = str(m, "classCode");
            msg.title = text(m, "title");
            msg.content = text(m, "content");
            msg.isPublic = flag(m, "isPublic");
            msg.personName = str(m, "personName");
            msg.personPhone = str(m, "personPhone");
            msg.createDate = text(m, "createDate");
            fillReceiver(msg, num(m, "receiveUnitId"), null, str(m, "receiveUserCode"), null);
            msg.docNum = docNum(msg);
            msg.randomCode = code4();
            msg.dealStatus = text(m, "dealStatus");
            msg.replyContent = str(m, "replyContent");
            msg.replyUnit = str(m, "replyUnit");
            msg.replyDate = str(m, "replyDate");
            messages.add(msg);
            lastId = Math.max(lastId, msg.id);
        }
    }

    boolean isBoard(long columnId) {
        return find(boards, "id", columnId) != null;
    }

    /** The public messages of a board, newest first, as articles; isReply 1 = replied, 2 = not yet. */
    List<Map<String, Object>> publicArticles(long boardId, long isReply) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.columnId != boardId || !m.isPublic || !replyFilter(m, isReply)) continue;
            out.add(Json.obj("id", m.id, "name", m.title, "title", m.title, "url", pageUrl(m, false),
                    "date", m.createDate));
        }
        return out;
    }

    private static boolean replyFilter(Message m, long isReply) {
        return isReply == 1 ? m.replied() : isReply != 2 || !m.replied();
    }

    /** getInteractionConfigListCZ: the boards (message categories with their latest public messages), then article groups. */
    Res config(Req r) {
        long isReply = r.num("isReply", 0);
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : boards) {
            List<Map<String, Object>> latest = publicArticles(num(b, "id"), isReply);
            groups.add(Json.obj("code", str(b, "code"), "name", str(b, "name"), "indicatorId", num(b, "id"),
                    "url", columnUrl(num(b, "id")), "data", latest.subList(0, Math.min(3, latest.size()))));
        }
        for (Map<String, Object> g : articleGroups) {
            List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : SiteData.where(data.articles, "columnId", num(g, "columnId"))) {
                if (latest.size() < 3) latest.add(ContentApi.article(a));
            }
            groups.add(Json.obj("code", str(g, "code"), "name", str(g, "name"), "indicatorId", num(g, "columnId"),
                    "url", columnUrl(num(g, "columnId")), "data", latest));
        }
        return Res.ok(Json.obj("interaction", groups));
    }

    /** getGuestbookUnit?columnId=: the receiving units (recType 0) or persons (recType 1) of a board. */
    Res units(Req r) {
        Map<String, Object> b = find(boards, "id", r.num("columnId", -1));
        if (b == null) return Res.fail("信箱不存在");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : list(b.get("units"))) {
            out.add(Json.obj("recType", num(b, "recType"), "recUnitId", num(u, "recUnitId"),
                    "recUnitName", text(u, "recUnitName"), "recUserId", text(u, "recUserId"),
                    "recUserName", text(u, "recUserName")));
        }
        return Res.ok(out);
    }

    /** saveMessageBoard: stores a message with a document number and a check code. */
    Res save(Req r) {
        long columnId = r.num("columnId", -1);
        if (!isBoard(columnId)) return Res.fail("请选择留言信箱");
        String title = r.get("title");
        String content = r.first("messageBoardContent", "guestBookContent");
        if (title == null) return Res.fail("请填写留言标题");
        if (content == null) return Res.fail("请填写留言内容");
        String classCode = r.get("classCode") == null ? "do_consult" : r.get("classCode");
        if (className(classCode) == null) return Res.fail("留言类型错误");

        Message m = new Message();
        m.id = ++lastId;
        m.columnId = columnId;
        m.classCode = classCode;
        m.title = title;
        m.content = content;
        m.isPublic = r.num("isPublic", 0) == 1;
        m.personName = r.get("personName");
        m.personPhone = r.get("personPhone");
        // the poster: the session's member, else a member id an older client sent
        MemberApi.Member poster = members.sessionMember(r);
        if (poster == null) poster = members.byId(r.num("createUserId", r.num("uid", 0)));
        if (poster != null) {
            m.memberId = poster.id;
            if (m.personName == null) m.personName = poster.name;
            if (m.personPhone == null) m.personPhone = poster.phone;
        }
        fillReceiver(m, r.num("receiveUnitId", r.num("receiveId", 0)), r.get("receiveUnitName"),
                r.get("receiveUserCode"), r.get("receiveUserName"));
        m.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m.docNum = docNum(m);
        m.randomCode = code4();
        m.dealStatus = "unhandled";
        messages.add(m);
        return Res.ok("提交成功", Json.obj("id", m.id, "docNum", m.docNum, "randomCode", m.randomCode));
    }

    /** Takes the receiving unit's or person's name from the board's list when the id is known there. */
    private void fillReceiver(Message m, long unitId, String unitName, String userCode, String userName) {
        Map<String, Object> b = find(boards, "id", m.columnId);
        for (Map<String, Object> u : b == null ? new ArrayList<Map<String, Object>>() : list(b.get("units"))) {
            if (unitId > 0 && num(u, "recUnitId") == unitId) unitName = str(u, "recUnitName");
            if (userCode != null && userCode.equals(str(u, "recUserId"))) userName = str(u, "recUserName");
        }
        m.receiveUnitId = unitId;
        m.receiveUnitName = unitName;
        m.receiveUserCode = userCode;
        m.receiveUserName = userName;
    }

    private static String docNum(Message m) {
        return m.createDate.substring(0, 10).replace("-", "") + "-" + String.format("%04d", m.id);
    }

    private String code4() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** The type's name, or null for an unknown type. */
    private String className(String classCode) {
        for (Map<String, Object> c : classes) {
            if (text(c, "classCode").equals(classCode)) return str(c, "className");
        }
        return null;
    }

    /** getMessageBoardPage?userId=&isReply=0|1|2: a member's messages, newest first, paged. */
    Res myMessages(Req r) {
        MemberApi.Member member = members.byId(r.num("userId", r.num("memberId", 0)));
        if (member == null) member = members.sessionMember(r);
        if (member == null) return Res.fail("请先登录");
        long isReply = r.num("isReply", 0);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            boolean mine = m.memberId != null ? m.memberId == member.id
                    : member.phone != null && member.phone.equals(m.personPhone);
            if (!mine || !replyFilter(m, isReply)) continue;
            out.add(Json.obj("id", m.id, "title", m.title, "className", className(m.classCode),
                    "docNum", m.docNum, "addDate", m.createDate, "createDate", m.createDate,
                    "dealStatus", m.dealStatus, "uri", pageUrl(m, true)));
        }
        return Res.ok(Res.page(out, r));
    }

    /** The page of a message; the owner's link carries the check code so a private message opens too. */
    private static String pageUrl(Message m, boolean withCode) {
        return CITY + "/mobile/messageBoard/" + m.id + (withCode ? "?randomCode=" + m.randomCode : "");
    }

    /** messageBoard/{id}: a message and its reply; a private one only with its check code. */
    Res page(Req r) {
        Message m = null;
        for (Message x : messages) {
            if (String.valueOf(x.id).equals(r.lastSegment())) m = x;
        }
        if (m == null || (!m.isPublic && !m.randomCode.equals(r.get("randomCode")))) {
            return Res.html(Pages.notFound("留言"));
        }
        Map<String, Object> board = find(boards, "id", m.columnId);
        String receiver = m.receiveUnitName != null ? m.receiveUnitName : m.receiveUserName;
        StringBuilder body = new StringBuilder();
        body.append("<p>信箱：").append(Pages.esc(text(board, "name")))
                .append("　类型：").append(Pages.esc(className(m.classCode))).append("</p>");
        if (receiver != null) body.append("<p>受理：").append(Pages.esc(receiver)).append("</p>");
        body.append(Pages.paragraphs(m.content));
        body.append("<div class=\"reply\">");
        if (m.replied()) {
            body.append("<p>回复单位：").append(Pages.esc(m.replyUnit)).append("　回复时间：")
                    .append(Pages.esc(m.replyDate)).append("</p>").append(Pages.paragraphs(m.replyContent));
        } else {
            body.append("<p>尚未回复</p>");
        }
        body.append("</div>");
        String meta = "编号：" + m.docNum + "　提交时间：" + m.createDate + "　状态：" + (m.replied() ? "已回复" : "未回复");
        return Res.html(Pages.page(m.title, meta, body.toString()));
    }
}
