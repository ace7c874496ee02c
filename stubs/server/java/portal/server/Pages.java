// Replacement for the portal server that cannot be had (for tests and the start command):
// the plain HTML pages the app opens in its WebView (articles, messages, documents, guides).
package portal.server;

final class Pages {
    private Pages() {
    }

    /** A page with a title, a grey line under it (date, source...) and a body that is already HTML. */
    static String page(String title, String meta, String bodyHtml) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;line-height:1.6}"
                + "h1{font-size:20px}.meta{color:#888;font-size:13px}"
                + ".reply{background:#f4f4f4;padding:8px;margin-top:16px}</style></head>\n<body>"
                + "<h1>" + esc(title) + "</h1>"
                + (meta == null || meta.isEmpty() ? "" : "<p class=\"meta\">" + esc(meta) + "</p>")
                + "\n<div class=\"content\">" + bodyHtml + "</div>\n</body></html>\n";
    }

    static String notFound(String what) {
        return page("页面不存在", null, "<p>" + esc(what) + "不存在或已被删除。</p>");
    }

    /** Text a user typed, shown as paragraphs. */
    static String paragraphs(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (!line.trim().isEmpty()) sb.append("<p>").append(esc(line)).append("</p>");
        }
        return sb.toString();
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String datePart(String date) {
        return date == null ? "" : date.split(" ")[0];
    }
}
