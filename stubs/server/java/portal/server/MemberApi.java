// Replacement for the portal server that cannot be had (for tests and the start command):
// members and sessions: SMS codes (printed, not sent), register, login, third-party binding,
// find password, change name, sex, phone and password, logout. Kept in memory.
package portal.server;

import static portal.server.SiteData.num;
import static portal.server.SiteData.str;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class MemberApi {
    private static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    private static final long GRANT_LIFE_MS = 10 * 60 * 1000L;

    /** One member account. */
    static final class Member {
        long id;
        String uid;
        String password;
        String name;
        String phone;
        int sex;
        String question;
        String answer;
        String email;
        String address;
        String bduserid;
        int loginTimes;
    }

    /** An SMS code issued for a phone, and for a member when one asked for it. */
    private static final class SmsCode {
        String code;
        long memberId;
        long expires;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
    private final Map<String, Long> sessions = new HashMap<String, Long>(); // token -> member id
    private final Map<String, Long> bindings = new HashMap<String, Long>(); // "openType/openId" -> member id
    private final Map<String, SmsCode> codes = new HashMap<String, SmsCode>(); // phone -> live code
    private final Map<String, String> lastCodes = new HashMap<String, String>(); // phone -> last code issued
    private final Map<Long, Long> resetGrants = new HashMap<Long, Long>(); // member id -> expiry
    private long lastId;

    MemberApi(SiteData data) {
        for (Map<String, Object> m : data.members) {
            Member u = new Member();
            u.id = num(m, "id");
            u.uid = str(m, "uid");
            u.password = str(m, "password");
            u.name = str(m, "name");
            u.phone = str(m, "phone");
            u.sex = (int) num(m, "sex");
            u.question = str(m, "question");
            u.answer = str(m, "answer");
            u.email = str(m, "email");
            u.address = str(m, "address");
            members.put(u.id, u);
            lastId = Math.max(lastId, u.id);
        }
    }

    String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    String pushChannel(String uid) {
        Member m = byUidOrPhone(uid);
        return m == null ? null : m.bduserid;
    }

    Member byId(long id) {
        return members.get(id);
    }

    private Member byUidOrPhone(String account) {
        for (Member m : members.values()) {
            if (account.equals(m.uid) || account.equals(m.phone)) return m;
        }
        return null;
    }

    private Member byPhone(String phone) {
        for (Member m : members.values()) {
            if (phone.equals(m.phone)) return m;
        }
        return null;
    }

    /** The member of the first valid session cookie of the request, or null. */
    Member sessionMember(Req r) {
        for (String token : r.sessionTokens) {
            Long id = sessions.get(token);
            if (id != null && members.containsKey(id)) return members.get(id);
        }
        return null;
    }

    /**
     * The member a change applies to: the session's member, or the memberId sent (the app may not
     * carry cookies). When both are there they must agree; null otherwise.
     */
    private Member actor(Req r) {
        Member session = sessionMember(r);
        long id = r.num("memberId", 0);
        if (id <= 0) return session;
        Member m = members.get(id);
        return session != null && session != m ? null : m;
    }

    /** The failure when no actor is found: not logged in, or asking to change someone else. */
    private Res noActor(Req r) {
        return Res.fail(sessionMember(r) != null ? "无权修改其他用户的信息" : "请先登录");
    }

    /** The User object the app decodes. Never the password or the answer. */
    static Map<String, Object> user(Member m) {
        return Json.obj("id", m.id, "uid", m.uid, "name", m.name, "phone", m.phone, "sex", m.sex,
                "question", m.question, "email", m.email, "address", m.address, "siteId", SiteData.SITE_ID,
                "status", 1, "loginTimes", m.loginTimes, "memberPoints", 0);
    }

    private Res loggedIn(String desc, Member m) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, m.id);
        Res res = Res.ok(desc, user(m));
        res.setCookie = PortalServer.COOKIE + "=" + token + "; Path=/";
        return res;
    }

    private static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // ---- SMS codes ----

    /** getCzSmsCode (and getSmsCode): issues a 6-digit code, printed on the console in place of an SMS. */
    Res smsCode(Req r) {
        String phone = r.get("phone");
        if (!isMobile(phone)) return Res.fail("手机号码格式不正确");
        long memberId = r.num("memberId", 0);
        if (memberId > 0) {
            Member m = members.get(memberId);
            if (m == null) return Res.fail("用户不存在");
            // its own number, or a new one no other member uses (changing phone)
            if (byPhone(phone) != null && byPhone(phone) != m) return Res.fail("该手机号码已被其他用户使用");
        } else if (byPhone(phone) != null) {
            return Res.fail("该手机号码已注册");
        }
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.memberId = memberId;
        c.expires = System.currentTimeMillis() + CODE_LIFE_MS;
        codes.put(phone, c);
        lastCodes.put(phone, c.code);
        System.out.println("[portal-server] SMS code for " + phone + ": " + c.code);
        return Res.ok("验证码已发送", null);
    }

    /** Checks and uses up the live code of a phone. */
    private boolean useCode(String phone, String code) {
        SmsCode c = phone == null ? null : codes.get(phone);
        if (c == null || code == null || !c.code.equals(code) || c.expires < System.currentTimeMillis()) return false;
        codes.remove(phone);
        return true;
    }

    /** Checks and uses up the live code a member asked for a phone (changing phone: the new number). */
    private boolean useMemberCode(long memberId, String phone, String code) {
        SmsCode c = codes.get(phone);
        return c != null && c.memberId == memberId && useCode(phone, code);
    }

    // ---- register, login ----

    Res register(Req r) {
        String uid = r.get("uid");
        String password = r.get("password");
        String phone = r.get("phone");
        String openType = r.get("openType");
        String openId = r.get("openId");
        if (uid == null) return Res.fail("请填写用户名");
        if (password == null) return Res.fail("请填写密码");
        if (!isMobile(phone)) return Res.fail("手机号码格式不正确");
        if (byUidOrPhone(uid) != null) return Res.fail("该用户名已被注册");
        if (byPhone(phone) != null) return Res.fail("该手机号码已注册");
        if (openType != null && openId != null && bindings.containsKey(openType + "/" + openId)) {
            return Res.fail("该第三方账号已绑定其他用户");
        }
        if (!useCode(phone, r.get("smsCode"))) return Res.fail("验证码错误或已过期");
        Member m = new Member();
        m.id = ++lastId;
        m.uid = uid;
        m.password = password;
        m.name = r.get("name") == null ? uid : r.get("name");
        m.phone = phone;
        m.sex = (int) r.num("sex", 1);
        m.question = r.get("question");
        m.answer = r.get("answer");
        m.email = r.get("email");
        m.address = r.get("address");
        m.bduserid = r.get("bduserid");
        members.put(m.id, m);
        if (openType != null && openId != null) bindings.put(openType + "/" + openId, m.id);
        return loggedIn("注册成功", m);
    }

    /** checkLogin: by user name or phone, and password. */
    Res login(Req r) {
        String account = r.first("uid", "phone");
        String password = r.get("password");
        Member m = account == null ? null : byUidOrPhone(account);
        if (m == null || password == null || !password.equals(m.password)) return Res.fail("用户名或密码错误");
        m.loginTimes++;
        if (r.get("bduserid") != null) m.bduserid = r.get("bduserid");
        return loggedIn("登录成功", m);
    }

    /** checkPlatform: login with a bound third-party account; status 0 means not bound yet. */
    Res loginPlatform(Req r) {
        String openType = r.get("openType");
        String openId = r.get("openId");
        Long id = openType == null || openId == null ? null : bindings.get(openType + "/" + openId);
        if (id == null || !members.containsKey(id)) return Res.fail("该账号尚未绑定，请先注册");
        Member m = members.get(id);
        m.loginTimes++;
        return loggedIn("登录成功", m);
    }

    Res logout(Req r) {
        for (String token : r.sessionTokens) sessions.remove(token);
        Res res = Res.ok("已退出登录", null);
        res.setCookie = PortalServer.COOKIE + "=; Path=/; Max-Age=0";
        return res;
    }

    // ---- find password ----

    /** getMemberVO: the account behind a user name (or phone), for the find-password steps. */
    Res memberInfo(Req r) {
        String account = r.first("uid", "phone");
        Member m = account == null ? null : byUidOrPhone(account);
        if (m == null) return Res.fail("用户不存在");
        return Res.ok(user(m));
    }

    /** checkPhoneCode: the phone's code is right, so its member may set a new password. */
    Res checkPhoneCode(Req r) {
        String phone = r.get("phone");
        Member m = phone == null ? null : byPhone(phone);
        if (m == null) return Res.fail("该手机号码未注册");
        if (!useCode(phone, r.get("smsCode"))) return Res.fail("验证码错误或已过期");
        resetGrants.put(m.id, System.currentTimeMillis() + GRANT_LIFE_MS);
        return Res.ok("验证成功", null);
    }

    /** checkQuestion: the answer is right, so the member may set a new password. */
    Res checkQuestion(Req r) {
        Member m = members.get(r.num("memberId", 0));
        if (m == null) return Res.fail("用户不存在");
        if (m.answer == null || !m.answer.equals(r.get("answer"))) return Res.fail("密保答案错误");
        resetGrants.put(m.id, System.currentTimeMillis() + GRANT_LIFE_MS);
        return Res.ok("验证成功", null);
    }

    /** savePassword: a new password, only right after checkPhoneCode or checkQuestion. */
    Res savePassword(Req r) {
        Member m = members.get(r.num("memberId", 0));
        if (m == null) return Res.fail("用户不存在");
        Long grant = resetGrants.get(m.id);
        if (grant == null || grant < System.currentTimeMillis()) return Res.fail("请先完成身份验证");
        String password = r.get("password");
        if (password == null) return Res.fail("请填写新密码");
        m.password = password;
        resetGrants.remove(m.id);
        return Res.ok("密码已重置", null);
    }

    // ---- changes by the member ----

    Res updatePassword(Req r) {
        Member m = actor(r);
        if (m == null) return noActor(r);
        String oldPw = r.first("oldPw", "oldPassword");
        String newPw = r.first("newPw", "newPassword");
        if (oldPw == null || !oldPw.equals(m.password)) return Res.fail("原密码错误");
        if (newPw == null) return Res.fail("请填写新密码");
        m.password = newPw;
        return Res.ok("密码修改成功", null);
    }

    /** saveMember: changes the fields sent non-empty (name, sex, phone with smsCode, address, email). */
    Res saveMember(Req r) {
        Member m = actor(r);
        if (m == null) return noActor(r);
        String phone = r.get("phone");
        if (phone != null && !phone.equals(m.phone)) {
            if (!isMobile(phone)) return Res.fail("手机号码格式不正确");
            if (byPhone(phone) != null) return Res.fail("该手机号码已被其他用户使用");
            if (!useMemberCode(m.id, phone, r.get("smsCode"))) return Res.fail("验证码错误或已过期");
            m.phone = phone;
        }
        if (r.get("name") != null) m.name = r.get("name");
        if (r.get("sex") != null) m.sex = r.num("sex", 1) == 1 ? 1 : 0;
        if (r.get("address") != null) m.address = r.get("address");
        if (r.get("email") != null) m.email = r.get("email");
        return Res.ok("修改成功", user(m));
    }
}
