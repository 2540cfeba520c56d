/*
 * Registers the wallet and benefit paths on the server; each handler reads its fields from the
 * Call and reads or changes rows of the Store's tables, throwing ApiError to refuse. Balance,
 * bill, order-state and package paths first run settlePaidOrders, so an order already marked paid
 * is credited to users.wallet once (flagged "settled") before anything is read. The encrypted
 * order paths decrypt "param" into a new Call with the same server, path and token, then take the
 * same alipayOrder or wxOrder path as the plain ones. A charge-activity package needs an invite
 * code from another user of the same activity and a paid order of the caller whose amount meets
 * the activity's newChargeMoney; joining is recorded so it cannot be repeated.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPrivateKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * Stand-in server paths of the wallet (balance, bill, top-up orders, charge activities, water-fee packages in
 * the wallet, auto-renew per meter) and of the user's benefits (coupons, points, gifts, water-fee packages).
 * Tables: users.wallet / users.integral, walletHistory, walletOrders, walletActivities, walletInviteCodes,
 * walletActivityJoins, walletWaterfees, walletKoufei, userCoupons, userGifts, userWaterfees.
 */
final class WalletApi {
    /** Order states as the app's PayLog names them. */
    private static final String UNPAID = "2";
    private static final String PAID = "4";

    private WalletApi() {
    }

    static void register(StandInServer s) {
        // ---------------------------------------------------------------- wallet balance and bill
        s.on("usercenter/user-wallet/quereyWalletAccount", call -> {
            settlePaidOrders(call);
            JsonObject o = new JsonObject();
            o.addProperty("userName", call.userName());
            o.addProperty("money", String.format(Locale.ROOT, "%.2f", wallet(call.user())));
            return o;
        });
        s.on("usercenter/user-wallet/quereyWalletAccountHistory", call -> {
            settlePaidOrders(call);
            String date = call.need("date", "请选择账单月份");
            if (date.length() < 7) {
                throw new StandInServer.ApiError("账单月份错误");
            }
            String month = date.substring(0, 7);
            JsonArray out = new JsonArray();
            for (JsonObject row : history(call)) {
                if (str(row, "opTime").startsWith(month)) {
                    out.add(row);
                }
            }
            return out;
        });
        s.on("usercenter/user-wallet/quereyWalletAccountHistoryLatest", call -> {
            settlePaidOrders(call);
            List<JsonObject> rows = history(call);
            return rows.isEmpty() ? null : rows.get(0);
        });
        s.on("usercenter/user-wallet/deleteWalletAccountHistory", call -> {
            JsonObject row = own(call, "walletHistory", "userName", call.need("id", "请选择账单"));
            if (row == null) {
                throw new StandInServer.ApiError("账单不存在");
            }
            call.store().table("walletHistory").remove(row);
            return null;
        });

        // ---------------------------------------------------------------- top-up orders (billing: unpaid)
        s.on("usercenter/user-wallet/pay/alipayOrder", call -> alipayOrder(call));
        s.on("usercenter/user-wallet/pay/alipayOrderJiami", call -> alipayOrder(decrypted(call)));
        s.on("usercenter/user-wallet/pay/wxOrder", call -> wxOrder(call));
        s.on("usercenter/user-wallet/pay/wxOrderJiami", call -> wxOrder(decrypted(call)));
        s.on("usercenter/user-wallet/pay/getOrderState", call -> {
            settlePaidOrders(call);
            JsonObject order = order(call, call.need("outTradeNo", "订单号不能为空"));
            JsonObject o = new JsonObject();
            o.addProperty("outTradeNo", str(order, "outTradeNo"));
            o.addProperty("tradeState", str(order, "tradeState"));
            return o;
        });

        // ---------------------------------------------------------------- charge activities
        s.on("usercenter/user-wallet-charge-xiaoqu-activity/getUserWalletChargeXiaoquActivitys", call -> {
            String xiaoqu = call.str("xiaoqu");
            JsonArray out = new JsonArray();
            for (JsonElement e : call.store().table("walletActivities")) {
                JsonObject a = e.getAsJsonObject();
                if (integer(a, "open") == 1 && (xiaoqu.isEmpty() || xiaoqu.equals(str(a, "xiaoqu")))) {
                    out.add(a);
                }
            }
            return out;
        });
        s.on("usercenter/user-wallet-charge-invite/getUserWalletChargeXiaoquActivityInviteCode", call -> {
            String xiaoqu = call.need("xiaoqu", "请选择小区");
            JsonObject activity = activity(call, call.need("activityCode", "活动不存在"));
            if (!xiaoqu.equals(str(activity, "xiaoqu")) || !meterXiaoqus(call).contains(xiaoqu)) {
                throw new StandInServer.ApiError("抱歉，您暂不符合老用户邀请条件");
            }
            for (JsonObject row : call.store().where("walletInviteCodes", "userName", call.userName())) {
                if (str(row, "activityCode").equals(str(activity, "activityCode"))) {
                    return str(row, "inviteCode");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("userName", call.userName());
            row.addProperty("xiaoqu", xiaoqu);
            row.addProperty("activityCode", str(activity, "activityCode"));
            row.addProperty("inviteCode", newInviteCode(call.store()));
            call.store().table("walletInviteCodes").add(row);
            return str(row, "inviteCode");
        });
        s.on("usercenter/user-wallet-charge-xiaoqu-activity/isAllreadyJoined", call -> {
            JsonObject activity = activity(call, call.need("activityCode", "活动不存在"));
            checkInviteCode(call, activity, call.need("inviteCode", "请填写邀请码"));
            return joined(call, str(activity, "activityCode")) ? "true" : "false";
        });
        s.on("usercenter/user-wallet/waterfee/getUserWalletWatefees", call -> {
            JsonObject activity = activity(call, call.need("activityCode", "活动不存在"));
            String code = str(activity, "activityCode");
            String inviteCode = call.need("inviteCode", "请填写邀请码");
            checkInviteCode(call, activity, inviteCode);
            if (joined(call, code)) {
                throw new StandInServer.ApiError("您已参加过此次活动，不可重复参与喔~");
            }
            settlePaidOrders(call);
            JsonObject order = order(call, call.need("outTradeNo", "订单号不能为空"));
            if (!PAID.equals(str(order, "tradeState"))) {
                throw new StandInServer.ApiError("订单未支付，无法领取水费包");
            }
            if (integer(order, "chongzhiMoney") < Double.parseDouble(str(activity, "newChargeMoney")) * 100) {
                throw new StandInServer.ApiError("充值金额不满足活动条件");
            }
            JsonObject t = activity.getAsJsonObject("waterfee");
            String now = Store.now();
            JsonObject fee = new JsonObject();
            fee.addProperty("appUsername", call.userName());
            fee.addProperty("activityCode", code);
            fee.addProperty("state", 0);
            for (String f : new String[]{"waterfeeId", "waterfeeName", "danjia", "schUnit", "waterFeeMoney",
                    "waterfeeValue", "validType"}) {
                fee.add(f, t.get(f));
            }
            fee.add("leftMoney", t.get("waterFeeMoney"));
            fee.addProperty("outTradeNo", str(order, "outTradeNo"));
            fee.addProperty("createTime", now);
            fee.addProperty("updateTime", now);
            boolean limited = integer(t, "validType") != 0;
            fee.addProperty("validDate", limited ? now.substring(0, 10) : "");
            fee.addProperty("expireTime", limited ? plusDays(now.substring(0, 10), integer(t, "validDays")) : "");
            fee.addProperty("leftDay", 0);
            fee.addProperty("opUsername", "");
            call.store().insert("walletWaterfees", fee);
            JsonObject join = new JsonObject();
            join.addProperty("userName", call.userName());
            join.addProperty("activityCode", code);
            join.addProperty("inviteCode", inviteCode);
            join.addProperty("outTradeNo", str(order, "outTradeNo"));
            join.addProperty("joinTime", now);
            call.store().table("walletActivityJoins").add(join);
            return null;
        });

        // ---------------------------------------------------------------- water-fee packages in the wallet
        s.on("usercenter/user-wallet/waterfee/queryUserWalletWatefees", call -> {
            int state = call.integer("state", 0);
            JsonArray out = new JsonArray();
            for (JsonObject row : call.store().where("walletWaterfees", "appUsername", call.userName())) {
                if (integer(row, "state") == state) {
                    out.add(withLeftDay(row));
                }
            }
            return out;
        });
        s.on("usercenter/user-wallet/waterfee/bindUserWalletChargeActivityWatefee", call -> {
            JsonObject fee = own(call, "walletWaterfees", "appUsername", call.need("waterfeeId", "请选择水费包"));
            if (fee == null) {
                throw new StandInServer.ApiError("水费包不存在");
            }
            if (integer(fee, "state") != 0) {
                throw new StandInServer.ApiError("该水费包已使用");
            }
            if (expired(fee)) {
                throw new StandInServer.ApiError("该水费包已过期");
            }
            JsonObject bind = bind(call, call.need("serieNo", "请先选择设备"));
            String devName = call.has("devName") ? call.str("devName") : str(bind, "deviceName");
            String now = Store.now();
            fee.addProperty("state", 1);
            fee.addProperty("serieNo", str(bind, "serieNo"));
            fee.addProperty("devName", devName);
            fee.addProperty("opUsername", call.userName());
            fee.addProperty("updateTime", now);
            JsonObject used = new JsonObject();
            used.addProperty("appUsername", call.userName());
            used.addProperty("state", 0);
            used.addProperty("serieNo", str(bind, "serieNo"));
            used.addProperty("devName", devName);
            for (String f : new String[]{"waterfeeId", "waterfeeName", "danjia", "schUnit", "waterFeeMoney", "leftMoney",
                    "outTradeNo", "waterfeeValue", "validType", "validDate", "expireTime"}) {
                used.add(f, fee.get(f));
            }
            used.addProperty("createTime", now);
            used.addProperty("updateTime", now);
            used.addProperty("leftDay", 0);
            used.addProperty("onlyTime", 0);
            call.store().insert("userWaterfees", used);
            return null;
        });

        // ---------------------------------------------------------------- auto-renew per meter
        s.on("usercenter/user-wallet/koufei/getOneDeviceKoufeiServiceInfo", call -> {
            JsonObject bind = bind(call, call.need("serieNo", "请先选择设备"));
            JsonObject row = koufei(call, str(bind, "serieNo"));
            if (row != null) {
                return row;
            }
            JsonObject o = new JsonObject();
            o.addProperty("serieNo", str(bind, "serieNo"));
            o.addProperty("status", 0);
            o.addProperty("userName", call.userName());
            o.addProperty("deviceName", str(bind, "deviceName"));
            o.addProperty("koufeiType", 1);
            o.addProperty("koufeiGuizeTiaojian", 1);
            o.addProperty("koufeiGuizeMoney", 20);
            o.addProperty("opTime", "");
            return o;
        });
        s.on("usercenter/user-wallet/koufei/openDeviceKoufeiService", call -> {
            JsonObject bind = bind(call, call.need("serieNo", "请先选择设备"));
            int tiaojian = call.integer("koufeiGuizeTiaojian", 0);
            int money = call.integer("koufeiGuizeMoney", 0);
            if (tiaojian < 1 || tiaojian > 4) {
                throw new StandInServer.ApiError("请选择扣费条件");
            }
            if (money <= 0) {
                throw new StandInServer.ApiError("请选择扣费金额");
            }
            JsonObject row = koufei(call, str(bind, "serieNo"));
            if (row != null && integer(row, "status") == 1) {
                throw new StandInServer.ApiError("该水表已开通自动续费");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("serieNo", str(bind, "serieNo"));
                row.addProperty("userName", call.userName());
                call.store().table("walletKoufei").add(row);
            }
            row.addProperty("status", 1);
            row.addProperty("deviceName", call.has("deviceName") ? call.str("deviceName") : str(bind, "deviceName"));
            row.addProperty("koufeiType", call.integer("koufeiType", 1));
            row.addProperty("koufeiGuizeTiaojian", tiaojian);
            row.addProperty("koufeiGuizeMoney", money);
            row.addProperty("opTime", Store.now());
            return null;
        });
        s.on("usercenter/user-wallet/koufei/closeDeviceKoufeiService", call -> {
            JsonObject bind = bind(call, call.need("serieNo", "请先选择设备"));
            JsonObject row = koufei(call, str(bind, "serieNo"));
            if (row == null || integer(row, "status") != 1) {
                throw new StandInServer.ApiError("该水表未开通自动续费");
            }
            row.addProperty("status", 0);
            row.addProperty("opTime", Store.now());
            return null;
        });

        // ---------------------------------------------------------------- benefits
        s.on("usercenter/user-coupon/userCenterlist", call -> {
            int state = call.integer("state", 1);
            JsonArray out = new JsonArray();
            for (JsonObject c : call.store().where("userCoupons", "userName", call.userName())) {
                if (couponState(c) == state) {
                    out.add(c);
                }
            }
            return out;
        });
        s.on("usercenter/user-coupon/use", call -> {
            JsonObject coupon = null;
            String id = call.need("userCouponId", "请选择优惠券");
            for (JsonObject c : call.store().where("userCoupons", "userName", call.userName())) {
                if (id.equals(str(c, "id"))) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new StandInServer.ApiError("优惠券不存在");
            }
            int state = couponState(coupon);
            if (state == 2) {
                throw new StandInServer.ApiError("该优惠券已使用");
            }
            if (state == 3) {
                throw new StandInServer.ApiError("该优惠券已过期");
            }
            if (integer(coupon, "type") == 1) {
                throw new StandInServer.ApiError("该优惠券仅限水费充值时使用");
            }
            JsonObject bind = bind(call, call.need("serirNo", "请先选择使用设备"));
            JsonObject meter = call.store().find("meters", "serieNo", str(bind, "serieNo"));
            double money = coupon.has("money") && !coupon.get("money").isJsonNull() ? coupon.get("money").getAsDouble() : 0;
            if (meter != null && money > 0) {
                meter.addProperty("balance", round(meter.get("balance").getAsDouble() + money));
            }
            coupon.addProperty("state", 2);
            coupon.addProperty("useTime", Store.now());
            coupon.addProperty("serieNo", str(bind, "serieNo"));
            return null;
        });
        s.on("user/appuser/getIntegral", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("userName", call.userName());
            o.addProperty("integral", integer(call.user(), "integral"));
            return o;
        });
        s.on("usercenter/user-receiving-address/list", call -> {
            List<JsonObject> rows = call.store().where("userGifts", "userName", call.userName());
            rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });
        s.on("usercenter/charge-send-waterfee/getUserWaterfeePackgeList", call -> {
            int state = call.integer("state", 0);
            JsonArray out = new JsonArray();
            for (JsonObject row : call.store().where("userWaterfees", "appUsername", call.userName())) {
                int st = integer(row, "state") == 0 && expired(row) ? 2 : integer(row, "state");
                if (st == state) {
                    out.add(withLeftDay(row));
                }
            }
            return out;
        });
    }

    // -------------------------------------------------------------------- orders

    private static Object alipayOrder(Call call) throws StandInServer.ApiError {
        JsonObject order = newOrder(call, 2);
        JsonObject o = new JsonObject();
        o.addProperty("out_trade_no", str(order, "outTradeNo"));
        // orderInfo carries only the trade number, subject and amount, with no app id or
        // signature, unlike the signed order string the Alipay app SDK takes, so it cannot start a
        // real Alipay payment.
        o.addProperty("orderInfo", "out_trade_no=" + str(order, "outTradeNo") + "&subject=余额充值&total_amount="
                + String.format(Locale.ROOT, "%.2f", integer(order, "chongzhiMoney") / 100.0));
        return o;
    }

    private static Object wxOrder(Call call) throws StandInServer.ApiError {
        JsonObject order = newOrder(call, 1);
        JsonObject o = new JsonObject();
        o.addProperty("out_trade_no", str(order, "outTradeNo"));
        // appid, partnerid and sign are left empty here, while a WeChat Pay app payment needs them
        // filled and signed, so these fields cannot open a real WeChat payment; the order only
        // becomes paid when its tradeState is set to "4" in the store.
        o.addProperty("appid", "");
        o.addProperty("partnerid", "");
        o.addProperty("prepayid", "wx" + str(order, "outTradeNo"));
        o.addProperty("pkage", "Sign=WXPay");
        o.addProperty("noncestr", Long.toHexString(call.store().newId() * 7919L));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", "");
        return o;
    }

    /** A new unpaid top-up order; chongzhiMoney in fen, at most 5000 yuan. payType: 1 WeChat, 2 Alipay. */
    private static JsonObject newOrder(Call call, int payType) throws StandInServer.ApiError {
        int fen = call.integer("chongzhiMoney", 0);
        if (fen <= 0) {
            throw new StandInServer.ApiError("请填写充值金额");
        }
        if (fen > 500000) {
            throw new StandInServer.ApiError("本次最多只可充值5000");
        }
        long id = call.store().newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("outTradeNo", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        order.addProperty("userName", call.userName());
        order.addProperty("chongzhiMoney", fen);
        order.addProperty("payType", payType);
        order.addProperty("tradeState", UNPAID);
        order.addProperty("createTime", Store.now());
        return call.store().insert("walletOrders", order);
    }

    private static JsonObject order(Call call, String outTradeNo) throws StandInServer.ApiError {
        JsonObject order = call.store().find("walletOrders", "outTradeNo", outTradeNo);
        if (order == null || !call.userName().equals(str(order, "userName"))) {
            throw new StandInServer.ApiError("订单不存在");
        }
        return order;
    }

    /**
     * The payment notice's work for orders found paid: the money goes into the wallet once, with a bill row.
     * (Only a test marks an order paid: the payment itself is billing.)
     */
    private static void settlePaidOrders(Call call) {
        for (JsonObject order : call.store().where("walletOrders", "userName", call.userName())) {
            if (PAID.equals(str(order, "tradeState")) && !order.has("settled")) {
                double before = wallet(call.user());
                double money = integer(order, "chongzhiMoney") / 100.0;
                call.user().addProperty("wallet", round(before + money));
                JsonObject h = new JsonObject();
                h.addProperty("userName", call.userName());
                h.addProperty("serialno", str(order, "outTradeNo"));
                h.addProperty("accountMoneyBefore", before);
                h.addProperty("accountMoneyAfter", round(before + money));
                h.addProperty("opType", 1);
                h.addProperty("opMoney", money);
                h.addProperty("opTime", Store.now());
                h.addProperty("chargePayType", integer(order, "payType"));
                h.addProperty("koufeiSerieNo", "");
                call.store().insert("walletHistory", h);
                order.addProperty("settled", true);
            }
        }
    }

    /** The "param" body: the request's fields as JSON, RSA-encrypted in blocks with the key of getPublicKey. */
    private static Call decrypted(Call call) throws StandInServer.ApiError {
        String param = call.need("param", "参数错误");
        try {
            byte[] data = Base64.getDecoder().decode(param.replace('@', '+').replace(' ', '+'));
            RSAPrivateKey key = (RSAPrivateKey) call.store().rsaKeys().getPrivate();
            int block = key.getModulus().bitLength() / 8;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                byte[] part = cipher.doFinal(data, off, Math.min(block, data.length - off));
                out.write(part, 0, part.length);
            }
            JsonObject params = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            return new Call(call.server, call.path, call.token, params);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new StandInServer.ApiError(-3, "参数解密失败，请重新获取公钥");
        }
    }

    // -------------------------------------------------------------------- activities

    private static JsonObject activity(Call call, String code) throws StandInServer.ApiError {
        String xiaoqu = call.str("xiaoqu");
        for (JsonElement e : call.store().table("walletActivities")) {
            JsonObject a = e.getAsJsonObject();
            if (code.equals(str(a, "activityCode")) && integer(a, "open") == 1
                    && (xiaoqu.isEmpty() || xiaoqu.equals(str(a, "xiaoqu")))) {
                return a;
            }
        }
        throw new StandInServer.ApiError("活动不存在或已结束");
    }

    private static void checkInviteCode(Call call, JsonObject activity, String inviteCode) throws StandInServer.ApiError {
        for (JsonObject row : call.store().where("walletInviteCodes", "inviteCode", inviteCode.trim().toUpperCase(Locale.ROOT))) {
            if (str(row, "activityCode").equals(str(activity, "activityCode"))) {
                if (call.userName().equals(str(row, "userName"))) {
                    throw new StandInServer.ApiError("不能使用自己的邀请码");
                }
                return;
            }
        }
        throw new StandInServer.ApiError("邀请码不可用");
    }

    private static boolean joined(Call call, String activityCode) {
        for (JsonObject row : call.store().where("walletActivityJoins", "userName", call.userName())) {
            if (activityCode.equals(str(row, "activityCode"))) {
                return true;
            }
        }
        return false;
    }

    private static String newInviteCode(Store store) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        java.util.Random random = new java.util.Random(store.newId() * 31L + System.nanoTime());
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                b.append(letters.charAt(random.nextInt(letters.length())));
            }
            if (store.find("walletInviteCodes", "inviteCode", b.toString()) == null) {
                return b.toString();
            }
        }
    }

    /** The communities of the user's bound meters. */
    private static List<String> meterXiaoqus(Call call) {
        List<String> out = new ArrayList<>();
        for (JsonObject b : call.store().where("binds", "userName", call.userName())) {
            JsonObject meter = call.store().find("meters", "serieNo", str(b, "serieNo"));
            if (meter != null) {
                out.add(str(meter, "xiaoqu"));
            }
        }
        return out;
    }

    // -------------------------------------------------------------------- common

    /** The user's bind of the meter (refused when the meter is not bound to the user). */
    private static JsonObject bind(Call call, String serieNo) throws StandInServer.ApiError {
        for (JsonObject b : call.store().where("binds", "userName", call.userName())) {
            if (serieNo.equals(str(b, "serieNo"))) {
                return b;
            }
        }
        throw new StandInServer.ApiError("请先绑定该水表");
    }

    private static JsonObject koufei(Call call, String serieNo) {
        for (JsonObject row : call.store().where("walletKoufei", "serieNo", serieNo)) {
            if (call.userName().equals(str(row, "userName"))) {
                return row;
            }
        }
        return null;
    }

    /** The user's row of a table by id. */
    private static JsonObject own(Call call, String table, String userField, String id) {
        for (JsonObject row : call.store().where(table, userField, call.userName())) {
            if (row.has("id") && sameNumber(str(row, "id"), id)) {
                return row;
            }
        }
        return null;
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    /** The user's bill, newest first. */
    private static List<JsonObject> history(Call call) {
        List<JsonObject> rows = call.store().where("walletHistory", "userName", call.userName());
        rows.sort((a, b) -> str(b, "opTime").compareTo(str(a, "opTime")));
        return rows;
    }

    /** 1 usable, 2 used, 3 expired (a usable coupon past its end time is expired). */
    private static int couponState(JsonObject c) {
        int state = integer(c, "state");
        if (state == 1 && integer(c, "timeType") == 1 && !str(c, "endTime").isEmpty()
                && str(c, "endTime").compareTo(Store.now()) < 0) {
            return 3;
        }
        return state;
    }

    private static boolean expired(JsonObject fee) {
        return integer(fee, "validType") != 0 && !str(fee, "expireTime").isEmpty()
                && str(fee, "expireTime").compareTo(Store.now().substring(0, 10)) < 0;
    }

    /** A copy of a water-fee package row with its days left counted today. */
    private static JsonObject withLeftDay(JsonObject row) {
        JsonObject o = row.deepCopy();
        int days = 0;
        if (integer(row, "validType") != 0 && !str(row, "expireTime").isEmpty()) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                long end = f.parse(str(row, "expireTime").substring(0, 10)).getTime();
                long today = f.parse(Store.now().substring(0, 10)).getTime();
                days = (int) Math.max(0, (end - today) / 86_400_000L);
            } catch (ParseException e) {
                days = 0;
            }
        }
        o.addProperty("leftDay", days);
        return o;
    }

    private static String plusDays(String day, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (ParseException e) {
            return day;
        }
    }

    private static double wallet(JsonObject user) {
        JsonElement e = user.get("wallet");
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject o, String field) {
        try {
            String v = str(o, field);
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
