// Replacement for the portal server that cannot be had (for tests and the start command):
// columns and tabs, the home page, article lists and pages, search, the leader window,
// the online-service tree and the district feed.
package portal.server;

import static portal.server.SiteData.CHUZHOU;
import static portal.server.SiteData.CITY;
import static portal.server.SiteData.SITE_ID;
import static portal.server.SiteData.columnUrl;
import static portal.server.SiteData.find;
import static portal.server.SiteData.flag;
import static portal.server.SiteData.list;
import static portal.server.SiteData.num;
import static portal.server.SiteData.str;
import static portal.server.SiteData.text;
import static portal.server.SiteData.where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContentApi {
    /** Articles each home-page group shows. */
    private static final int HOME_GROUP_SIZE = 4;

    private final SiteData data;
    private final MessageApi messages;

    ContentApi(SiteData data, MessageApi messages) {
        this.data = data;
        this.messages = messages;
    }

    /** An article as the app's lists decode it (no "type" field, never a '$'). */
    static Map<String, Object> article(Map<String, Object> a) {
        return Json.obj("id", num(a, "id"), "name", str(a, "title"), "title", str(a, "title"),
                "url", CITY + "/mobile/article/" + num(a, "id"), "date", text(a, "date"), "img", str(a, "img"));
    }

    private List<Map<String, Object>> articlesOf(long columnId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : where(data.articles, "columnId", columnId)) out.add(article(a));
        return out;
    }

    /** getConfigList: nav=1 the tabs, nav=2 the home page (slider and groups). */
    Res config(Req r) {
        long nav = r.num("nav", 0);
        if (nav == 1) {
            List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : sortedBy(data.columns, "nav")) {
                long id = num(c, "id");
                boolean leader = "leader".equals(str(c, "type"));
                String url = leader ? CITY + "/mobile/getLeaderList?siteId=" + SITE_ID : columnUrl(id);
                String type = leader || "navParent".equals(str(c, "type")) ? str(c, "type") : "column";
                tabs.add(Json.obj("id", id, "name", str(c, "name"), "url", url,
                        "type", type, "code", str(c, "code"), "checked", flag(c, "checked")));
            }
            return Res.ok(Json.obj("navigation", tabs));
        }
        if (nav == 2) {
            List<Map<String, Object>> focus = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : data.articles) {
                if (flag(a, "focus") && str(a, "img") != null) focus.add(article(a));
            }
            List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : sortedBy(data.columns, "home")) {
                List<Map<String, Object>> items = articlesOf(num(c, "id"));
                groups.add(Json.obj("name", str(c, "name"), "url", columnUrl(num(c, "id")),
                        "data", items.subList(0, Math.min(HOME_GROUP_SIZE, items.size()))));
            }
            return Res.ok(Json.obj("focus", focus, "articleNews", groups));
        }
        return Res.fail("不支持的导航类型：" + r.get("nav"));
    }

    /** Columns that carry the given order key, in that order. */
    private static List<Map<String, Object>> sortedBy(List<Map<String, Object>> columns, final String key) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : columns) {
            if (c.get(key) != null) out.add(c);
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(a, key), num(b, key));
            }
        });
        return out;
    }

    /** column/{siteId}/{columnId}: a paged list; a message board lists its public messages; a parent column its columns. */
    Res column(Req r) {
        long columnId;
        try {
            columnId = Long.parseLong(r.lastSegment());
        } catch (NumberFormatException e) {
            return Res.fail("栏目编号错误");
        }
        if (messages.isBoard(columnId)) {
            return Res.ok(Res.page(messages.publicArticles(columnId, 0), r));
        }
        Map<String, Object> column = find(data.columns, "id", columnId);
        if (column == null) return Res.fail("栏目不存在：" + columnId);
        if ("navParent".equals(str(column, "type"))) {
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : where(data.columns, "parent", columnId)) {
                children.add(Json.obj("id", num(c, "id"), "name", str(c, "name"), "url", columnUrl(num(c, "id"))));
            }
            return Res.ok(children);
        }
        return Res.ok(Res.page(articlesOf(columnId), r));
    }

    /** article/{id}: the article's page. */
    Res articlePage(Req r) {
        Map<String, Object> a = null;
        try {
            a = find(data.articles, "id", Long.parseLong(r.lastSegment()));
        } catch (NumberFormatException e) {
            // not found below
        }
        if (a == null) return Res.html(Pages.notFound("文章"));
        Map<String, Object> c = find(data.columns, "id", num(a, "columnId"));
        String meta = "发布时间：" + text(a, "date") + (c == null ? "" : "　栏目：" + str(c, "name"));
        String img = str(a, "img") == null ? "" : "<p><img src=\"" + Pages.esc(str(a, "img")) + "\" width=\"100%\"></p>";
        return Res.html(Pages.page(text(a, "title"), meta, img + text(a, "content")));
    }

    /** getNews: titles holding the keyword, optionally within some columns, newest first, paged. */
    Res news(Req r) {
        String keyword = r.get("keywords");
        Set<Long> columnIds = ids(r.get("columnIds"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : data.articles) {
            if (keyword != null && !text(a, "title").contains(keyword)) continue;
            if (!columnIds.isEmpty() && !columnIds.contains(num(a, "columnId"))) continue;
            found.add(article(a));
        }
        return Res.ok(Res.page(found, r));
    }

    static Set<Long> ids(String commaList) {
        Set<Long> out = new HashSet<Long>();
        if (commaList == null) return out;
        for (String s : commaList.split(",")) {
            try {
                out.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                // skip a bad entry
            }
        }
        return out;
    }

    /** getLeaderList: the leader groups, each with its leaders. */
    Res leaderList(Req r) {
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : data.leaderGroups) {
            List<Map<String, Object>> leaders = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> l : list(g.get("leaders"))) leaders.add(leader(l, false));
            groups.add(Json.obj("title", str(g, "title"), "leaderInfos", leaders));
        }
        return Res.ok(groups);
    }

    private static Map<String, Object> leader(Map<String, Object> l, boolean details) {
        Map<String, Object> m = Json.obj("leaderInfoId", num(l, "leaderInfoId"), "name", text(l, "name"),
                "picUrl", text(l, "picUrl"), "positions", text(l, "positions"));
        if (details) {
            m.put("work", text(l, "work"));
            m.put("jobResume", text(l, "jobResume"));
        }
        return m;
    }

    /** getLeaderInfo: one leader, and a page of the articles of that leader's columns naming them. */
    Res leaderInfo(Req r) {
        long id = r.num("leaderId", r.num("leaderInfoId", 0));
        Map<String, Object> l = null;
        for (Map<String, Object> g : data.leaderGroups) {
            if (l == null) l = find(list(g.get("leaders")), "leaderInfoId", id);
        }
        if (l == null) return Res.fail("领导信息不存在");
        Set<Long> columnIds = ids(str(l, "columnIds"));
        List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : data.articles) {
            if (columnIds.contains(num(a, "columnId")) && text(a, "title").contains(text(l, "name"))) {
                related.add(article(a));
            }
        }
        return Res.ok(Json.obj("leaderInfo", leader(l, true), "columnIds", text(l, "columnIds"),
                "listInfo", Res.page(related, r)));
    }

    // ---- online services: level 1, then middle levels (an array) or a leaf list (a page) ----

    private boolean hasChildren(long id) {
        return find(data.services, "parentId", id) != null;
    }

    /** A category that has children drills down natively (the app checks the www.chuzhou.gov.cn prefix). */
    private Map<String, Object> servCat(Map<String, Object> s) {
        long id = num(s, "id");
        String url = hasChildren(id) ? CHUZHOU + "/mobile/getOnlineWork?columnId=" + id
                : CITY + "/mobile/serviceGuide/" + id;
        return Json.obj("id", id, "title", text(s, "title"), "url", url, "date", str(s, "date"));
    }

    /** getOnlineWorkConfigList: the level-1 categories. */
    Res serviceRoot(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : where(data.services, "parentId", 0)) out.add(servCat(s));
        return Res.ok(out);
    }

    /** getOnlineWork?columnId=: sub-categories as an array, or a paged list of items. */
    Res serviceChildren(Req r) {
        long id = r.num("columnId", r.num("id", -1));
        if (find(data.services, "id", id) == null) return Res.fail("服务分类不存在");
        List<Map<String, Object>> children = where(data.services, "parentId", id);
        boolean middle = false;
        for (Map<String, Object> c : children) middle |= hasChildren(num(c, "id"));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : children) out.add(servCat(c));
        if (!middle) return Res.ok(Res.page(out, r));
        // a middle level is one list: its page 0 is all of it, later pages are empty
        return Res.ok(r.num("pageIndex", 0) > 0 ? new ArrayList<Object>() : out);
    }

    /** serviceGuide/{id}: the guide page of a service item (or of a category without children). */
    Res servicePage(Req r) {
        Map<String, Object> s = null;
        try {
            s = find(data.services, "id", Long.parseLong(r.lastSegment()));
        } catch (NumberFormatException e) {
            // not found below
        }
        if (s == null) return Res.html(Pages.notFound("办事指南"));
        String body = str(s, "content") != null ? str(s, "content")
                : "<p>事项名称：" + Pages.esc(text(s, "title")) + "</p><p>办理地点：市民服务中心一楼综合窗口</p>"
                + "<p>办理时间：工作日 9:00-12:00，13:30-17:00</p><p>所需材料：本人有效身份证件及相关申请表。</p>";
        return Res.html(Pages.page(text(s, "title"), str(s, "date") == null ? null : "更新时间：" + text(s, "date"), body));
    }

    /** getMobileInfoList: the district feed; sections with a column carry its latest articles. */
    Res district(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : data.district) {
            Map<String, Object> m = Json.obj("id", num(d, "id"), "name", text(d, "name"), "content", text(d, "content"),
                    "img", str(d, "img"), "date", text(d, "date"));
            if (d.get("columnId") != null) {
                List<Map<String, Object>> items = articlesOf(num(d, "columnId"));
                m.put("url", columnUrl(num(d, "columnId")));
                m.put("data", items.subList(0, Math.min(3, items.size())));
            } else {
                m.put("url", CITY + "/mobile/districtInfo/" + num(d, "id"));
            }
            out.add(m);
        }
        return Res.ok(out);
    }

    /** districtInfo/{id}: a district section's page. */
    Res districtPage(Req r) {
        Map<String, Object> d = null;
        try {
            d = find(data.district, "id", Long.parseLong(r.lastSegment()));
        } catch (NumberFormatException e) {
            // not found below
        }
        if (d == null) return Res.html(Pages.notFound("页面"));
        return Res.html(Pages.page(text(d, "name"), null, Pages.paragraphs(text(d, "content"))));
    }
}
