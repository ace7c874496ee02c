// Replacement for the portal server that cannot be had (for tests and the start command):
// information disclosure: organs and their categories, theme and catalogue trees, retrieval,
// institution documents, annual reports, document pages and the guide page.
package portal.server;

import static portal.server.SiteData.CITY;
import static portal.server.SiteData.DEFAULT_ORGAN;
import static portal.server.SiteData.find;
import static portal.server.SiteData.list;
import static portal.server.SiteData.num;
import static portal.server.SiteData.str;
import static portal.server.SiteData.text;
import static portal.server.SiteData.where;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InfoApi {
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> organs;
    private final List<Map<String, Object>> themes;
    private final List<Map<String, Object>> catalogs;
    private final List<Map<String, Object>> contents; // newest first
    private final List<Map<String, Object>> guides;

    InfoApi(SiteData data) {
        categories = list(data.info.get("organCategories"));
        organs = list(data.info.get("organs"));
        themes = list(data.info.get("themes"));
        catalogs = list(data.info.get("catalogs"));
        contents = SiteData.newestFirst(list(data.info.get("contents")), "publishDate");
        guides = list(data.info.get("guides"));
    }

    /** getPublicTopCatalog: the organ categories; they carry an id, so the app opens them as categories. */
    Res topCatalog(Req r) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : categories) out.add(Json.obj("id", num(c, "id"), "name", text(c, "name")));
        return Res.ok(out);
    }

    /** getOrganListByCatId: the organs of one category; no id, so the app opens them as organs. */
    Res organList(Req r) {
        long catId = r.num("catId", -1);
        if (find(categories, "id", catId) == null) return Res.fail("机构分类不存在");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : where(organs, "catId", catId)) {
            out.add(Json.obj("organId", num(o, "organId"), "name", text(o, "name")));
        }
        return Res.ok(out);
    }

    /** getPublicClassify: the theme tree, flat, roots under parentId 0. */
    Res classify(Req r) {
        return Res.ok(tree(themes, 0));
    }

    /** getPublicCatalog?organId=: the organ's catalogue, flat; desc is the numeric root id. */
    Res catalog(Req r) {
        long organId = r.num("organId", DEFAULT_ORGAN);
        for (Map<String, Object> root : where(catalogs, "organId", organId)) {
            if (num(root, "parentId") == 0) {
                return Res.ok(String.valueOf(num(root, "id")), tree(catalogs, num(root, "id")));
            }
        }
        return Res.ok("0", new ArrayList<Object>()); // no catalogue: an empty tree, still a numeric desc
    }

    /** The nodes below a root (not the root itself) as {id, name, parentId}. */
    private static List<Map<String, Object>> tree(List<Map<String, Object>> nodes, long rootId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (long id : descendants(nodes, rootId)) {
            if (id == rootId) continue;
            Map<String, Object> n = find(nodes, "id", id);
            out.add(Json.obj("id", id, "name", text(n, "name"), "parentId", num(n, "parentId")));
        }
        return out;
    }

    /** The id and the ids of everything below it. */
    private static List<Long> descendants(List<Map<String, Object>> nodes, long id) {
        List<Long> out = new ArrayList<Long>();
        out.add(id);
        for (int i = 0; i < out.size(); i++) {
            for (Map<String, Object> n : where(nodes, "parentId", out.get(i))) out.add(num(n, "id"));
        }
        return out;
    }

    /** getRetrievalPublicContent: filters by organ, keyword, document number, date range, theme and catalogue. */
    Res retrieval(Req r) {
        String keyWord = r.first("keyWord", "keyword", "keywords");
        String fileNum = r.get("fileNum");
        String organName = r.get("organName");
        String start = normalDate(r.get("startDate"));
        String end = normalDate(r.get("endDate"));
        Set<Long> themeIds = new HashSet<Long>();
        for (long id : ContentApi.ids(r.get("classIds"))) themeIds.addAll(descendants(themes, id));
        Set<Long> catIds = new HashSet<Long>();
        if (r.get("catId") != null) catIds.addAll(descendants(catalogs, r.num("catId", -1)));
        // organId restricts to that organ; organName is used only when no organId is given
        long organId = r.num("organId", 0);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : contents) {
            if (organId > 0 && num(c, "organId") != organId) continue;
            if (organId <= 0 && organName != null && !organName(num(c, "organId")).contains(organName)) continue;
            if (keyWord != null && !text(c, "title").contains(keyWord)) continue;
            if (fileNum != null && !text(c, "fileNum").contains(fileNum)) continue;
            String date = normalDate(str(c, "publishDate"));
            if (start != null && date.compareTo(start) < 0) continue;
            if (end != null && date.compareTo(end) > 0) continue;
            if (!themeIds.isEmpty() && !intersects(themeIds, ContentApi.ids(str(c, "themeIds")))) continue;
            if (r.get("catId") != null && !catIds.contains(num(c, "catalogId"))) continue;
            found.add(Json.obj("id", num(c, "id"), "title", text(c, "title"), "fileNum", str(c, "fileNum"),
                    "publishDate", text(c, "publishDate"), "redirectLink", contentUrl(c)));
        }
        return Res.ok(Res.page(found, r));
    }

    private static boolean intersects(Set<Long> a, Set<Long> b) {
        for (Long x : b) {
            if (a.contains(x)) return true;
        }
        return false;
    }

    private String organName(long organId) {
        Map<String, Object> o = find(organs, "organId", organId);
        return o == null ? "" : text(o, "name");
    }

    /** "2014-3-5" or "2014-03-05 09:00:00" as "2014-03-05", so dates compare as text; null if none. */
    static String normalDate(String s) {
        if (s == null) return null;
        Matcher m = DATE.matcher(s);
        if (!m.find()) return null;
        return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static String contentUrl(Map<String, Object> c) {
        return CITY + "/mobile/getPublicInstitutionInfo?id=" + num(c, "id");
    }

    /** getPublicInstitution: the institution documents of an organ (catId filters when given). */
    Res institution(Req r) {
        return Res.ok(Res.page(listOf("institution", r), r));
    }

    /** getPublicAnnualReport: the annual reports of an organ. */
    Res annualReport(Req r) {
        return Res.ok(Res.page(listOf("annualReport", r), r));
    }

    private List<Map<String, Object>> listOf(String kind, Req r) {
        long organId = r.num("organId", DEFAULT_ORGAN);
        long catId = r.num("catId", 0);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : contents) {
            if (!kind.equals(str(c, "kind")) || num(c, "organId") != organId) continue;
            if (catId > 0 && num(c, "catId") != catId) continue;
            out.add(Json.obj("id", num(c, "id"), "title", text(c, "title"), "publishDate", text(c, "publishDate")));
        }
        return out;
    }

    /** getPublicInstitutionInfo?id= and getPublicAnnualReportInfo?id=: a document's page (one id space). */
    Res contentPage(Req r) {
        Map<String, Object> c = find(contents, "id", r.num("id", -1));
        if (c == null) return Res.html(Pages.notFound("文件"));
        StringBuilder meta = new StringBuilder("发布机构：" + organName(num(c, "organId")));
        if (str(c, "fileNum") != null) meta.append("　文号：").append(str(c, "fileNum"));
        meta.append("　发布日期：").append(Pages.datePart(str(c, "publishDate")));
        return Res.html(Pages.page(text(c, "title"), meta.toString(), text(c, "content")));
    }

    /** getPublicGuide?organId=: the organ's disclosure guide page. */
    Res guidePage(Req r) {
        long organId = r.num("organId", DEFAULT_ORGAN);
        Map<String, Object> g = find(guides, "organId", organId);
        String name = organName(organId);
        String title = (name.isEmpty() ? "" : name) + "政府信息公开指南";
        if (g == null) return Res.html(Pages.page(title, null, "<p>本机关的政府信息公开指南正在编制中。</p>"));
        return Res.html(Pages.page(title, null, text(g, "content")));
    }
}
