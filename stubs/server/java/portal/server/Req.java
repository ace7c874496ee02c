// Replacement for the portal server that cannot be had (for tests and the start command):
// one request, its path and its parameters from the query string and a form body.
package portal.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** The path with repeated slashes collapsed and no trailing slash (except "/"). */
    final String path;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Candidate session tokens from every Cookie header (attribute tokens are tolerated). */
    final List<String> sessionTokens = new ArrayList<String>();

    Req(String rawPath, String rawQuery, String formBody, List<String> cookieHeaders) {
        String p = rawPath == null || rawPath.isEmpty() ? "/" : decode(rawPath).replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = p;
        addParams(rawQuery, false);
        addParams(formBody, true); // the body wins on a conflict
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String token : header.split("[;,]")) {
                    token = token.trim();
                    if (token.startsWith(PortalServer.COOKIE + "=")) {
                        sessionTokens.add(token.substring(PortalServer.COOKIE.length() + 1));
                    }
                }
            }
        }
    }

    private void addParams(String text, boolean override) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            String raw = eq < 0 ? "" : pair.substring(eq + 1);
            // An older client appended "?siteId=..&keywords=.." again to a URL that had it: in the query,
            // cut a value at a stray (unencoded) '?'; a form body is left whole.
            int q = raw.indexOf('?');
            if (!override && q >= 0) raw = raw.substring(0, q);
            String value = decode(raw);
            if (key.isEmpty()) continue;
            if (override || !params.containsKey(key)) params.put(key, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s; // a raw '%' that was not encoded
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value, or null when missing, empty or the text "null". */
    String get(String key) {
        String v = params.get(key);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    /** The value of the first present key among several spellings. */
    String first(String... keys) {
        for (String k : keys) {
            String v = get(k);
            if (v != null) return v;
        }
        return null;
    }

    /** The raw value, untrimmed (for text a user typed), or null when absent. */
    String text(String key) {
        String v = get(key);
        return v == null ? null : params.get(key);
    }

    long num(String key, long def) {
        String v = get(key);
        if (v == null) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** The last path segment, e.g. the id in /mobile/article/12. */
    String lastSegment() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
