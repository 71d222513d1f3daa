/*
 * Stands in for the state kept by the module's outside login, passport and captcha servers
 * (accounts, tickets, SMS codes, verification tokens, third-party bindings, captcha sessions,
 * push registrations, country list), which can't be had: replaced, in memory, for runs and tests
 * on this machine. The SMS outbox stands in for the phone that would receive the codes.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerState {

    public static class Account {
        public String uid, loginName, mobile, email = "", password, nickName = "";
        public boolean realName, nonMember;
        public String realNameName = "", certNo = "";
        public int orderCount;
        public long assetsAmount;
        public int gender = 2, vipGrade, experience; // gender: 0 female, 1 male, 2 unknown
        public String vipGradeRemark = "";
        public String taskType = "", subTaskType = "", taskDesc = "";
        public final long signDate = System.currentTimeMillis();
    }

    public static class Ticket {
        public String value, uid, state = "active";
        public boolean nonMember;
        public long issuedAt, expiresAt;
        public int checks;
    }

    /** One SMS as the phone would receive it. */
    public static class Sms {
        public final String phone, code, text;
        public final long time;

        Sms(String phone, String code, String text) {
            this.phone = phone;
            this.code = code;
            this.text = text;
            this.time = System.currentTimeMillis();
        }

        public String toString() {
            return phone + ": " + text;
        }
    }

    static class SmsCode {
        String code;
        long sentAt, expiresAt;
        int wrongTries, sendsToday;
        long day;
    }

    public static class VerifyToken {
        public String token, phone, uid, purpose;
        public long expiresAt;
    }

    public static class ThirdIdentity {
        public String thirdType, openId, nickName, uid = "";
    }

    static class Captcha {
        String rid, token;
        boolean passed, used;
        /** the check still asked for: "" none, "Slider", "Select"; the Select challenge's token and target points */
        String process = "", selectToken = "";
        int[] targets = new int[0];
    }

    static class Push {
        String clientId, token, uid;
        int loginStatus;
    }

    public static final long TICKET_TTL = 7L * 24 * 3600 * 1000, CODE_TTL = 5 * 60 * 1000, TOKEN_TTL = 10 * 60 * 1000;
    public static final int MAX_SENDS_A_DAY = 10, MAX_WRONG_TRIES = 5;
    /** Minimum time between two sends to one phone (303 before it); tests may lower it. */
    public long resendIntervalMs = 60 * 1000;
    /** How long a sent code stays valid; tests may lower it. */
    public long codeTtlMs = CODE_TTL;
    /** Told of each SMS as it is sent (the stand-alone server prints them); may be null. */
    public volatile java.util.function.Consumer<Sms> smsListener;

    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final List<Sms> outbox = new ArrayList<>();
    final Map<String, VerifyToken> verifyTokens = new HashMap<>();
    final Map<String, ThirdIdentity> identities = new HashMap<>();
    /** provider code / access token / third token -> identity key */
    final Map<String, String> thirdTokens = new HashMap<>();
    /** third token -> uid of the last target refused with 540001, for a seize retry */
    final Map<String, String> pendingSeize = new HashMap<>();
    final Map<String, String> carrierTokens = new HashMap<>();
    final Map<String, String> nonMemberByDevice = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, Push> pushes = new HashMap<>();
    /** push-message subscriptions: clientId + "/" + message type -> uid */
    final Map<String, String> pushSubscriptions = new HashMap<>();
    final Map<String, String> crossTokens = new HashMap<>();
    /** OAuth authorisation codes: code -> {uid, app package}, until redeemed */
    final Map<String, String[]> authCodes = new HashMap<>();
    final List<String[]> countries = new ArrayList<>();
    /** carrier quick-verify broker apps: appId -> {secret, then carrier app id and key for operators 1-3} */
    final Map<String, String[]> brokerApps = new HashMap<>();
    /** QAuth clients: appid -> registered redirect uri (the module's own two are known) */
    final Map<String, String> qauthClients = new HashMap<>();
    /** Lowest versionCode of the Qunar app that authorises in the app (0: always the web page). */
    public int qauthAppVersion = 166;

    public ServerState() {
        // code, Chinese name, pinyin; the first five are the hot entries
        String[][] list = {{"86", "中国大陆", "zhongguodalu"}, {"852", "中国香港", "xianggang"}, {"853", "中国澳门", "aomen"},
                {"886", "中国台湾", "taiwan"}, {"1", "美国", "meiguo"}, {"61", "澳大利亚", "aodaliya"},
                {"44", "英国", "yingguo"}, {"49", "德国", "deguo"}, {"33", "法国", "faguo"}, {"81", "日本", "riben"},
                {"82", "韩国", "hanguo"}, {"65", "新加坡", "xinjiapo"}, {"66", "泰国", "taiguo"}, {"7", "俄罗斯", "eluosi"}};
        Collections.addAll(countries, list);
        qauthClients.put("YOUR_APP_ID", "https://accounts.app.example");
        qauthClients.put("YOUR_UAT_APP_ID", "http://accounts.uat.app.example");
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomToken(String prefix) {
        return prefix + String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    /** "13812345678" -> "86-13812345678"; "+852 9123" -> "852-9123"; "852-9123" kept. */
    public static String normalizePhone(String phone) {
        if (phone == null) return "";
        String p = phone.replace(" ", "").replace("+", "");
        if (p.isEmpty()) return "";
        if (p.startsWith("00")) p = p.substring(2);
        return p.contains("-") ? p : "86-" + p;
    }

    /** The number as the app shows it: national for mainland China, else "cc-number". */
    public static String displayPhone(String normalized) {
        if (normalized == null) return "";
        return normalized.startsWith("86-") ? normalized.substring(3) : normalized;
    }

    // ---------------------------------------------------------------- accounts

    public synchronized Account createAccount(String loginName, String mobile, String password, boolean realName) {
        Account a = new Account();
        a.uid = "U" + (nextUid++);
        a.loginName = loginName == null || loginName.isEmpty() ? a.uid : loginName;
        a.mobile = mobile == null || mobile.isEmpty() ? "" : normalizePhone(mobile);
        a.password = password == null ? "" : password;
        a.realName = realName;
        a.nickName = a.loginName;
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    /** Finds a member account by login name, uid, e-mail or mobile. */
    public synchronized Account findAccount(String name) {
        if (name == null || name.isEmpty()) return null;
        String phone = normalizePhone(name);
        for (Account a : accounts.values()) {
            if (a.nonMember) continue;
            if (name.equalsIgnoreCase(a.loginName) || name.equalsIgnoreCase(a.uid)
                    || (!a.email.isEmpty() && name.equalsIgnoreCase(a.email))) return a;
        }
        return findByPhone(phone);
    }

    public synchronized Account findByPhone(String normalizedPhone) {
        if (normalizedPhone == null || normalizedPhone.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (!a.nonMember && normalizedPhone.equals(a.mobile)) return a;
        }
        return null;
    }

    /** 0 when acceptable, 202 when not 8-20 letters, digits or symbols, 203 when of one kind only. */
    public static int passwordRule(String pwd) {
        if (pwd == null || pwd.length() < 8 || pwd.length() > 20) return 202;
        boolean letter = false, digit = false, other = false;
        for (char c : pwd.toCharArray()) {
            if (c <= ' ' || c > '~') return 202;
            if (Character.isLetter(c)) letter = true;
            else if (Character.isDigit(c)) digit = true;
            else other = true;
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0) < 2 ? 203 : 0;
    }

    // ---------------------------------------------------------------- tickets

    public synchronized Ticket issueTicket(String uid, boolean nonMember) {
        Ticket t = new Ticket();
        t.value = randomToken("T");
        t.uid = uid;
        t.nonMember = nonMember;
        t.issuedAt = System.currentTimeMillis();
        t.expiresAt = t.issuedAt + TICKET_TTL;
        tickets.put(t.value, t);
        return t;
    }

    /** 0 live, 1001 unknown, 2001 expired, 2002 revoked by a password change, 3001 logged out. */
    public synchronized int checkTicket(String value) {
        Ticket t = value == null ? null : tickets.get(value);
        if (t == null) return 1001;
        if ("loggedOut".equals(t.state)) return 3001;
        if ("revokedByPwdChange".equals(t.state)) return 2002;
        if (System.currentTimeMillis() > t.expiresAt) return 2001;
        t.checks++;
        return 0;
    }

    public synchronized Ticket ticket(String value) {
        return value == null ? null : tickets.get(value);
    }

    /** The member account behind a live ticket, or null (a non-member ticket passes no member check). */
    public synchronized Account liveUser(String ticket) {
        return checkTicket(ticket) == 0 && !tickets.get(ticket).nonMember ? accounts.get(tickets.get(ticket).uid) : null;
    }

    public synchronized boolean logout(String value) {
        Ticket t = value == null ? null : tickets.get(value);
        if (t == null || !"active".equals(t.state)) return false;
        t.state = "loggedOut";
        return true;
    }

    /** Sets a new password and revokes the user's tickets except keep (may be null). */
    public synchronized void changePassword(Account a, String pwd, String keep) {
        a.password = pwd;
        if ("T003".equals(a.taskType)) a.taskType = a.subTaskType = a.taskDesc = "";
        for (Ticket t : tickets.values()) {
            if (t.uid.equals(a.uid) && "active".equals(t.state) && !t.value.equals(keep)) t.state = "revokedByPwdChange";
        }
    }

    // ---------------------------------------------------------------- SMS

    /** Sends a code to the phone; 0 ok, 303 sent less than the interval ago, 301 daily limit. */
    public synchronized int sendCode(String phone, String purpose) {
        long now = System.currentTimeMillis();
        SmsCode c = smsCodes.get(phone);
        if (c == null) {
            c = new SmsCode();
            smsCodes.put(phone, c);
        }
        if (c.day != now / 86400000L) {
            c.day = now / 86400000L;
            c.sendsToday = 0;
        }
        if (c.code != null && now - c.sentAt < resendIntervalMs) return 303;
        if (c.sendsToday >= MAX_SENDS_A_DAY) return 301;
        c.code = randomDigits(6);
        c.sentAt = now;
        c.expiresAt = now + codeTtlMs;
        c.wrongTries = 0;
        c.sendsToday++;
        Sms sms = new Sms(phone, c.code, "【示例旅行】验证码" + c.code + "，用于" + purpose + "，5分钟内有效。");
        outbox.add(sms);
        if (smsListener != null) smsListener.accept(sms);
        return 0;
    }

    public synchronized int leftSends(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? MAX_SENDS_A_DAY : Math.max(0, MAX_SENDS_A_DAY - c.sendsToday);
    }

    /** 0 right (the code is used up), 302 wrong, 301 too many wrong tries, 304 expired or none. */
    public synchronized int checkCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.code == null) return 304;
        if (c.wrongTries >= MAX_WRONG_TRIES) return 301;
        if (System.currentTimeMillis() > c.expiresAt) return 304;
        if (code == null || !code.trim().equals(c.code)) {
            c.wrongTries++;
            return c.wrongTries >= MAX_WRONG_TRIES ? 301 : 302;
        }
        c.code = null;
        return 0;
    }

    public synchronized int leftTries(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? MAX_WRONG_TRIES : Math.max(0, MAX_WRONG_TRIES - c.wrongTries);
    }

    public synchronized List<Sms> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The code of the last SMS sent to the phone (any form of the number), or null. */
    public synchronized String lastCode(String phone) {
        String p = normalizePhone(phone);
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).phone.equals(p)) return outbox.get(i).code;
        }
        return null;
    }

    // ---------------------------------------------------------------- verification tokens

    public synchronized VerifyToken issueVerifyToken(String phone, String uid, String purpose) {
        VerifyToken v = new VerifyToken();
        v.token = randomToken("V");
        v.phone = phone;
        v.uid = uid == null ? "" : uid;
        v.purpose = purpose;
        v.expiresAt = System.currentTimeMillis() + TOKEN_TTL;
        verifyTokens.put(v.token, v);
        return v;
    }

    /** A live verification token, or null. */
    public synchronized VerifyToken verifyToken(String token) {
        VerifyToken v = token == null ? null : verifyTokens.get(token);
        return v == null || System.currentTimeMillis() > v.expiresAt ? null : v;
    }

    public synchronized void useVerifyToken(String token) {
        verifyTokens.remove(token);
    }

    // ---------------------------------------------------------------- third parties

    public static String canonThirdType(String t) {
        String s = t == null ? "" : t.toLowerCase();
        if (s.startsWith("wechat")) return "wechat";
        if (s.startsWith("qunar")) return "qunar_both";
        if (s.equals("tp_baidu")) return "baidu";
        if (s.startsWith("meizu")) return "meizu";
        return s;
    }

    static String identityKey(String thirdType, String openId) {
        return canonThirdType(thirdType) + "|" + openId;
    }

    /** Creates (or finds) a provider identity and returns a fresh provider auth code for it. */
    public synchronized String createThirdIdentity(String thirdType, String openId, String nickName) {
        String key = identityKey(thirdType, openId);
        ThirdIdentity id = identities.get(key);
        if (id == null) {
            id = new ThirdIdentity();
            id.thirdType = canonThirdType(thirdType);
            id.openId = openId;
            id.nickName = nickName == null ? "" : nickName;
            identities.put(key, id);
        }
        String code = randomToken("C");
        thirdTokens.put(code, key);
        return code;
    }

    /** The identity behind a provider code, access token or third token of the given type (type may be null). */
    public synchronized ThirdIdentity identityByToken(String token, String thirdType) {
        String key = token == null ? null : thirdTokens.get(token);
        ThirdIdentity id = key == null ? null : identities.get(key);
        if (id == null || (thirdType != null && !thirdType.isEmpty() && !id.thirdType.equals(canonThirdType(thirdType)))) return null;
        return id;
    }

    public synchronized String issueThirdToken(ThirdIdentity id, String prefix) {
        String t = randomToken(prefix);
        thirdTokens.put(t, identityKey(id.thirdType, id.openId));
        return t;
    }

    public synchronized ThirdIdentity bindingOf(String uid, String thirdType) {
        for (ThirdIdentity id : identities.values()) {
            if (id.uid.equals(uid) && id.thirdType.equals(canonThirdType(thirdType))) return id;
        }
        return null;
    }

    public synchronized int bindingCount(String uid) {
        int n = 0;
        for (ThirdIdentity id : identities.values()) if (id.uid.equals(uid)) n++;
        return n;
    }

    /** Binds the identity to uid, replacing that user's earlier binding of the same type. */
    public synchronized void bind(ThirdIdentity id, String uid) {
        ThirdIdentity old = bindingOf(uid, id.thirdType);
        if (old != null && old != id) old.uid = "";
        id.uid = uid;
    }

    /** Test helper: binds an identity (created if new) to an account. */
    public synchronized void bindThirdIdentity(String thirdType, String openId, String uid) {
        createThirdIdentity(thirdType, openId, "");
        bind(identities.get(identityKey(thirdType, openId)), uid);
    }

    /** Carrier emulator: a one-click token for the phone in the device. */
    public synchronized String issueCarrierToken(String phone) {
        String t = randomToken("S");
        carrierTokens.put(t, normalizePhone(phone));
        return t;
    }

    // ---------------------------------------------------------------- others

    public synchronized Account nonMemberFor(String device) {
        String key = device == null ? "" : device;
        Account a = accounts.get(nonMemberByDevice.get(key));
        if (a == null) {
            a = createAccount(null, null, null, false);
            a.nonMember = true;
            nonMemberByDevice.put(key, a.uid);
        }
        return a;
    }

    public synchronized void registerPush(String clientId, String token, String uid, int loginStatus) {
        Push p = new Push();
        p.clientId = clientId;
        p.token = token;
        p.uid = uid;
        p.loginStatus = loginStatus;
        pushes.put(clientId == null ? "" : clientId, p);
    }

    /** {token, uid, loginStatus} of the push registration of a client, or null. */
    public synchronized String[] push(String clientId) {
        Push p = pushes.get(clientId);
        return p == null ? null : new String[]{p.token, p.uid, String.valueOf(p.loginStatus)};
    }

    public synchronized void subscribePush(String clientId, String msgType, String uid, boolean on) {
        if (on) pushSubscriptions.put(clientId + "/" + msgType, uid);
        else pushSubscriptions.remove(clientId + "/" + msgType);
    }

    /** The uid a client subscribed a message type for, or null when it has no such subscription. */
    public synchronized String pushSubscription(String clientId, String msgType) {
        return pushSubscriptions.get(clientId + "/" + msgType);
    }

    /** Redeems an OAuth authorisation code once: {uid, app package}, or null for an unknown or used code. */
    public synchronized String[] redeemAuthCode(String code) {
        return authCodes.remove(code);
    }

    /** Registers a quick-verify app with the broker; each carrier gets its own app id and key for it. */
    public synchronized void registerBrokerApp(String appId, String secret) {
        String[] app = {secret, "", "", "", "", "", ""};
        for (int op = 1; op <= 3; op++) {
            app[2 * op - 1] = "C" + op + randomDigits(8);
            app[2 * op] = randomToken("K" + op);
        }
        brokerApps.put(appId, app);
    }

    /** The carrier of an IMSI by its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other. */
    public static int operatorOfImsi(String imsi) {
        String p = imsi == null || imsi.length() < 5 ? "" : imsi.substring(0, 5);
        if (p.matches("4600[02478]")) return 1;
        if (p.matches("4600[169]")) return 2;
        return p.matches("460(03|05|11)") ? 3 : 0;
    }

    /** Captcha policy: "" passes every risk check, "Slider" asks for the slider, "Select" for the slider and then the image check. */
    public volatile String captchaPolicy = "";

    /** The points (x, y in picture pixels, in order) of the image check of a captcha session, as the user sees them. */
    public synchronized int[] captchaTargets(String rid) {
        Captcha c = captchas.get(rid);
        return c == null ? new int[0] : c.targets.clone();
    }

    public synchronized List<String[]> countries() {
        return new ArrayList<>(countries);
    }
}
