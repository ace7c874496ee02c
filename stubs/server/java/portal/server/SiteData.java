// Replacement for the portal server that cannot be had (for tests and the start command):
// the seed data, read fresh from the plain JSON files of the data folder at every start.
package portal.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SiteData {
    static final long SITE_ID = 2653861;
    static final long DEFAULT_ORGAN = 2681503;
    /** Hosts that the app's own URLs name; the URLs this server hands out use them too. */
    static final String CITY = "http://www.city-portal.example";
    static final String CHUZHOU = "http://www.chuzhou.gov.cn";

    final List<Map<String, Object>> columns;
    final List<Map<String, Object>> articles; // newest first
    final List<Map<String, Object>> leaderGroups;
    final List<Map<String, Object>> services;
    final List<Map<String, Object>> district;
    final List<Map<String, Object>> members;
    final Map<String, Object> info;
    final Map<String, Object> interaction;

    SiteData(File dir) throws IOException {
        columns = list(load(dir, "columns.json"));
        articles = newestFirst(list(load(dir, "articles.json")), "date");
        leaderGroups = list(load(dir, "leaders.json"));
        services = list(load(dir, "services.json"));
        district = list(load(dir, "district.json"));
        members = list(load(dir, "members.json"));
        info = map(load(dir, "info.json"));
        interaction = map(load(dir, "interaction.json"));
    }

    private static Object load(File dir, String name) throws IOException {
        File f = new File(dir, name);
        try {
            return Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new IOException(f + ": " + e.getMessage(), e);
        }
    }

    // ---- small accessors for the maps the seed files are read into ----

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : v.toString();
    }

    /** A string that is never null, for fields the app splits or trims without a check. */
    static String text(Map<String, Object> m, String key) {
        String s = str(m, key);
        return s == null ? "" : s;
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null || v.toString().trim().isEmpty()) return 0;
        return Long.parseLong(v.toString().trim());
    }

    static boolean flag(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).longValue() != 0);
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, long value) {
        for (Map<String, Object> m : list) {
            if (m.get(key) != null && num(m, key) == value) return m;
        }
        return null;
    }

    static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, long value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list) {
            if (m.get(key) != null && num(m, key) == value) out.add(m);
        }
        return out;
    }

    /** Sorted copy, newest first by a "yyyy-MM-dd HH:mm:ss" field (such text sorts as dates do). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list, final String dateKey) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(list);
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return text(b, dateKey).compareTo(text(a, dateKey));
            }
        });
        return out;
    }

    static String columnUrl(long columnId) {
        return CITY + "/mobile/column/" + SITE_ID + "/" + columnId;
    }
}
