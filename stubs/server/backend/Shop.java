/*
 * Stands in for the money side of the app's own backend server, which can't be had: coin
 * products and purchases (TRANSACTION begin/complete/cancel/fail; coins are credited on complete
 * only), coin statements, gifts and stickers, gift earnings, orders, OTP, bank details, the
 * premium partner request, support FAQ/tickets and the tracking endpoint. These are the REST-style
 * URLs of the app's server API, dispatched by path; the state lives beside Backend's.
 */
package backend;

import static backend.Backend.arr;
import static backend.Backend.i;
import static backend.Backend.list;
import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.s;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

/** Monetization, support and tracking paths of the replacement backend. */
public final class Shop {
    static final List<JSONObject> transactions = new ArrayList<>();
    static final List<JSONObject> gifts = new ArrayList<>();
    static final Map<String, JSONObject> otps = new HashMap<>();
    static final Map<String, JSONObject> banks = new HashMap<>();
    static final List<JSONObject> tickets = new ArrayList<>();

    private Shop() {
    }

    /** The one-time password last sent to a telephone number (what the SMS would carry), or null. */
    public static String otp(String telephoneNumber) {
        synchronized (Backend.class) {
            for (JSONObject o : otps.values()) if (o.optString("telephoneNumber").equals(telephoneNumber)) return o.optString("code");
            return null;
        }
    }

    /** The transactions of a user (copies, oldest first): transactionId, transactionUUID, status, coins, medium. */
    public static List<JSONObject> transactions(String userId) throws Exception {
        synchronized (Backend.class) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : transactions) if (t.getString("userId").equals(userId)) l.add(new JSONObject(t.toString()));
            return l;
        }
    }

    /** A user's coin balance. */
    public static int coins(String userId) throws Exception {
        synchronized (Backend.class) {
            return Backend.user(userId).getInt("coins");
        }
    }

    /** Whether a user asked to become a premium partner. */
    public static boolean premiumRequested(String userId) throws Exception {
        synchronized (Backend.class) {
            return Backend.user(userId).optBoolean("premiumRequested");
        }
    }

    /** A user's stored payout details (a copy). */
    public static JSONObject bankDetails(String userId) throws Exception {
        synchronized (Backend.class) {
            return new JSONObject(bank(userId).toString());
        }
    }

    /** The support complaints raised (copies, oldest first): userId, subcategoryId, description. */
    public static List<JSONObject> tickets() throws Exception {
        synchronized (Backend.class) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject t : tickets) l.add(new JSONObject(t.toString()));
            return l;
        }
    }

    static void load() throws Exception {
        transactions.clear();
        gifts.clear();
        otps.clear();
        banks.clear();
        tickets.clear();
        for (JSONObject g : list(Backend.seed.getJSONArray("gifts"))) {
            gifts.add(g.put("time", Backend.t0 - g.getLong("minutesAgo") * 60000L).put("coins", giftPackage(g.getString("giftId")).getInt("coinCount") * g.getInt("count")));
        }
        for (JSONObject pu : list(Backend.seed.getJSONArray("purchases"))) {
            JSONObject prod = product(pu.getString("productId"));
            transactions.add(newTransaction(pu.getString("userId"), prod, "GOOGLE_PLAY").put("status", "COMPLETED")
                    .put("time", Backend.t0 - pu.getLong("minutesAgo") * 60000L).put("orderId", "GPA.seed-" + pu.getString("userId")));
        }
    }

    static JSONObject product(String id) throws Exception {
        for (JSONObject p : list(Backend.seed.getJSONArray("coinProducts"))) {
            if (p.getString("productId").equals(id) || p.getString("purchaseProductId").equals(id)) return p;
        }
        throw new Backend.Fail(0, "Unknown product " + id);
    }

    static JSONObject giftPackage(String id) throws Exception {
        for (JSONObject sec : list(Backend.seed.getJSONArray("giftSections"))) {
            for (JSONObject g : list(sec.getJSONArray("giftPackages"))) {
                if (String.valueOf(g.getInt("id")).equals(id) || g.getString("uuid").equals(id) || g.getString("name").equals(id)) return g;
            }
        }
        throw new Backend.Fail(0, "Unknown gift " + id);
    }

    static int coinsOnBeam(int beamId) throws Exception {
        int n = 0;
        for (JSONObject g : gifts) if (g.getInt("beamId") == beamId) n += g.getInt("coins");
        return n;
    }

    static JSONObject newTransaction(String userId, JSONObject prod, String medium) throws Exception {
        return new JSONObject().put("transactionId", String.valueOf(++Backend.seq)).put("transactionUUID", UUID.randomUUID().toString()).put("userId", userId)
                .put("productId", prod.getString("productId")).put("coins", prod.getInt("stickerCount")).put("price", prod.getString("price"))
                .put("currency", prod.getString("currency")).put("medium", medium).put("status", "BEGIN").put("time", Backend.now());
    }

    static JSONObject transaction(JSONObject p, JSONObject u) throws Exception {
        for (JSONObject t : transactions) {
            if (t.getString("transactionUUID").equals(s(p, "transactionUUID")) && (u == null || t.getString("userId").equals(u.getString("userId")))) return t;
        }
        throw new Backend.Fail(0, "Unknown transaction");
    }

    static String fmt(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    /** Whether ms falls in the month given by name or number (and year, if given). */
    static boolean inMonth(long ms, String month, String year) {
        if (!year.isEmpty() && !fmt("yyyy", ms).equals(year)) return false;
        return month.isEmpty() || fmt("MMMM", ms).equalsIgnoreCase(month) || fmt("MMM", ms).equalsIgnoreCase(month) || fmt("M", ms).equals(month.replaceFirst("^0", ""));
    }

    static JSONObject beamOf(JSONObject g) {
        return Backend.beams.get(g.optInt("beamId"));
    }

    static double money(int coins) throws Exception {
        return Math.round(coins * Backend.seed.getDouble("coinValue") * 100) / 100.0;
    }

    static JSONObject route(String path, JSONObject p, JSONObject me) throws Exception {
        JSONObject seed = Backend.seed, d = new JSONObject();
        JSONObject u = me != null ? me : Backend.users.get(s(p, "userId"));
        String method = s(p, "_method"), cur = seed.getString("currency"), sym = seed.getString("currencySymbol");
        String[] seg = path.split("/");
        if (path.startsWith("transaction/")) {
            need(u);
            switch (seg[1]) {
                case "begin": {
                    JSONObject prod = product(s(p, "purchaseProductId"));
                    // The pack's price is the store's local one the shop showed (amount in purchasedCurrency), so PayU charges that.
                    JSONObject t = newTransaction(u.getString("userId"), prod, s(p, "paymentMedium").isEmpty() ? "GOOGLE_PLAY" : s(p, "paymentMedium"));
                    t.put("storeId", s(p, "storeId"));
                    if (!s(p, "amount").isEmpty() && !s(p, "purchasedCurrency").isEmpty()) t.put("price", s(p, "amount")).put("currency", s(p, "purchasedCurrency"));
                    transactions.add(t);
                    String info = prod.getInt("stickerCount") + " coins", key = "payu-local-key";
                    // The hash is SHA-512 over key, transaction id, amount, product info, first
                    // name, email and udf1 only, with no salt at the end. PayU's request hash also
                    // takes udf2 to udf5, the empty reserved fields and the merchant salt. The
                    // PayU payment page that Server answers checks no hash at all.
                    String hash = sha512(key + "|" + t.getString("transactionId") + "|" + t.getString("price") + "|" + info + "|" + u.getString("fameName") + "|" + u.getString("email") + "|" + t.getString("transactionUUID"));
                    return ok("Transaction started", d.put("transactionId", t.getString("transactionId")).put("transactionUUId", t.getString("transactionUUID"))
                            .put("paymentMedium", t.getString("medium")).put("hash", hash).put("key", key).put("productInfo", info).put("email", u.getString("email"))
                            .put("fameName", u.getString("fameName")).put("udf1", t.getString("transactionUUID")).put("amount", t.getString("price")).put("currency", t.getString("currency")));
                }
                case "complete": {
                    JSONObject t = transaction(p, u);
                    String state = s(p, "purchaseState");
                    boolean fresh = t.getString("status").equals("BEGIN");
                    if (fresh) {
                        if (!state.isEmpty() && !state.matches("0|PURCHASED|SUCCESS|success")) {
                            t.put("status", "FAILED").put("errorCode", "purchaseState " + state);
                            throw new Backend.Fail(0, "The purchase was not completed, no coins were added");
                        }
                        JSONObject owner = Backend.user(t.getString("userId"));
                        owner.put("coins", owner.getInt("coins") + t.getInt("coins"));
                        t.put("status", "COMPLETED").put("orderId", s(p, "orderId")).put("purchasedToken", s(p, "purchasedToken")).put("time", Backend.now());
                    } else if (!t.getString("status").equals("COMPLETED")) {
                        throw new Backend.Fail(0, "This transaction was " + t.getString("status").toLowerCase() + ", no coins were added");
                    }
                    return ok(fresh ? t.getInt("coins") + " coins added" : "This purchase was already credited", d.put("totalCoinBalance", Backend.user(t.getString("userId")).getInt("coins")));
                }
                case "cancel":
                case "fail": {
                    JSONObject t = transaction(p, u);
                    if (t.getString("status").equals("COMPLETED")) throw new Backend.Fail(0, "This transaction is already completed");
                    t.put("status", seg[1].equals("cancel") ? "CANCELED" : "FAILED").put("errorCode", s(p, "errorCode"));
                    return ok("Transaction " + t.getString("status").toLowerCase(), d);
                }
                default:
                    break;
            }
        } else if (path.startsWith("sticker/products/")) {
            return ok("Coin packs", d.put("products", seed.getJSONArray("coinProducts")).put("totalCoinCount", u == null ? 0 : u.getInt("coins")));
        } else if (path.equals("sticker/fetchGiftProduct") || path.equals("fetchGiftProduct")) {
            JSONArray secs = new JSONArray(seed.getJSONArray("giftSections").toString());
            for (int k = 0; k < secs.length(); k++) secs.getJSONObject(k).put("coinCountBalance", u == null ? 0 : u.getInt("coins"));
            return ok("Gifts", d.put("sections", secs));
        } else if (path.equals("sticker/getFreeStickers")) {
            return ok("Stickers", d.put("sections", seed.getJSONArray("stickerSections")));
        } else if (path.equals("sendGift/send")) {
            need(u);
            String which = "";
            for (String k : new String[] {"giftId", "uuid", "giftUuid", "giftPackageId"}) if (which.isEmpty()) which = s(p, k);
            JSONObject g = giftPackage(which);
            JSONObject b = Backend.beam(p, "eventId");
            int count = Math.max(1, i(p, "count", 1)), cost = g.getInt("coinCount") * count;
            if (u.getInt("coins") < cost) throw new Backend.Fail(0, "You need " + cost + " coins for this gift, you have " + u.getInt("coins"));
            u.put("coins", u.getInt("coins") - cost);
            gifts.add(new JSONObject().put("fromUserId", u.getString("userId")).put("toUserId", b.getString("performerId")).put("beamId", b.getInt("beamId"))
                    .put("giftId", String.valueOf(g.getInt("id"))).put("count", count).put("coins", cost).put("time", Backend.now()));
            if (Backend.status(b).equals("ON_AIR")) { // the gift shows in the beam's chat
                Backend.chatEvent(b, "COIN", u, u.getString("fameName") + " sent " + g.getString("displayName"), new JSONObject().put("coinQuantity", cost)
                        .put("stickerName", g.getString("name")).put("stickerImageName", g.getString("imageUrl")).put("uuid", g.getString("uuid")).put("isBasic", false));
            }
            return ok("Gift sent", d.put("totalCoinBalance", String.valueOf(u.getInt("coins"))).put("diamondCount", coinsOnBeam(b.getInt("beamId"))));
        } else if (path.startsWith("purchase/")) {
            need(u);
            String uid = u.getString("userId");
            if (path.equals("purchase/coin/count")) {
                Map<String, JSONObject> months = new LinkedHashMap<>();
                months.put(fmt("yyyy-MM", Backend.now()), null);
                List<JSONObject> events = new ArrayList<>();
                for (JSONObject t : transactions) if (t.getString("userId").equals(uid) && t.getString("status").equals("COMPLETED")) events.add(t);
                for (JSONObject g : gifts) if (g.getString("fromUserId").equals(uid)) events.add(g);
                events.sort((a, c) -> Long.compare(c.optLong("time"), a.optLong("time")));
                for (JSONObject e : events) months.put(fmt("yyyy-MM", e.getLong("time")), null);
                JSONArray l = new JSONArray();
                for (String ym : months.keySet()) {
                    int bought = 0, shared = 0;
                    for (JSONObject e : events) {
                        if (!fmt("yyyy-MM", e.getLong("time")).equals(ym)) continue;
                        if (e.has("fromUserId")) shared += e.getInt("coins");
                        else bought += e.getInt("coins");
                    }
                    long at = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).parse(ym).getTime() + 86400000L * 2;
                    l.put(new JSONObject().put("month", fmt("MMMM", at)).put("year", ym.substring(0, 4)).put("purchasedCoin", String.valueOf(bought))
                            .put("sharedCoin", String.valueOf(shared)).put("totalCoin", String.valueOf(bought - shared)).put("isPurchased", bought > 0)
                            .put("isCurrentMonth", ym.equals(fmt("yyyy-MM", Backend.now()))));
                }
                boolean any = false;
                for (JSONObject t : transactions) any |= t.getString("userId").equals(uid) && t.getString("status").equals("COMPLETED");
                return ok("Coins", d.put("isPurchased", any).put("totalCoins", String.valueOf(u.getInt("coins"))).put("userMonthlyCoinAccountList", l));
            }
            if (path.equals("purchase/coin/purchased")) {
                List<JSONObject> l = new ArrayList<>();
                for (int k = transactions.size() - 1; k >= 0; k--) {
                    JSONObject t = transactions.get(k);
                    if (t.getString("userId").equals(uid) && t.getString("status").equals("COMPLETED") && inMonth(t.getLong("time"), s(p, "month"), s(p, "year"))) {
                        l.add(new JSONObject().put("transactionDate", String.valueOf(t.getLong("time"))).put("coinCount", String.valueOf(t.getInt("coins")))
                                .put("price", t.getString("price")).put("currency", t.getString("currency")).put("currencySymbol", sym));
                    }
                }
                return ok("Purchased coins", d.put("userPurchaseCoinDetailList", arr(Backend.page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
            }
            if (path.equals("purchase/coin/shared")) {
                List<JSONObject> l = new ArrayList<>();
                int total = 0;
                for (int k = gifts.size() - 1; k >= 0; k--) {
                    JSONObject g = gifts.get(k), b = beamOf(g);
                    if (!g.getString("fromUserId").equals(uid) || !inMonth(g.getLong("time"), s(p, "month"), s(p, "year")) || b == null) continue;
                    total += g.getInt("coins");
                    l.add(new JSONObject().put("eventId", String.valueOf(b.getInt("beamId"))).put("name", b.getString("name")).put("imageName", b.getString("imageName"))
                            .put("coinCount", String.valueOf(g.getInt("coins"))).put("startTime", String.valueOf(b.getLong("start"))).put("eventStatus", Backend.status(b))
                            .put("isPortrait", b.optBoolean("isPortrait")).put("performerId", b.getString("performerId")));
                }
                return ok("Shared coins", d.put("month", s(p, "month")).put("totalCoins", String.valueOf(total))
                        .put("userSharedCoinList", arr(Backend.page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
            }
            if (path.equals("purchase/report")) {
                Backend.records.add(new JSONObject().put("type", "coinReport").put("userId", uid));
                return ok("We have e-mailed your coin statement to " + u.getString("email"), d);
            }
        } else if (path.startsWith("gift/") || path.startsWith("beamGift/")) {
            need(u);
            String uid = u.getString("userId");
            boolean giftList = path.startsWith("gift/received") && p.has("nextCursor") && !p.has("timeZoneOffset"); // the gift-by-gift list
            if ((seg.length == 3 && seg[1].equals("received")) || giftList) { // gifts on one beam, or on all of the user's beams
                JSONObject b = seg.length == 3 ? Backend.beams.get(Integer.parseInt(seg[2])) : null;
                if (b == null && !giftList) throw new Backend.Fail(0, "This beam does not exist");
                List<JSONObject> l = new ArrayList<>();
                for (int k = gifts.size() - 1; k >= 0; k--) {
                    JSONObject g = gifts.get(k), from = Backend.users.get(g.getString("fromUserId")), pk = giftPackage(g.getString("giftId"));
                    if (b != null ? g.getInt("beamId") != b.getInt("beamId") : !g.getString("toUserId").equals(uid)) continue;
                    l.add(new JSONObject().put("giftedById", from.getString("userId")).put("giftedByName", from.getString("fameName")).put("giftedByImageUrl", from.getString("imageName"))
                            .put("giftImageUrl", pk.getString("imageUrl")).put("giftName", pk.getString("displayName")).put("giftCount", String.valueOf(g.getInt("count")))
                            .put("giftPrice", String.valueOf(money(g.getInt("coins")))));
                }
                JSONObject out = ok(b == null ? "Gifts received" : "Gifts on " + b.getString("name"), d.put("currency", cur).put("currencySymbol", sym).put("giftList", arr(Backend.page(l, s(p, "nextCursor"), 20, d, "nextCursor"))));
                return out.put("nextCursor", d.getString("nextCursor"));
            }
            if (path.startsWith("gift/received")) { // monthly gift earnings of the signed-in fame star
                Map<String, List<JSONObject>> months = new LinkedHashMap<>();
                for (int k = gifts.size() - 1; k >= 0; k--) {
                    JSONObject g = gifts.get(k);
                    if (g.getString("toUserId").equals(uid)) months.computeIfAbsent(fmt("MMMM yyyy", g.optLong("time")), x -> new ArrayList<>()).add(g);
                }
                JSONArray out = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> m : months.entrySet()) {
                    Map<Integer, int[]> perBeam = new LinkedHashMap<>();
                    int total = 0;
                    for (JSONObject g : m.getValue()) {
                        perBeam.computeIfAbsent(g.optInt("beamId"), x -> new int[1])[0] += g.optInt("coins");
                        total += g.getInt("coins");
                    }
                    JSONArray bl = new JSONArray();
                    for (Map.Entry<Integer, int[]> e : perBeam.entrySet()) {
                        JSONObject b = Backend.beams.get(e.getKey());
                        bl.put(new JSONObject().put("beamId", String.valueOf(e.getKey())).put("beamName", b.getString("name")).put("beamImageUrl", b.getString("imageName"))
                                .put("giftedCoinCount", String.valueOf(e.getValue()[0])).put("totalGiftedCoinAmount", String.valueOf(money(e.getValue()[0])))
                                .put("beamDateCreated", Backend.gmt(b.getLong("start"))));
                    }
                    out.put(new JSONObject().put("month", m.getKey().split(" ")[0]).put("monthYear", m.getKey()).put("totalMonthlyBeamStickerAmount", String.valueOf(money(total))).put("beamList", bl));
                }
                return ok("Gifts received", d.put("currency", cur).put("currencySymbol", sym).put("lastFetchedDate", "").put("monthlyBeamDetails", out)).put("nextCursor", "");
            }
            if (path.equals("gift/monthly/earning")) {
                Map<String, Integer> months = new LinkedHashMap<>();
                for (JSONObject g : gifts) if (g.getString("toUserId").equals(uid)) months.merge(fmt("MMMM yyyy", g.getLong("time")), g.getInt("coins"), Integer::sum);
                JSONArray pending = new JSONArray();
                for (Map.Entry<String, Integer> m : months.entrySet()) pending.put(new JSONObject().put("month", m.getKey()).put("amount", String.valueOf(money(m.getValue()))));
                return ok("Earnings", d.put("currency", cur).put("currencySymbol", sym).put("myEarning", new JSONObject()
                        .put("pending", new JSONObject().put("payoutType", "BANK_TRANSFER").put("detail", pending))
                        .put("paid", new JSONObject().put("payoutType", "BANK_TRANSFER").put("detail", new JSONArray()))));
            }
            if (path.equals("gift/usedGifts")) {
                List<JSONObject> l = new ArrayList<>();
                for (int k = gifts.size() - 1; k >= 0; k--) {
                    JSONObject g = gifts.get(k), b = beamOf(g), pk = giftPackage(g.getString("giftId"));
                    if (!g.getString("fromUserId").equals(uid) || b == null) continue;
                    l.add(new JSONObject().put("beamId", String.valueOf(b.getInt("beamId"))).put("beamName", b.getString("name")).put("currency", cur)
                            .put("giftedDate", fmt("dd MMM yyyy", g.getLong("time"))).put("giftImageUrl", pk.getString("imageUrl")).put("giftName", pk.getString("displayName"))
                            .put("giftPrice", String.valueOf(g.getInt("coins"))).put("performerName", Backend.user(b.getString("performerId")).getString("fameName")));
                }
                JSONObject out = ok("Used gifts", d.put("gifts", arr(Backend.page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
                return out.put("nextCursor", d.getString("nextCursor"));
            }
        } else if (path.equals("order/list") || path.equals("list")) {
            String uid = need(u).getString("userId");
            List<JSONObject> l = new ArrayList<>();
            for (int k = transactions.size() - 1; k >= 0; k--) {
                JSONObject t = transactions.get(k);
                if (!t.getString("userId").equals(uid) || t.getString("status").equals("BEGIN")) continue;
                JSONObject prod = product(t.getString("productId"));
                l.add(new JSONObject().put("completedTime", String.valueOf(t.getLong("time"))).put("formattedDate", fmt("dd MMM yyyy", t.getLong("time")))
                        .put("price", t.getString("price")).put("transactionId", t.getString("transactionId")).put("transactionUUID", t.getString("transactionUUID"))
                        .put("transactionStatus", t.getString("status")).put("stickerProducts", new JSONArray().put(new JSONObject().put("currency", t.getString("currency"))
                                .put("price", t.getString("price")).put("stickerCount", t.getInt("coins")).put("imageUrl", prod.getString("imageUrl"))
                                .put("sticker", new JSONObject().put("name", t.getInt("coins") + " coins")))));
            }
            JSONObject cursor = new JSONObject();
            return ok("Orders", arr(Backend.page(l, s(p, "nextCursor"), 10, cursor, "nextCursor"))).put("nextCursor", cursor.getString("nextCursor"));
        } else if (path.startsWith("otp/")) {
            String uid = need(u).getString("userId");
            if (seg[1].equals("generate") || seg[1].equals("resend")) {
                JSONObject old = otps.get(uid);
                String phone = s(p, "telephoneNumber").isEmpty() && old != null ? old.getString("telephoneNumber") : s(p, "telephoneNumber");
                if (!phone.matches("[0-9]{6,15}")) throw new Backend.Fail(0, "Please enter a valid telephone number");
                String code = String.format("%04d", (int) (Math.random() * 10000)); // PaymentUserDetailFragment takes 4 digits
                otps.put(uid, new JSONObject().put("telephoneNumber", phone).put("code", code).put("expires", Backend.now() + 600000L)
                        .put("telephoneCode", s(p, "telephoneCode").isEmpty() && old != null ? old.optString("telephoneCode") : s(p, "telephoneCode")));
                return ok("We have sent a code to " + phone, d.put("telephoneNumber", phone).put("otpExpireInMinutes", "10"));
            }
            if (seg[1].equals("verify")) {
                JSONObject o = otps.get(uid);
                if (o == null || o.getLong("expires") < Backend.now() || !o.getString("code").equals(s(p, "otp"))) throw new Backend.Fail(0, "The code is wrong or has expired");
                otps.remove(uid);
                bank(uid).put("telephoneNumber", o.getString("telephoneNumber")).put("telephoneCode", o.getString("telephoneCode")).put("telephoneNumberVerified", true);
                return ok("Your telephone number is verified", d);
            }
        } else if (path.equals("user/v1/bankdetail")) {
            JSONObject bk = bank(need(u).getString("userId"));
            if (method.equals("POST")) {
                for (String k : new String[] {"accountName", "accountNumber", "bankName"}) if (s(p, k).isEmpty()) throw new Backend.Fail(0, "Please fill in " + k);
                for (String k : new String[] {"email", "address", "telephoneNumber", "bankBranch", "bankName", "accountName", "accountNumber", "accountIbanNumber", "accountSwiftCode"}) {
                    if (p.has(k)) bk.put(k, s(p, k));
                }
                return ok("Your bank details are saved", new JSONObject(bk.toString()));
            }
            return ok("Bank details", new JSONObject(bk.toString()));
        } else if (path.equals("user/v1/fetchUserRedeemableAmount")) { // gifts received (none is paid out yet) and whether payouts can go to a bank
            String uid = need(u).getString("userId");
            int received = 0;
            for (JSONObject g : gifts) if (g.getString("toUserId").equals(uid)) received += g.getInt("coins");
            JSONObject bk = bank(uid);
            boolean filled = !bk.getString("accountNumber").isEmpty();
            return ok("Redeemable amount", d.put("redeemableGiftAmount", String.valueOf(money(received))).put("currency", cur).put("currencySymbol", sym)
                    .put("premiumPartnerImageUrl", "premium/partner").put("isBankAccountFilled", filled)
                    .put("eligibleForPremiumPartner", received > 0 && filled).put("remainingCoin", String.valueOf(received)));
        } else if (path.equals("user/v1/requestPremiumPartner")) {
            need(u);
            if (u.optBoolean("premiumRequested")) throw new Backend.Fail(0, "Your request is already being reviewed");
            u.put("premiumRequested", true);
            return ok("Your request has been sent, we will get back to you soon", d);
        } else if (path.startsWith("csr/faq/")) {
            List<JSONObject> cats = list(seed.getJSONArray("faq"));
            if (seg[2].equals("category")) {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : cats) l.add(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("header", c.getString("header")));
                return ok("FAQ", d.put("items", arr(Backend.page(l, s(p, "nextCursor"), 10, d, "nextCursor")))).put("nextCursor", d.getString("nextCursor"));
            }
            if (seg[2].equals("subcategory")) {
                for (JSONObject c : cats) {
                    if (c.getString("id").equals(s(p, "categoryId"))) {
                        return ok(c.getString("name"), d.put("items", arr(Backend.page(list(c.getJSONArray("items")), s(p, "nextCursor"), 10, d, "nextCursor")))).put("nextCursor", d.getString("nextCursor"));
                    }
                }
                throw new Backend.Fail(0, "Unknown category");
            }
            if (seg[2].equals("submit")) {
                need(u);
                if (s(p, "description").isEmpty()) throw new Backend.Fail(0, "Please describe the problem");
                String id = "T" + (++Backend.seq);
                tickets.add(new JSONObject().put("id", id).put("userId", u.getString("userId")).put("subcategoryId", s(p, "subcategoryId")).put("description", s(p, "description")));
                return ok("Thanks, ticket " + id + " is raised; we will reply to " + u.getString("email"), d);
            }
        } else if (path.equals("tracking/api/v1/save")) {
            if (!p.has("trackingData")) throw new Backend.Fail(0, "Missing trackingData");
            Backend.records.add(new JSONObject().put("type", "trackingApi").put("userId", u == null ? "" : u.getString("userId")).put("data", p.get("trackingData")));
            return ok("Saved", d);
        }
        return Backend.fail(0, "Not found: /" + path).put("_http", 404);
    }

    static JSONObject bank(String uid) throws Exception {
        JSONObject bk = banks.get(uid);
        if (bk == null) {
            bk = new JSONObject();
            for (String k : new String[] {"accountName", "address", "email", "telephoneCode", "telephoneNumber", "accountIbanNumber", "accountNumber", "accountSwiftCode", "bankName", "bankBranch"}) bk.put(k, "");
            banks.put(uid, bk.put("telephoneNumberVerified", false));
        }
        return bk;
    }

    static String sha512(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
