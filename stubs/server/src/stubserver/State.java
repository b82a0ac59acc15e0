/*
 * Stand-in of the quiz app's backend for local runs and tests (not shipped with the app).
 * Holds all data in memory (seed + what the app sends) and computes every reply from it.
 *
 * Money and points rules of this stand-in (plain, chosen here; the real backend's are unknown):
 *  - practice (topic) answers: +10 per right answer, -5 per wrong one (as QuestionsStart counts);
 *    stored as score rows (user, topic, day, points) that the leaderboard sums;
 *  - a user's challenge total = max(best running total sent by submitChallengeScore,
 *    sum of submitAnswers points for that challenge); counted only while the challenge is live
 *    (start - 60 s .. end + grace, 120 s unless -Dquiz.graceSeconds) and, for a paid challenge,
 *    after it was unlocked;
 *  - a challenge is settled once end + grace has passed: the top numberOfWinners users by total
 *    (total > 0; ties by lower uId) each win `prize` Rs -> challengesBalance;
 *  - random matches: submitResult's opp1/opp2 values (20 win, 10 tie, 5 loss, -1 computer = none)
 *    are credited once per side as coins AND as random points; randomMoney = 1 Rs per random point;
 *  - points = practice points + challengesPoints + randomPoints;
 *  - balance (Rs) = challengesBalance + randomMoney - Rs spent on coins - cash-outs requested
 *    (FragmentBalanceDetails shows challengesBalance + randomMoney - balance as "purchased");
 *  - coins = 50 at sign-up + bought coins (5 coins per Rs) + 5 per rewarded video
 *    + random-match coins - challenge unlock costs.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class State {
    static final int START_COINS = 50;
    static final int COINS_PER_RS = 5;
    static final int REWARDED_COINS = 5;
    static final int RS_PER_RANDOM_POINT = 1;
    static final int RIGHT_POINTS = 10, WRONG_POINTS = -5;
    static final int MIN_CASH_OUT = 500;
    static final int COMPUTER_UID = 139;          // the id the app uses for the computer opponent
    static final int ANON_UID = 102;               // Splash2's pre-login call (loginID 102, token 1)
    static final int FIRST_UID = 1000;             // real users never collide with 102 / 139
    /** Late challenge submissions still count this long after the end (system property quiz.graceSeconds). */
    static final long GRACE_SECONDS = Long.getLong("quiz.graceSeconds", 120);
    static final long LEAD_SECONDS = 60;           // challenge questions may be fetched this early
    static final long WAIT_SECONDS = 30;           // a waiting random match nobody retried expires
    static final int PAGE_RANK = 20, PAGE_ROWS = 25, PAGE_QUESTIONS = 10, MATCH_QUESTIONS = 10;

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    // ------------------------------------------------------------------ data types

    static final class Topic {
        int id; String name, superName, logo;
        List<Map<String, Object>> questions = new ArrayList<>();
    }

    static final class Challenge {
        int id, cost, winners, prize; String name, logo;
        LocalDateTime start, end;
        List<Map<String, Object>> questions = new ArrayList<>();
    }

    static final class User {
        int id, pId; String uName, email = "", password = "", imageURL = "", cnic = "", cellNo = "",
                displayName = "", socialId = "";
        Set<String> tokens = new HashSet<>();
        Set<Integer> follows = new LinkedHashSet<>();
        Map<Integer, Integer> unlocks = new LinkedHashMap<>();       // challengeID -> coins paid
        List<long[]> purchases = new ArrayList<>();                  // {coins, rs} (rs 0 = rewarded video)
        String created;
    }

    static final class ScoreRow {
        int uId, catID, challengeID, points; LocalDate day;
    }

    static final class Match {
        int id, topicID, opp1, opp2; String topicName, opp1Name, opp2Name = "";
        String state = "waiting";                                    // waiting | paired | computer | expired
        LocalDateTime created;
        List<Map<String, Object>> questions;
        Map<String, Object> computer;
        Integer credit1, credit2;                                    // credited by submitResult, once per side
        int quizScore1, quizScore2, dropped;                         // from PushNotificationForQuiz / cancelQuiz
        LocalDateTime resultAt;
    }

    static final class CashOut {
        int id, uId, amount, points; Map<String, Object> fields; String created;
    }

    // ------------------------------------------------------------------ state

    private final String base;                                         // http://127.0.0.1:port
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> questionsById = new HashMap<>();
    private final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<Map<String, Object>> computers = new ArrayList<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<ScoreRow> scores = new ArrayList<>();
    private final Map<String, Integer> challengeBest = new HashMap<>(); // "uId:cid" -> best running total
    private final List<Match> matches = new ArrayList<>();
    private final List<CashOut> cashOuts = new ArrayList<>();
    private final List<Map<String, Object>> contacts = new ArrayList<>();
    private final Map<Integer, List<String>> pushes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Random shuffler = new Random();
    private int nextUid = FIRST_UID, nextMatch = 1, nextCashOut = 1, nextImage = 1;

    State(Path seed, String base) throws IOException {
        this.base = base;
        load(Json.asMap(Json.parse(Files.readString(seed, StandardCharsets.UTF_8))));
    }

    private void load(Map<String, Object> seed) {
        for (Object o : list(seed.get("topics"))) {
            Map<String, Object> t = Json.asMap(o);
            Topic tp = new Topic();
            tp.id = (int) Json.asLong(t.get("catID"), 0);
            tp.name = str(t.get("catName"));
            tp.superName = str(t.get("superCatName"));
            tp.logo = str(t.get("logoURL"));
            for (Object q : list(t.get("questions"))) {
                Map<String, Object> qq = question(Json.asMap(q));
                tp.questions.add(qq);
                questionsById.put(num(qq.get("questionID")), qq);
            }
            topics.put(tp.id, tp);
        }
        LocalDateTime now = now();
        for (Object o : list(seed.get("challenges"))) {
            Map<String, Object> c = Json.asMap(o);
            Challenge ch = new Challenge();
            ch.id = (int) Json.asLong(c.get("id"), 0);
            ch.name = str(c.get("name"));
            ch.logo = str(c.get("logoURL"));
            ch.cost = (int) Json.asLong(c.get("cost"), 0);
            ch.winners = (int) Json.asLong(c.get("numberOfWinners"), 1);
            ch.prize = (int) Json.asLong(c.get("prize"), 0);
            ch.start = todayClamp(now, c.get("startOffsetMinutes"));
            ch.end = todayClamp(now, c.get("endOffsetMinutes"));
            if (!ch.end.isAfter(ch.start)) {                           // keep start < end inside today
                if (ch.start.toLocalTime().equals(LocalTime.of(23, 59, 59))) ch.start = ch.start.minusSeconds(1);
                else ch.end = ch.start.plusSeconds(1);
            }
            for (Object id : list(c.get("questionIDs"))) {
                Map<String, Object> q = questionsById.get((int) Json.asLong(id, -1));
                if (q != null) ch.questions.add(q);
            }
            for (Object q : list(c.get("questions"))) ch.questions.add(question(Json.asMap(q)));
            challenges.put(ch.id, ch);
        }
        for (Object o : list(seed.get("posts"))) {
            Map<String, Object> p = Json.asMap(o);
            posts.add(Json.obj("pId", num(p.get("pId")), "pTitle", str(p.get("pTitle"))));
        }
        for (Object o : list(seed.get("computerOpponents"))) {
            Map<String, Object> p = Json.asMap(o);
            int r = (int) Math.max(1, Math.min(5, Json.asLong(p.get("rating"), 3)));
            computers.add(Json.obj("name", str(p.get("name")), "imageURL", str(p.get("imageURL")), "rating", r));
        }
        if (computers.isEmpty()) computers.add(Json.obj("name", "Computer", "imageURL", "", "rating", 3));
    }

    /** now + offset minutes, kept inside today so that today's list shows the challenge. */
    private static LocalDateTime todayClamp(LocalDateTime now, Object offsetMinutes) {
        double m = offsetMinutes instanceof Number ? ((Number) offsetMinutes).doubleValue() : 0;
        LocalDateTime t = now.plusSeconds(Math.round(m * 60)).truncatedTo(ChronoUnit.SECONDS);
        LocalDateTime lo = now.toLocalDate().atStartOfDay(), hi = now.toLocalDate().atTime(23, 59, 59);
        return t.isBefore(lo) ? lo : t.isAfter(hi) ? hi : t;
    }

    private static Map<String, Object> question(Map<String, Object> q) {
        return Json.obj("questionID", num(q.get("questionID")), "question", str(q.get("question")),
                "option1", str(q.get("option1")), "option2", str(q.get("option2")),
                "option3", str(q.get("option3")), "option4", str(q.get("option4")),
                "imageURL", str(q.get("imageURL")));
    }

    // ------------------------------------------------------------------ small helpers

    private static LocalDateTime now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS); }
    private static String stamp(LocalDateTime t) { return STAMP.format(t); }
    private static List<Object> list(Object o) { List<Object> l = Json.asList(o); return l == null ? List.of() : l; }
    private static String str(Object o) { return Json.asString(o, ""); }
    private static int num(Object o) { return (int) Json.asLong(o, 0); }
    private static Map<String, Object> fail(String why) { return Json.obj("Description", why); }
    private static Map<String, Object> sucess() { return Json.obj("Description", "sucess"); }
    private static Map<String, Object> success() { return Json.obj("Description", "success"); }
    private static boolean has(Map<String, Object> b, String k) { return b.get(k) != null && b.get(k) != Json.NULL; }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /**
     * The calling user: id from loginID / userID / userId / loginId (then the endpoint's own
     * fallback keys), token must be one issued to that user. Null when that fails.
     */
    private User auth(Map<String, Object> b, String... fallback) {
        Integer id = null;
        for (String k : new String[] {"loginID", "userID", "userId", "loginId"}) {
            if (!has(b, k)) continue;
            int v = num(b.get(k));
            if (id != null && id != v) return null;                  // loginID and userID disagree
            id = v;
        }
        for (String k : fallback) if (id == null && has(b, k)) id = num(b.get(k));
        if (id == null) return null;
        User u = users.get(id);
        String token = str(b.get("token"));
        return u != null && !token.isEmpty() && u.tokens.contains(token) ? u : null;
    }

    private Map<String, Object> record(User u, String token, int firstTime) {
        return Json.obj("uId", u.id, "token", token, "uName", u.uName, "uEmail", u.email,
                "imageURL", u.imageURL, "pId", u.pId, "uCnic", u.cnic, "isFirstTime", firstTime);
    }

    private User newUser() {
        User u = new User();
        u.id = nextUid++;
        u.created = stamp(now());
        users.put(u.id, u);
        return u;
    }

    // ------------------------------------------------------------------ derived totals

    int practicePoints(User u) {
        int s = 0;
        for (ScoreRow r : scores) if (r.uId == u.id && r.catID > 0) s += r.points;
        return s;
    }

    /** Challenge total of a user, or null when the user has not submitted anything for it. */
    Integer challengeTotal(int uId, int cid) {
        Integer best = challengeBest.get(uId + ":" + cid);
        Integer sum = null;
        for (ScoreRow r : scores) if (r.uId == uId && r.challengeID == cid) sum = (sum == null ? 0 : sum) + r.points;
        if (best == null) return sum;
        return sum == null ? best : Math.max(best, sum);
    }

    /** Ranked [uId, total] of a challenge. */
    private List<int[]> challengeRanking(Challenge c) {
        List<int[]> rows = new ArrayList<>();
        for (User u : users.values()) {
            Integer t = challengeTotal(u.id, c.id);
            if (t != null) rows.add(new int[] {u.id, t});
        }
        rows.sort(Comparator.<int[]>comparingInt(r -> -r[1]).thenComparingInt(r -> r[0]));
        return rows;
    }

    private boolean settled(Challenge c) { return now().isAfter(c.end.plusSeconds(GRACE_SECONDS)); }
    /** Open for questions and scores: from LEAD_SECONDS before the start (the app starts on the
     *  countdown's 00:00:01 tick) until GRACE_SECONDS after the end. */
    private boolean live(Challenge c) {
        LocalDateTime n = now();
        return !n.isBefore(c.start.minusSeconds(LEAD_SECONDS)) && !n.isAfter(c.end.plusSeconds(GRACE_SECONDS));
    }
    private boolean canPlay(User u, Challenge c) { return c.cost <= 0 || (u != null && u.unlocks.containsKey(c.id)); }

    /** Challenges the user won: [challengeID, score]. */
    private List<int[]> wins(User u) {
        List<int[]> w = new ArrayList<>();
        for (Challenge c : challenges.values()) {
            if (!settled(c)) continue;
            List<int[]> rank = challengeRanking(c);
            for (int i = 0; i < rank.size() && i < c.winners; i++)
                if (rank.get(i)[0] == u.id && rank.get(i)[1] > 0) w.add(new int[] {c.id, rank.get(i)[1]});
        }
        return w;
    }

    int challengesPoints(User u) {
        int s = 0;
        for (Challenge c : challenges.values()) { Integer t = challengeTotal(u.id, c.id); if (t != null) s += t; }
        return s;
    }

    int challengesBalance(User u) {
        int s = 0;
        for (int[] w : wins(u)) s += challenges.get(w[0]).prize;
        return s;
    }

    int randomPoints(User u) {
        int s = 0;
        for (Match m : matches) {
            if (m.opp1 == u.id && m.credit1 != null) s += m.credit1;
            if (m.opp2 == u.id && m.credit2 != null) s += m.credit2;
        }
        return s;
    }

    int balance(User u) {
        int b = challengesBalance(u) + randomPoints(u) * RS_PER_RANDOM_POINT;
        for (long[] p : u.purchases) b -= p[1];
        for (CashOut c : cashOuts) if (c.uId == u.id) b -= c.amount;
        return b;
    }

    int coins(User u) {
        long c = START_COINS + randomPoints(u);                        // match coins == match points
        for (long[] p : u.purchases) c += p[0];
        for (int paid : u.unlocks.values()) c -= paid;
        return (int) c;
    }

    private void putTotals(Map<String, Object> r, User u) {
        int rp = randomPoints(u), cp = challengesPoints(u);
        r.put("points", practicePoints(u) + cp + rp);
        r.put("challengesPoints", cp);
        r.put("randomPoints", rp);
        r.put("balance", balance(u));
        r.put("challengesBalance", challengesBalance(u));
        r.put("randomMoney", rp * RS_PER_RANDOM_POINT);
        r.put("coins", coins(u));
    }

    private Map<String, Object> topicJson(Topic t, boolean following) {
        return Json.obj("catID", t.id, "catName", t.name, "superCatName", t.superName, "logoURL", t.logo,
                "isFollowing", following ? 1 : 0, "isFollwing", following ? 1 : 0,
                "numberOfQuestions", t.questions.size());
    }

    private Map<String, Object> challengeJson(User u, Challenge c) {
        LocalDateTime n = now();
        String status = n.isBefore(c.start) ? "upcoming" : n.isAfter(c.end) ? "finished" : "live";
        return Json.obj("id", c.id, "name", c.name, "logoURL", c.logo, "cost", c.cost,
                "canPlay", canPlay(u, c) ? 1 : 0,
                "startDate", DATE.format(c.start), "endDate", DATE.format(c.end),
                "startTime", TIME.format(c.start), "endTime", TIME.format(c.end),
                "serverTime", stamp(n), "numberOfWinners", c.winners, "prize", c.prize,
                "numberOfQuestions", c.questions.size(), "status", status);
    }

    private List<Object> todaysChallenges(User u) {
        List<Object> l = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Challenge c : challenges.values()) if (c.start.toLocalDate().equals(today)) l.add(challengeJson(u, c));
        return l;
    }

    private List<Object> followed(User u) {
        List<Object> l = new ArrayList<>();
        for (Topic t : topics.values()) if (u.follows.contains(t.id)) l.add(topicJson(t, true));
        return l;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Map<String, Object> handle(String endpoint, Map<String, Object> b) {
        switch (endpoint) {
            case "followunfollow": return followUnfollow(b);
            case "leaderboard": return leaderboard(b);
            case "leaderBoardChallenge": return leaderBoardChallenge(b);
            case "socialMediaLoginQuiz": return socialLogin(b);
            case "signUpCommercial": return signUp(b);
            case "userlogin": return userLogin(b);
            case "uploadFile": return uploadFile(b);
            case "updateUserProflePicQuiz": return updatePicture(b);
            case "updateUserProfileQuiz": return updateProfile(b);
            case "getallposts": { Map<String, Object> r = sucess(); r.put("data", new ArrayList<>(posts)); return r; }
            case "checkcnic": return checkCnic(b);
            case "registeruser": return registerUser(b);
            case "catogoriesmanagement": return categories(b);
            case "getuserquestions": return userQuestions(b);
            case "challengesmanagement": return challengesManagement(b);
            case "randomOpp": return randomOpp(b);
            case "PushNotificationForQuiz": return push(b);
            case "submitResult": return submitResult(b);
            case "infoManegement": return info(b);
            case "getCashOutRequests": return cashOutList(b);
            case "putCashOutRequest": return cashOut(b);
            case "getPlayerMatchHistory": return matchHistory(b);
            case "submitAnswers": return submitAnswers(b);
            case "submitChallengeScore": return submitChallengeScore(b);
            case "cancelQuiz": return cancelQuiz(b);
            default: return fail("not found");
        }
    }

    // ------------------------------------------------------------------ followunfollow

    private Map<String, Object> followUnfollow(Map<String, Object> b) {
        int type = (int) Json.asLong(b.get("type"), Integer.MIN_VALUE);
        if (type == 1 && Json.asLong(b.get("isAll"), 0) == 1 && num(b.get("loginID")) == ANON_UID
                && "1".equals(str(b.get("token"))) && !users.containsKey(ANON_UID)) {
            Map<String, Object> r = success();                       // Splash2, before any login
            List<Object> all = new ArrayList<>();
            for (Topic t : topics.values()) all.add(topicJson(t, false));
            r.put("data", all);
            r.put("data2", todaysChallenges(null));
            return r;
        }
        User u = auth(b);
        if (u == null) return fail("invalid token");
        switch (type) {
            case 1: {
                Map<String, Object> r = success();
                if (Json.asLong(b.get("isAll"), 0) == 1) {
                    List<Object> all = new ArrayList<>();
                    for (Topic t : topics.values()) all.add(topicJson(t, u.follows.contains(t.id)));
                    r.put("data", all);
                } else {
                    r.put("data", followed(u));
                }
                return home(r, u);
            }
            case 2:
            case -1: {
                int cat = num(b.get("categoryID"));
                if (!topics.containsKey(cat)) return fail("topic not found");
                if (Json.asLong(b.get("isFollowing"), 1) == 0) u.follows.remove(cat); else u.follows.add(cat);
                Map<String, Object> r = success();
                r.put("data", followed(u));
                return home(r, u);
            }
            case 3: {
                Object ids = b.get("categoryID");
                if (ids instanceof String) {
                    try { ids = Json.parse((String) ids); } catch (IllegalArgumentException e) { ids = null; }
                }
                List<Object> l = Json.asList(ids);
                if (l == null && Json.isNumeric(ids)) l = List.of(ids);
                if (l == null) return fail("categoryID must be an array of topic ids");
                boolean unfollow = Json.asLong(b.get("isFollowing"), 1) == 0;
                int changed = 0;
                for (Object o : l) {
                    int cat = num(o);
                    if (!topics.containsKey(cat)) continue;                 // unknown ids are skipped
                    if (unfollow ? u.follows.remove(cat) : u.follows.add(cat)) changed++;
                }
                Map<String, Object> r = success();
                r.put("changed", changed);
                r.put("data", followed(u));
                return home(r, u);
            }
            case 9: return buyCoins(b, u);
            case 10: return unlockChallenge(b, u);
            case 12: {
                List<int[]> w = wins(u);
                w.sort(Comparator.comparing((int[] x) -> challenges.get(x[0]).end).reversed());
                List<Object> rows = new ArrayList<>();
                for (int[] x : page(w, num(b.get("page")), PAGE_ROWS)) {
                    Challenge c = challenges.get(x[0]);
                    rows.add(Json.obj("id", c.id, "name", c.name, "startDate", DATE.format(c.start),
                            "startTime", TIME.format(c.start), "endDate", DATE.format(c.end),
                            "endTime", TIME.format(c.end), "score", x[1], "prize", c.prize));
                }
                Map<String, Object> r = success();
                r.put("data", rows);
                return r;
            }
            default: return fail("unknown type");
        }
    }

    private Map<String, Object> home(Map<String, Object> r, User u) {
        r.put("data2", todaysChallenges(u));
        putTotals(r, u);
        return r;
    }

    /** type 9: method 1 buys `coins` for coins/5 Rs from the balance; any other method is a rewarded video (+5). */
    private Map<String, Object> buyCoins(Map<String, Object> b, User u) {
        Map<String, Object> data = Json.obj("purchased", 0);
        if (Json.asLong(b.get("method"), 0) == 1) {
            long coins = Json.isNumeric(b.get("coins")) ? Json.asLong(b.get("coins"), 0) : 0;
            long rs = (coins + COINS_PER_RS - 1) / COINS_PER_RS;      // the app's fee (coins x 0.2) is this price
            if (coins <= 0) data.put("reason", "coins must be a positive whole number");
            else if (balance(u) < rs) data.put("reason", "not enough balance");
            else { u.purchases.add(new long[] {coins, rs}); data.put("purchased", 1); data.put("coins", coins); data.put("price", rs); }
        } else {
            u.purchases.add(new long[] {REWARDED_COINS, 0});
            data.put("purchased", 1);
            data.put("coins", REWARDED_COINS);
            data.put("price", 0);
        }
        Map<String, Object> r = success();
        r.put("data", data);
        putTotals(r, u);
        return r;
    }

    /** type 10: pays a paid challenge's cost in coins once; free or already unlocked -> canPlay 1 at no cost. */
    private Map<String, Object> unlockChallenge(Map<String, Object> b, User u) {
        Challenge c = challenges.get(num(b.get("challengeID")));
        Map<String, Object> data = Json.obj("canPlay", 0);
        if (c == null) data.put("reason", "challenge not found");
        else if (canPlay(u, c)) data.put("canPlay", 1);
        else if (now().isAfter(c.end)) data.put("reason", "challenge finished");
        else if (coins(u) < c.cost) data.put("reason", "not enough coins");
        else { u.unlocks.put(c.id, c.cost); data.put("canPlay", 1); }
        Map<String, Object> r = success();
        r.put("data", data);
        putTotals(r, u);
        return r;
    }

    // ------------------------------------------------------------------ leaderboards

    private static LocalDate day(Object o) {
        String s = str(o).trim();
        if (s.length() < 10) return null;
        try { return LocalDate.parse(s.substring(0, 10), DATE); } catch (RuntimeException e) { return null; }
    }

    private Map<String, Object> leaderboard(Map<String, Object> b) {
        User me = auth(b);
        if (me == null) return fail("invalid token");
        int cat = has(b, "categoryID") ? num(b.get("categoryID")) : -1;
        LocalDate from = day(b.get("startTime")), to = day(b.get("endTime"));
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (ScoreRow r : scores) {
            if (r.catID <= 0 || (cat != -1 && r.catID != cat)) continue;
            if ((from != null && r.day.isBefore(from)) || (to != null && r.day.isAfter(to))) continue;
            totals.merge(r.uId, r.points, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort(Comparator.<Map.Entry<Integer, Integer>>comparingInt(e -> -e.getValue()).thenComparingInt(Map.Entry::getKey));
        Topic topic = topics.get(cat);
        int p = Math.max(0, num(b.get("page")));
        List<Object> rows = new ArrayList<>();
        int rank = p * PAGE_RANK;
        for (Map.Entry<Integer, Integer> e : page(ranked, p, PAGE_RANK)) {
            User u = users.get(e.getKey());
            rows.add(Json.obj("uId", u.id, "uName", u.uName, "total", e.getValue(), "rank", ++rank,
                    "logoURL", u.imageURL, "imageURL", u.imageURL, "catName", topic != null ? topic.name : u.uName));
        }
        int myRank = 0;
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i).getKey() == me.id) myRank = i + 1;
        Map<String, Object> r = sucess();
        r.put("data", rows);
        r.put("ownData", List.of(Json.obj("uId", me.id, "uName", me.uName,
                "total", totals.getOrDefault(me.id, 0), "rank", myRank)));
        return r;
    }

    private Map<String, Object> leaderBoardChallenge(Map<String, Object> b) {
        User me = auth(b);
        if (me == null) return fail("invalid token");
        Challenge c = challenges.get(num(b.get("challengeID")));
        if (c == null) return fail("challenge not found");
        List<int[]> ranked = challengeRanking(c);
        int p = Math.max(0, num(b.get("page"))), rank = p * PAGE_RANK, myRank = 0;
        List<Object> rows = new ArrayList<>();
        for (int[] x : page(ranked, p, PAGE_RANK)) {
            User u = users.get(x[0]);
            rows.add(Json.obj("uId", u.id, "uName", u.uName, "total", x[1], "rank", ++rank,
                    "imageURL", u.imageURL, "logoURL", u.imageURL));
        }
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i)[0] == me.id) myRank = i + 1;
        Integer mine = challengeTotal(me.id, c.id);
        Map<String, Object> r = sucess();
        r.put("data", rows);
        r.put("ownData", List.of(Json.obj("uId", me.id, "total", mine == null ? 0 : mine, "rank", myRank)));
        return r;
    }

    // ------------------------------------------------------------------ accounts

    private User byEmail(String email) {
        if (email.isEmpty()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private Map<String, Object> socialLogin(Map<String, Object> b) {
        String sid = str(b.get("socialMediaID")).trim();
        if (sid.isEmpty()) return fail("socialMediaID required");
        User u = null;
        for (User x : users.values()) if (x.socialId.equals(sid)) u = x;
        int first = 0;
        if (u == null) {
            u = byEmail(str(b.get("uEmail")).trim());                 // an email account links to the social id
            if (u == null) {
                u = newUser();
                String name = str(b.get("uName")).trim();
                u.uName = name.isEmpty() ? "Player " + u.id : name;
                u.displayName = u.uName;
                u.email = str(b.get("uEmail")).trim();
                first = 1;
            }
            u.socialId = sid;
        }
        String token = newToken();
        u.tokens.add(token);
        Map<String, Object> r = success();
        r.put("data", record(u, token, first));
        return r;
    }

    /** signUpCommercial's exist: 1 when an account other than self holds the email, 2 when one holds the name, else 0. */
    private int held(String email, String name, User self) {
        User other = byEmail(email);
        if (other != null && other != self) return 1;
        for (User x : users.values()) if (x != self && x.uName.equalsIgnoreCase(name)) return 2;
        return 0;
    }

    private Map<String, Object> signUp(Map<String, Object> b) {
        String email = str(b.get("email")).trim(), password = str(b.get("password")), name = str(b.get("name")).trim();
        if (email.isEmpty() || password.isEmpty() || name.isEmpty()) return fail("email, password and name required");
        Map<String, Object> r = sucess();
        int exist = held(email, name, null);
        if (exist != 0) { r.put("exist", exist); return r; }
        User u = newUser();
        u.uName = name;
        u.displayName = name;
        u.email = email;
        u.password = password;
        u.imageURL = str(b.get("url"));
        u.tokens.add(newToken());
        r.put("exist", 0);
        r.put("uId", u.id);
        return r;
    }

    /** The user's own name, email and picture; a name or email another account holds is refused as sign-up refuses it. */
    private Map<String, Object> updateProfile(Map<String, Object> b) {
        User u = auth(b, "id");
        if (u == null || (has(b, "id") && num(b.get("id")) != u.id)) return fail("invalid token");
        String email = str(b.get("email")).trim(), name = str(b.get("name")).trim();
        if (email.isEmpty() || name.isEmpty()) return fail("email and name required");
        Map<String, Object> r = sucess();
        int exist = held(email, name, u);
        if (exist != 0) { r.put("exist", exist); return r; }
        u.uName = name;
        u.displayName = name;
        u.email = email;
        u.imageURL = str(b.get("url"));
        r.put("exist", 0);
        return r;
    }

    private Map<String, Object> userLogin(Map<String, Object> b) {
        String name = str(b.get("uName")).trim(), password = str(b.get("uPassword"));
        for (User u : users.values()) {
            boolean key = !name.isEmpty() && (u.email.equalsIgnoreCase(name) || name.equals(u.cnic));
            if (key && !u.password.isEmpty() && u.password.equals(password)) {
                String token = newToken();
                u.tokens.add(token);
                Map<String, Object> r = sucess();
                r.put("data", List.of(record(u, token, 0)));
                return r;
            }
        }
        Map<String, Object> r = fail("invalid email or password");
        r.put("data", new ArrayList<>());
        return r;
    }

    private Map<String, Object> checkCnic(Map<String, Object> b) {
        String cnic = str(b.get("uCnic")).trim();
        if (cnic.isEmpty()) return fail("uCnic required");
        List<Object> rows = new ArrayList<>();
        for (User u : users.values()) if (u.cnic.equals(cnic)) rows.add(Json.obj("uId", u.id, "uCnic", u.cnic));
        Map<String, Object> r = sucess();
        r.put("data", rows);
        return r;
    }

    private Map<String, Object> registerUser(Map<String, Object> b) {
        String cnic = str(b.get("ucnic")).trim(), password = str(b.get("upassword")), email = str(b.get("uemail")).trim();
        if (cnic.isEmpty() || password.isEmpty()) return fail("ucnic and upassword required");
        for (User u : users.values()) if (u.cnic.equals(cnic)) return fail("CNIC already exists");
        if (byEmail(email) != null) return fail("email already exists");
        int pId = num(b.get("pId"));
        boolean known = false;
        for (Map<String, Object> p : posts) known |= num(p.get("pId")) == pId;
        if (!known) return fail("unknown pId");
        User u = newUser();
        u.displayName = str(b.get("uname")).trim();
        u.uName = u.displayName.isEmpty() ? cnic : u.displayName;     // userlogin matches the NIC
        u.cnic = cnic;
        u.email = email;
        u.password = password;
        u.cellNo = str(b.get("cellNo")).trim();
        u.pId = pId;
        u.tokens.add(newToken());
        Map<String, Object> r = sucess();
        r.put("uId", u.id);
        return r;
    }

    // ------------------------------------------------------------------ images

    private Map<String, Object> uploadFile(Map<String, Object> b) {
        String data = str(b.get("image"));
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) data = data.substring(comma + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return fail("invalid image");
        }
        if (imageType(bytes) == null) return fail("invalid image");
        String name = "img" + (nextImage++) + "_" + newToken().substring(0, 8);
        images.put(name + ".jpg", bytes);
        Map<String, Object> r = sucess();
        r.put("fileName", base + "/images/" + name + ".jpg");
        return r;
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return null;
    }

    synchronized byte[] image(String file) { return images.get(file); }

    private Map<String, Object> updatePicture(Map<String, Object> b) {
        User u = auth(b, "id");
        if (u == null || (has(b, "id") && num(b.get("id")) != u.id)) return fail("invalid token");
        u.imageURL = str(b.get("imageURL"));
        Map<String, Object> r = sucess();
        r.put("imageURL", u.imageURL);
        return r;
    }

    // ------------------------------------------------------------------ questions

    private Map<String, Object> categories(Map<String, Object> b) {
        if (auth(b) == null) return fail("invalid token");
        if (Json.asLong(b.get("type"), 1) != 1) return fail("unknown type");
        List<Object> rows = new ArrayList<>();
        for (Topic t : topics.values()) rows.add(Json.obj("tId", t.id, "tTitle", t.name, "tTQuestions", t.questions.size()));
        Map<String, Object> r = sucess();
        r.put("data", rows);
        return r;
    }

    private Map<String, Object> userQuestions(Map<String, Object> b) {
        User u = auth(b);
        if (u == null && !has(b, "loginID") && !has(b, "userID")) {   // first-commit form: Cnic + token
            String cnic = str(b.get("Cnic")).trim(), token = str(b.get("token"));
            for (User x : users.values())
                if (!cnic.isEmpty() && x.cnic.equals(cnic) && x.tokens.contains(token)) u = x;
        }
        if (u == null) return fail("invalid token");
        Map<String, Object> r = sucess();
        if (has(b, "challengeID")) {
            Challenge c = challenges.get(num(b.get("challengeID")));
            if (c == null) return fail("challenge not found");
            // A closed or locked challenge still answers "sucess" (MAAL signs out on anything else),
            // but with no questions and a reason; the app then reports the challenge as finished.
            LocalDateTime n = now();
            String why = !canPlay(u, c) ? "challenge locked" : !live(c) ? "challenge not live" : null;
            r.put("data", why == null ? new ArrayList<>(c.questions) : new ArrayList<>());
            if (why != null) r.put("reason", why);
            r.put("isEnd", 1);
            r.put("challengeID", c.id);
            r.put("startTime", TIME.format(c.start));
            r.put("endTime", TIME.format(c.end));
            r.put("serverTime", stamp(n));
            return r;
        }
        if (has(b, "categoryID")) {
            Topic t = topics.get(num(b.get("categoryID")));
            if (t == null) return fail("topic not found");
            int p = Math.max(0, num(b.get("page")));
            r.put("data", page(t.questions, p, PAGE_QUESTIONS));
            r.put("isEnd", (p + 1) * PAGE_QUESTIONS >= t.questions.size() ? 1 : 0);
            r.put("page", p);
            r.put("totalQuestions", t.questions.size());
            return r;
        }
        long count = Math.max(0, Json.asLong(b.get("limitLow"), 0)) + Math.max(0, Json.asLong(b.get("limitAverage"), 0))
                + Math.max(0, Json.asLong(b.get("limitHigh"), 0));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Topic t : topics.values()) all.addAll(t.questions);
        Collections.shuffle(all, shuffler);
        r.put("data", new ArrayList<>(all.subList(0, (int) Math.min(count, all.size()))));
        r.put("isEnd", 1);
        return r;
    }

    private Map<String, Object> challengesManagement(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        if (Json.asLong(b.get("type"), 4) != 4) return fail("unknown type");
        List<Object> weekly = new ArrayList<>();
        for (Challenge c : challenges.values())
            if (!c.start.toLocalDate().equals(c.end.toLocalDate())) weekly.add(challengeJson(u, c));
        Map<String, Object> r = sucess();
        r.put("data", todaysChallenges(u));
        r.put("dataWeekly", weekly);
        return r;
    }

    // ------------------------------------------------------------------ scoring (extra endpoints)

    private static List<Object> answers(Object o) {
        if (o instanceof String) {
            try { o = Json.parse((String) o); } catch (IllegalArgumentException e) { return null; }
        }
        return Json.asList(o);
    }

    private Map<String, Object> submitAnswers(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        List<Object> ans = answers(b.get("answers"));
        if (ans == null) return fail("answers must be an array");
        Set<Integer> allowed = new HashSet<>();
        Topic topic = null;
        Challenge ch = null;
        if (has(b, "challengeID") && num(b.get("challengeID")) > 0) {
            ch = challenges.get(num(b.get("challengeID")));
            if (ch == null) return fail("challenge not found");
            for (Map<String, Object> q : ch.questions) allowed.add(num(q.get("questionID")));
        } else {
            topic = topics.get(num(b.get("categoryID")));
            if (topic == null) return fail("topic not found");
            for (Map<String, Object> q : topic.questions) allowed.add(num(q.get("questionID")));
        }
        Map<String, Object> r = sucess();
        String why = ch == null ? null : !canPlay(u, ch) ? "challenge locked" : !live(ch) ? "challenge not live" : null;
        int points = 0, right = 0, wrong = 0;
        Set<Integer> seen = new HashSet<>();
        for (Object o : ans) {
            Map<String, Object> a = Json.asMap(o);
            if (a == null) continue;
            int qid = num(a.get("questionID"));
            if (!allowed.contains(qid) || !seen.add(qid)) continue;  // unknown or repeated ids do not count
            if (Json.asLong(a.get("isWrong"), 1) == 0) { points += RIGHT_POINTS; right++; }
            else { points += WRONG_POINTS; wrong++; }
        }
        if (why != null) {
            r.put("counted", 0);
            r.put("reason", why);
            points = 0;
        } else {
            r.put("counted", right + wrong);
            if (right + wrong > 0) {
                ScoreRow row = new ScoreRow();
                row.uId = u.id;
                row.catID = topic == null ? 0 : topic.id;
                row.challengeID = ch == null ? 0 : ch.id;
                row.points = points;
                row.day = LocalDate.now();
                scores.add(row);
            }
        }
        r.put("points", points);
        r.put("right", right);
        r.put("wrong", wrong);
        int rp = randomPoints(u);
        r.put("total", practicePoints(u) + challengesPoints(u) + rp);
        if (ch != null) { Integer t = challengeTotal(u.id, ch.id); r.put("challengeTotal", t == null ? 0 : t); }
        return r;
    }

    private Map<String, Object> submitChallengeScore(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        Challenge c = challenges.get(num(b.get("challengeID")));
        if (c == null) return fail("challenge not found");
        if (!Json.isNumeric(b.get("score"))) return fail("score required");
        int score = (int) Json.asLong(b.get("score"), 0);
        Map<String, Object> r = sucess();
        String why = !canPlay(u, c) ? "challenge locked" : !live(c) ? "challenge not live"
                : score > RIGHT_POINTS * 3 * Math.max(1, c.questions.size()) ? "score out of range" : null;
        if (why != null) { r.put("counted", 0); r.put("reason", why); }
        else { challengeBest.merge(u.id + ":" + c.id, score, Math::max); r.put("counted", 1); }
        Integer t = challengeTotal(u.id, c.id);
        r.put("total", t == null ? 0 : t);
        r.put("questionIndex", (int) Json.asLong(b.get("questionIndex"), -1));
        return r;
    }

    // ------------------------------------------------------------------ random opponent

    private Match match(Object id) {
        int mid = num(id);
        for (Match m : matches) if (m.id == mid) return m;
        return null;
    }

    private String nameOf(int uId, String fallback) {
        User u = users.get(uId);
        return u == null ? fallback : u.uName;
    }

    private Map<String, Object> randomOpp(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        LocalDateTime n = now();
        for (Match m : matches)
            if (m.state.equals("waiting") && m.created.plusSeconds(WAIT_SECONDS).isBefore(n)) m.state = "expired";
        long attempt = Json.asLong(b.get("attempt"), -1);
        String myName = str(b.get("name")).trim().isEmpty() ? u.uName : str(b.get("name")).trim();
        if (attempt != -1) {                                          // retry of a waiting player
            Match m = match(attempt);
            if (m == null || (m.opp1 != u.id && m.opp2 != u.id)) return fail("match not found");
            if (m.opp1 == u.id && (m.state.equals("waiting") || m.state.equals("expired"))) {
                m.state = "computer";
                m.opp2 = COMPUTER_UID;
                m.computer = computers.get(shuffler.nextInt(computers.size()));
                m.opp2Name = str(m.computer.get("name"));
            }
            return matchReply(m, u);
        }
        Topic t = topics.get(num(b.get("topicID")));
        if (t == null) return fail("topic not found");
        for (Match m : matches) if (m.state.equals("waiting") && m.opp1 == u.id) m.state = "expired";
        for (Match m : matches) {
            if (m.state.equals("waiting") && m.topicID == t.id && m.opp1 != u.id) {
                m.state = "paired";
                m.opp2 = u.id;
                m.opp2Name = myName;
                return matchReply(m, u);
            }
        }
        Match m = new Match();
        m.id = nextMatch++;
        m.topicID = t.id;
        m.topicName = t.name;
        m.opp1 = u.id;
        m.opp1Name = myName;
        m.created = n;
        List<Map<String, Object>> qs = new ArrayList<>(t.questions);
        Collections.shuffle(qs, shuffler);
        m.questions = new ArrayList<>(qs.subList(0, Math.min(MATCH_QUESTIONS, qs.size())));
        matches.add(m);
        return Json.obj("Description", "sucess", "id", m.id, "opp", 0, "firstName", "", "topicID", t.id);
    }

    /** Reply of a started match, seen from user u: the other side's id, name and profile. */
    private Map<String, Object> matchReply(Match m, User u) {
        if (m.state.equals("waiting") || m.state.equals("expired"))
            return Json.obj("Description", "sucess", "id", m.id, "opp", 0, "firstName", "", "topicID", m.topicID);
        boolean first = m.opp1 == u.id;
        int opp = first ? m.opp2 : m.opp1;
        String oppName = first ? m.opp2Name : m.opp1Name;
        Map<String, Object> profile;
        if (opp == COMPUTER_UID) profile = new LinkedHashMap<>(m.computer);
        else {
            User o = users.get(opp);
            profile = Json.obj("rating", 3, "name", oppName, "imageURL", o == null ? "" : o.imageURL);
        }
        return Json.obj("Description", "sucess", "id", m.id, "opp", opp, "firstName", oppName,
                "topicID", m.topicID, "questions", new ArrayList<>(m.questions), "data", profile);
    }

    private Map<String, Object> push(Map<String, Object> b) {
        int to = num(b.get("id"));
        if (!users.containsKey(to)) return fail("recipient not found");
        Object pm = b.get("pushMessage");
        if (pm instanceof String) { try { pm = Json.parse((String) pm); } catch (IllegalArgumentException ignored) { } }
        pushes.computeIfAbsent(to, k -> new ArrayList<>()).add(Json.write(
                Json.obj("title", str(b.get("title")), "body", str(b.get("body")), "pushMessage", pm)));
        Map<String, Object> msg = Json.asMap(pm);
        if (msg != null && Json.isNumeric(msg.get("questions"))) {   // the sender's running score
            for (int i = matches.size() - 1; i >= 0; i--) {
                Match m = matches.get(i);
                if (!m.state.equals("paired") || m.resultAt != null) continue;
                int score = (int) Json.asLong(msg.get("questions"), 0);
                if (m.opp1 == to) { m.quizScore2 = score; break; }
                if (m.opp2 == to) { m.quizScore1 = score; break; }
            }
        }
        return sucess();
    }

    private Map<String, Object> submitResult(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        Match m = match(b.get("id"));
        if (m == null || (m.opp1 != u.id && m.opp2 != u.id) || m.state.equals("waiting") || m.state.equals("expired"))
            return fail("match not found");
        long v1 = Json.asLong(b.get("opp1"), -1), v2 = Json.asLong(b.get("opp2"), -1);
        if (v1 < -1 || v1 > 20 || v2 < -1 || v2 > 20) return fail("invalid result");
        if (m.credit1 == null && v1 >= 0) m.credit1 = (int) v1;
        if (m.credit2 == null && v2 >= 0 && m.opp2 != COMPUTER_UID) m.credit2 = (int) v2;
        if (m.resultAt == null) m.resultAt = now();
        Map<String, Object> r = sucess();
        putTotals(r, u);
        return r;
    }

    private Map<String, Object> cancelQuiz(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        Match m = match(b.get("id"));
        if (m == null || (m.opp1 != u.id && m.opp2 != u.id)) return fail("match not found");
        int other = m.opp1 == u.id ? m.opp2 : m.opp1;
        Map<String, Object> r = sucess();
        if (other > 0 && other != COMPUTER_UID) m.dropped = other;
        r.put("dropped", m.dropped);
        r.put("type", (int) Json.asLong(b.get("type"), 0));
        return r;
    }

    private Map<String, Object> matchHistory(Map<String, Object> b) {
        User u = auth(b, "id");
        if (u == null || (has(b, "id") && num(b.get("id")) != u.id)) return fail("invalid token");
        List<Match> mine = new ArrayList<>();
        for (Match m : matches) if (m.resultAt != null && (m.opp1 == u.id || m.opp2 == u.id)) mine.add(m);
        Collections.reverse(mine);
        List<Object> rows = new ArrayList<>();
        for (Match m : page(mine, num(b.get("page")), PAGE_ROWS)) {
            rows.add(Json.obj("id", m.id, "topic", m.topicName, "dateCreated", stamp(m.created),
                    "opp1", m.opp1, "opp2", m.opp2, "opp1Name", m.opp1Name, "opp2Name", m.opp2Name,
                    "opp1Score", m.credit1 == null ? 0 : m.credit1, "opp2Score", m.credit2 == null ? 0 : m.credit2,
                    "opp1QuizScore", m.quizScore1, "opp2QuizScore", m.quizScore2,
                    "isComputer", m.opp2 == COMPUTER_UID ? 1 : 0, "dropped", m.dropped));
        }
        Map<String, Object> r = sucess();
        r.put("date", rows);
        return r;
    }

    // ------------------------------------------------------------------ contact and cash-out

    private Map<String, Object> info(Map<String, Object> b) {
        User u = auth(b, "id");
        if (u == null) return fail("invalid token");
        String d = str(b.get("description")), u1 = str(b.get("url1")), u2 = str(b.get("url2"));
        if (d.trim().isEmpty() && u1.isEmpty() && u2.isEmpty()) return fail("empty message");
        contacts.add(Json.obj("id", u.id, "url1", u1, "url2", u2, "type", num(b.get("type")),
                "description", d, "dateCreated", stamp(now())));
        return sucess();
    }

    private Map<String, Object> cashOut(Map<String, Object> b) {
        User u = auth(b);
        if (u == null) return fail("invalid token");
        String a = str(b.get("amount")).trim();
        long amount;
        try { amount = Long.parseLong(a); } catch (NumberFormatException e) { return fail("amount must be a whole number"); }
        if (amount < MIN_CASH_OUT) return fail("Minimum withdrawal is Rs. 500");
        if (amount % MIN_CASH_OUT != 0) return fail("amount must be a multiple of 500");
        if (amount > balance(u)) return fail("not enough balance");
        String type = str(b.get("type")).trim();
        if (type.isEmpty()) return fail("type required");
        CashOut c = new CashOut();
        c.id = nextCashOut++;
        c.uId = u.id;
        c.amount = (int) amount;
        c.points = practicePoints(u) + challengesPoints(u) + randomPoints(u);
        c.created = stamp(now());
        c.fields = Json.obj("type", type, "bankName", str(b.get("bankName")), "title", str(b.get("title")),
                "iban", str(b.get("iban")), "branchCode", str(b.get("branchCode")), "cnic", str(b.get("cnic")),
                "name", str(b.get("name")));
        cashOuts.add(c);
        Map<String, Object> r = sucess();
        r.put("id", c.id);
        putTotals(r, u);
        return r;
    }

    private Map<String, Object> cashOutList(Map<String, Object> b) {
        User u = auth(b, "id");
        if (u == null || (has(b, "id") && num(b.get("id")) != u.id)) return fail("invalid token");
        List<CashOut> mine = new ArrayList<>();
        for (CashOut c : cashOuts) if (c.uId == u.id) mine.add(c);
        Collections.reverse(mine);
        List<Object> rows = new ArrayList<>();
        for (CashOut c : page(mine, num(b.get("page")), PAGE_ROWS)) {
            Map<String, Object> row = Json.obj("id", c.id, "type", c.fields.get("type"),
                    "CNIC", str(c.fields.get("cnic")).isEmpty() ? c.fields.get("iban") : c.fields.get("cnic"),
                    "points", c.points, "amount", c.amount, "dateCreated", c.created, "status", "pending");
            row.putAll(c.fields);
            rows.add(row);
        }
        Map<String, Object> r = sucess();
        r.put("date", rows);
        return r;
    }

    // ------------------------------------------------------------------ inspection

    synchronized List<String> pushesFor(int uId) {
        return new ArrayList<>(pushes.getOrDefault(uId, List.of()));
    }

    synchronized List<String> contactMessages() {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> c : contacts) l.add(Json.write(c));
        return l;
    }
}
