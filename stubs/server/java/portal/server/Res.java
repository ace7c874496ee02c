// Replacement for the portal server that cannot be had (for tests and the start command):
// one answer; always HTTP 200, JSON in the {status, desc, data} envelope, HTML or a file.
package portal.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Res {
    static final String JSON = "application/json; charset=UTF-8";
    static final String HTML = "text/html; charset=UTF-8";

    final byte[] body;
    final String contentType;
    String setCookie;

    Res(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    static Res ok(String desc, Object data) {
        return json(Json.obj("status", 1, "desc", desc, "data", data));
    }

    static Res ok(Object data) {
        return ok("", data);
    }

    static Res fail(String desc) {
        return json(Json.obj("status", 0, "desc", desc));
    }

    static Res json(Object value) {
        return new Res(Json.write(value).getBytes(StandardCharsets.UTF_8), JSON);
    }

    static Res html(String page) {
        return new Res(page.getBytes(StandardCharsets.UTF_8), HTML);
    }

    /** One page of a list, pageIndex from 0, with an empty page (not an error) after the last. */
    static Map<String, Object> page(List<?> all, Req req) {
        long size = req.num("pageSize", 10);
        if (size <= 0) size = 10;
        long index = Math.max(0, req.num("pageIndex", 0));
        int total = all.size();
        long pageCount = (total + size - 1) / size;
        long from = Math.min(total, index * size);
        long to = Math.min(total, from + size);
        return Json.obj("pageIndex", index, "pageSize", size, "pageCount", pageCount, "total", total,
                "startNumber", from, "data", all.subList((int) from, (int) to));
    }
}
