package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in server paths of the charge tab: the user's meters with their balances, the top-up amounts, a meter's
 * charging scheme, coupons usable in a top-up ("userCoupons", state 1 usable / 2 used), the promotions given with
 * a top-up (coupon, water-fee package, gift: "chargeSendCoupons", "chargeSendWaterfees", "chargeSendGifts") and
 * their claims ("userCoupons", "userWaterfees", "userGifts"), the RSA key the payment bodies are encrypted with,
 * wallet payments (money moves from the users row's "wallet" to the meter's "balance", with a "walletHistory"
 * row), Alipay / WeChat Pay orders (made unpaid: the payment itself is billing and never answers here), the
 * order list ("orders", rows named as PayLog's fields; tradeState 2 unpaid, 3 cancelled, 4 paid), cancel and
 * delete, and the community posters ("xiaoquHaibaos"). Amounts come in fen and are kept in yuan.
 */
final class ChargeApi {
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    /** PayLog.payType of the orders. */
    private static final int WX = 1;
    private static final int ALI = 2;
    private static final int WALLET = 3;

    private ChargeApi() {
    }

    static void register(StandInServer s) {
        serveFiles(s.store());

        s.on("usercenter/user-charge/getDevicesAccount", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject bind : DeviceApi.bindsOf(call.store(), call.userName())) {
                JsonObject meter = call.store().find("meters", "serieNo", str(bind, "serieNo"));
                if (meter == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("id", meter.get("id"));
                row.addProperty("userName", call.userName());
                row.addProperty("serieNo", str(meter, "serieNo"));
                row.addProperty("deviceName", str(bind, "deviceName"));
                row.addProperty("accountMoney", money(meter, "balance"));
                row.addProperty("showValue", Meters.reading(meter, java.time.LocalDate.now()));
                out.add(row);
            }
            return out;
        });

        // The community's amounts, or the platform's (rows without a community).
        s.on("usercenter/charge-money/getChargeMoney", call -> {
            List<JsonObject> rows = ofXiaoqu(call, "chargeMoneys");
            if (rows.isEmpty()) {
                rows = call.store().where("chargeMoneys", "xiaoqu", "");
            }
            rows.sort((a, b) -> Integer.compare(a.get("money").getAsInt(), b.get("money").getAsInt()));
            JsonArray out = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject m = new JsonObject();
                m.add("money", row.get("money"));
                m.add("youhui", row.get("youhui"));
                out.add(m);
            }
            return out;
        });

        s.on("usercenter/charging-scheme/getWaterChargingScheme", call -> {
            JsonObject meter = call.store().find("meters", "serieNo", call.need("serieNo", "设备序列号不能为空"));
            if (meter == null || !meter.has("price")) {
                throw new StandInServer.ApiError(0, "未找到该水表的计费方案");
            }
            JsonObject out = new JsonObject();
            out.addProperty("danjia", money(meter, "price").stripTrailingZeros().toPlainString());
            out.addProperty("schUnit", "元/吨");
            return out;
        });

        // The user's water-fee coupons in the given state (1: usable now, 2: used).
        s.on("usercenter/user-coupon/list", call -> {
            int state = call.integer("state", 1);
            JsonArray out = new JsonArray();
            for (JsonObject c : call.store().where("userCoupons", "userName", call.userName())) {
                if (intOf(c, "type") == 1 && intOf(c, "state") == state && (state != 1 || current(c))) {
                    out.add(c);
                }
            }
            return out.size() == 0 ? Call.reply(0, "暂无可用优惠券", null) : out;
        });

        s.on("usercenter/user-coupon/check", call -> {
            BigDecimal pay = new BigDecimal(call.integer("paymoney", 0));
            JsonObject coupon = couponOf(call, call.need("id", "请选择优惠券"));
            JsonObject out = new JsonObject();
            out.addProperty("actualMoney", actualMoney(coupon, pay).toPlainString());
            return out;
        });

        s.on("usercenter/charge-send-coupon/getChargeCouponList", call -> promotions(call, "chargeSendCoupons"));
        s.on("usercenter/charge-send-waterfee/getWaterfeePackgeList", call -> promotions(call, "chargeSendWaterfees"));
        s.on("usercenter/charge-send-gift/getChargeGiftList", call -> promotions(call, "chargeSendGifts"));

        s.on("usercenter/charge-send-coupon/ChargeUserCouponSave", call -> {
            JsonObject promo = call.store().find("chargeSendCoupons", "surveyUserCouponId",
                    call.need("surveyUserCouponId", "请选择优惠券"));
            if (promo == null) {
                throw new StandInServer.ApiError("该优惠活动不存在");
            }
            JsonObject order = rewardOrder(call, promo);
            JsonObject t = promo.getAsJsonObject("coupon");
            JsonObject c = new JsonObject();
            c.addProperty("id", "UC" + call.store().newId());
            c.addProperty("userName", call.userName());
            c.addProperty("state", 1);
            for (String f : new String[]{"title", "type", "useCondition", "subCondition", "money", "timeType"}) {
                c.add(f, t.get(f));
            }
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            c.addProperty("startTime", now.format(f));
            c.addProperty("endTime", now.plusDays(t.get("validDays").getAsInt()).format(f));
            c.addProperty("createTime", now.format(f));
            c.addProperty("couponFrom", "充值赠送");
            call.store().insert("userCoupons", c);
            order.addProperty("sendReward", str(promo, "name"));
            return null;
        });

        s.on("usercenter/charge-send-waterfee/getWaterfeePackge", call -> {
            JsonObject promo = call.store().find("chargeSendWaterfees", "id", call.need("waterfeeId", "请选择水费包"));
            if (promo == null) {
                throw new StandInServer.ApiError("该水费包不存在");
            }
            JsonObject order = rewardOrder(call, promo);
            String serieNo = str(order, "deviceSerino");
            JsonObject bind = DeviceApi.findBind(call.store(), call.userName(), serieNo);
            double send = promo.get("sendMoney").getAsDouble();
            double danjia = promo.get("danjia").getAsDouble();
            JsonObject w = new JsonObject();
            w.addProperty("appUsername", call.userName());
            w.addProperty("state", 0);
            w.addProperty("serieNo", serieNo);
            w.addProperty("devName", bind == null ? str(order, "deviceName") : str(bind, "deviceName"));
            w.add("waterfeeId", promo.get("id"));
            w.addProperty("waterfeeName", str(promo, "name"));
            w.addProperty("danjia", danjia);
            w.addProperty("schUnit", str(promo, "schUnit"));
            w.addProperty("waterFeeMoney", send);
            w.addProperty("leftMoney", send);
            w.addProperty("outTradeNo", str(order, "outTradeNo"));
            w.addProperty("createTime", Store.now());
            w.addProperty("updateTime", Store.now());
            w.addProperty("waterfeeValue", Math.round(send / danjia * 1000));
            w.addProperty("validType", 0);
            w.addProperty("validDate", "");
            w.addProperty("leftDay", 0);
            w.addProperty("expireTime", "");
            w.addProperty("onlyTime", 0);
            call.store().insert("userWaterfees", w);
            order.addProperty("sendReward", str(promo, "name"));
            return null;
        });

        s.on("usercenter/user-receiving-address/UserReceivingAddressSave", call -> {
            String giftName = call.need("giftName", "礼品不能为空");
            String name = call.need("contactName", "收货人不能为空").trim();
            String phone = call.need("contactPhone", "联系电话不能为空").trim();
            String address = call.str("address").trim();
            if (address.isEmpty()) {
                throw new StandInServer.ApiError("收货地址不能为空");
            }
            JsonObject promo = call.store().find("chargeSendGifts", "giftName", giftName);
            if (promo == null) {
                throw new StandInServer.ApiError("该礼品不存在");
            }
            JsonObject order = rewardOrder(call, promo);
            JsonObject g = new JsonObject();
            g.addProperty("userName", call.userName());
            g.addProperty("giftName", giftName);
            g.addProperty("createTime", Store.now());
            g.addProperty("contactName", name);
            g.addProperty("contactPhone", phone);
            g.addProperty("address", address);
            g.addProperty("outTradeNo", str(order, "outTradeNo"));
            call.store().insert("userGifts", g);
            order.addProperty("sendReward", giftName);
            return null;
        });

        s.on("usercenter/constant-xiaoqu-activity-haibao/getHaibao", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : call.store().where("xiaoquHaibaos", "xiaoqu", call.str("xiaoqu"))) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("imgUrl", call.server.baseUrl() + str(row, "imgUrl"));
                copy.remove("color");
                out.add(copy);
            }
            return out;
        });

        // The public half as Base64, with '+' sent as '@' the way RSAUtils writes text for the wire.
        s.onOpen("usercenter/rsaKeyPairGenerator/getPublicKey", call -> publicKey(call).replace('+', '@'));

        s.onOpen("usercenter/rsaKeyPairGenerator/checkPublicKey", call -> {
            String given = call.str("pubKey").replace('@', '+').replace(' ', '+');
            if (!given.equals(publicKey(call))) {
                throw new StandInServer.ApiError("公钥已失效，请重新获取");
            }
            return null;
        });

        for (String p : new String[]{"walletPay", "walletPayJiami", "v1/walletPay", "v1/walletPayJiami"}) {
            s.on("usercenter/user-charge-wallet/pay/" + p, ChargeApi::walletPay);
        }
        for (String p : new String[]{"alipayOrder", "alipayOrderJiami", "v1/alipayOrder", "v1/alipayOrderJiami"}) {
            s.on("usercenter/user-charge/pay/" + p, call -> order(call, ALI));
        }
        for (String p : new String[]{"wxOrder", "wxOrderJiami", "v1/wxOrder", "v1/wxOrderJiami"}) {
            s.on("usercenter/user-charge/pay/" + p, call -> order(call, WX));
        }

        s.on("usercenter/user-charge/pay/getOrderState", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("tradeState", str(orderOf(call), "tradeState"));
            return out;
        });

        s.on("usercenter/user-charge/pay/cancelOrder", call -> {
            JsonObject order = orderOf(call);
            if (!"2".equals(str(order, "tradeState"))) {
                throw new StandInServer.ApiError("只有待付款的订单可以取消");
            }
            order.addProperty("tradeState", "3");
            return null;
        });

        s.on("usercenter/user-charge/pay/deleteOrder", call -> {
            call.store().table("orders").remove(orderOf(call));
            return null;
        });

        // tradeState "1" (or none): all states.
        s.on("usercenter/user-charge/pay/getOrders", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : call.store().where("orders", "userName", call.userName())) {
                if (stateMatches(call, o)) {
                    rows.add(o);
                }
            }
            return orderList(rows);
        });

        // The month of "date"; the meters of "serieNos" (comma separated, none: all); without "userName" the
        // orders of every user on the caller's bound meters.
        for (String p : new String[]{"getOrdersV2", "getOrdersV2Jiami"}) {
            s.on("usercenter/user-charge/pay/" + p, call -> {
                decrypt(call);
                List<String> serieNos = new ArrayList<>();
                for (String n : call.str("serieNos").split(",")) {
                    if (!n.trim().isEmpty()) {
                        serieNos.add(n.trim());
                    }
                }
                boolean mine = call.has("userName");
                String month = call.str("date").length() >= 7 ? call.str("date").substring(0, 7) : "";
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : call.store().table("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    String serieNo = str(o, "deviceSerino");
                    boolean visible = mine ? call.userName().equals(str(o, "userName"))
                            : DeviceApi.findBind(call.store(), call.userName(), serieNo) != null;
                    if (visible && (serieNos.isEmpty() || serieNos.contains(serieNo)) && stateMatches(call, o)
                            && str(o, "createTime").startsWith(month)) {
                        rows.add(o);
                    }
                }
                return orderList(rows);
            });
        }

        s.on("usercenter/user-charge/pay/queryOrders", call -> {
            String word = call.need("queryWord", "输入不能为空").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : call.store().where("orders", "userName", call.userName())) {
                if (str(o, "outTradeNo").contains(word) || str(o, "deviceName").contains(word)
                        || str(o, "deviceSerino").contains(word)) {
                    rows.add(o);
                }
            }
            return rows.isEmpty() ? Call.reply(0, "没有找到相关订单", null) : orderList(rows);
        });
    }

    /**
     * Pays a top-up from the wallet: the wallet gives what is paid, the meter gets the face amount (with a
     * coupon, the amount before it; the coupon is used up). Answers the order number.
     */
    private static Object walletPay(Call call) throws StandInServer.ApiError {
        decrypt(call);
        Top top = top(call);
        JsonObject user = call.user();
        BigDecimal before = money(user, "wallet");
        if (before.compareTo(top.paid) < 0) {
            throw new StandInServer.ApiError("钱包余额不足");
        }
        BigDecimal after = before.subtract(top.paid);
        user.addProperty("wallet", after);
        top.meter.addProperty("balance", money(top.meter, "balance").add(top.credit));
        if (top.coupon != null) {
            top.coupon.addProperty("state", 2);
            top.coupon.addProperty("useTime", Store.now());
            top.coupon.addProperty("serieNo", top.serieNo);
        }
        JsonObject order = newOrder(call, top, WALLET, "4");
        order.addProperty("payTime", Store.now());
        order.addProperty("orderInfo", "");

        JsonObject bill = new JsonObject();
        bill.addProperty("userName", call.userName());
        bill.addProperty("serialno", str(order, "outTradeNo"));
        bill.addProperty("accountMoneyBefore", before);
        bill.addProperty("accountMoneyAfter", after);
        bill.addProperty("opType", 2);
        bill.addProperty("opMoney", top.paid);
        bill.addProperty("opTime", Store.now());
        bill.addProperty("chargePayType", WALLET);
        bill.addProperty("koufeiSerieNo", top.serieNo);
        call.store().insert("walletHistory", bill);
        return str(order, "outTradeNo");
    }

    /** An unpaid Alipay or WeChat Pay order; answers what the payment SDK is started with. */
    private static Object order(Call call, int payType) throws StandInServer.ApiError {
        decrypt(call);
        Top top = top(call);
        JsonObject order = newOrder(call, top, payType, "2");
        order.addProperty("payTime", "");
        String no = str(order, "outTradeNo");
        JsonObject out = new JsonObject();
        out.addProperty("out_trade_no", no);
        if (payType == ALI) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", no);
            biz.addProperty("total_amount", top.paid.toPlainString());
            biz.addProperty("subject", "水费充值-" + top.serieNo);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String info = "app_id=standin&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&timestamp=" + enc(Store.now()) + "&version=1.0";
            // The sign here is a hex MD5 of the order string itself, with no sign_type field.
            // Alipay's own app-pay order strings are signed with the merchant's RSA2 or RSA
            // private key, and sign_type names which one.
            info += "&sign=" + enc(digest(info));
            out.addProperty("orderInfo", info);
            order.addProperty("orderInfo", info);
        } else {
            out.addProperty("appid", "YOUR_WX_APP_ID");
            out.addProperty("partnerid", "standin");
            // The prepay id is made from the order number here. WeChat Pay gives a real one in its
            // unified-order reply.
            out.addProperty("prepayid", "wx" + no);
            out.addProperty("pkage", "Sign=WXPay");
            out.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This is an uppercase MD5 of the fields in key order, with no API key added. WeChat
            // Pay's MD5 app sign adds "&key=" and the merchant's API key before hashing.
            out.addProperty("sign", digest("appid=YOUR_WX_APP_ID&noncestr=" + str(out, "noncestr")
                    + "&package=Sign=WXPay&partnerid=standin&prepayid=" + str(out, "prepayid")
                    + "&timestamp=" + str(out, "timestamp")));
            order.addProperty("orderInfo", out.toString());
        }
        return out;
    }

    /** A top-up asked for: the meter, what is paid and what the meter gets (yuan), and the coupon used. */
    private static final class Top {
        String serieNo;
        JsonObject meter;
        String deviceName;
        BigDecimal paid;
        BigDecimal credit;
        JsonObject coupon;
    }

    private static Top top(Call call) throws StandInServer.ApiError {
        Top top = new Top();
        top.serieNo = call.need("serioNo", "设备序列号不能为空").trim();
        JsonObject bind = DeviceApi.findBind(call.store(), call.userName(), top.serieNo);
        top.meter = call.store().find("meters", "serieNo", top.serieNo);
        if (bind == null || top.meter == null) {
            throw new StandInServer.ApiError("您没有绑定该设备");
        }
        top.deviceName = str(bind, "deviceName");
        top.paid = fen(call, "chongzhiMoney");
        top.credit = top.paid;
        if (call.has("userCouponId")) {
            top.coupon = couponOf(call, call.str("userCouponId"));
            top.credit = fen(call, "originalFee");
            if (actualMoney(top.coupon, top.credit).compareTo(top.paid) != 0) {
                throw new StandInServer.ApiError("支付金额与优惠券不符");
            }
        }
        return top;
    }

    private static JsonObject newOrder(Call call, Top top, int payType, String state) {
        JsonObject o = new JsonObject();
        o.addProperty("outTradeNo", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + call.store().newId());
        o.addProperty("tradeState", state);
        o.addProperty("payType", payType);
        o.addProperty("createTime", Store.now());
        o.addProperty("totalFee", top.paid);
        o.addProperty("originalFee", top.credit);
        o.addProperty("deviceName", top.deviceName);
        o.addProperty("deviceSerino", top.serieNo);
        o.addProperty("userName", call.userName());
        o.addProperty("userCouponId", top.coupon == null ? "" : str(top.coupon, "id"));
        o.addProperty("userCouponTitle", top.coupon == null ? "" : str(top.coupon, "title"));
        return call.store().insert("orders", o);
    }

    /** An amount in fen, as yuan; refused unless positive. */
    private static BigDecimal fen(Call call, String name) throws StandInServer.ApiError {
        int fen = call.integer(name, 0);
        if (fen <= 0) {
            throw new StandInServer.ApiError("充值金额错误");
        }
        return new BigDecimal(fen).divide(HUNDRED, 2, RoundingMode.UNNECESSARY);
    }

    /** The caller's order of the "outTradeNo" parameter. */
    private static JsonObject orderOf(Call call) throws StandInServer.ApiError {
        JsonObject o = call.store().find("orders", "outTradeNo", call.need("outTradeNo", "订单号不能为空"));
        if (o == null || !call.userName().equals(str(o, "userName"))) {
            throw new StandInServer.ApiError("订单不存在");
        }
        return o;
    }

    /** The caller's paid order a promotion is claimed on: of the promotion's amount, claimed once. */
    private static JsonObject rewardOrder(Call call, JsonObject promo) throws StandInServer.ApiError {
        JsonObject o = orderOf(call);
        if (!"4".equals(str(o, "tradeState"))) {
            throw new StandInServer.ApiError("订单未支付，不能领取");
        }
        if (money(o, "originalFee").compareTo(money(promo, "chargeMoney")) != 0) {
            throw new StandInServer.ApiError("充值金额与活动不符");
        }
        if (!str(o, "sendReward").isEmpty()) {
            throw new StandInServer.ApiError("该订单已领取过优惠");
        }
        return o;
    }

    private static boolean stateMatches(Call call, JsonObject order) {
        String state = call.str("tradeState");
        return state.isEmpty() || "1".equals(state) || state.equals(str(order, "tradeState"));
    }

    /** Orders newest first; none is code 0, which the lists show as empty. */
    private static Object orderList(List<JsonObject> rows) {
        if (rows.isEmpty()) {
            return Call.reply(0, "暂无订单", null);
        }
        rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** The promotions of the first given community with the user's coupons, packages or gifts. */
    private static Object promotions(Call call, String table) {
        JsonArray out = new JsonArray();
        for (JsonObject row : ofXiaoqu(call, table)) {
            JsonObject copy = row.deepCopy();
            copy.remove("xiaoqu");
            copy.remove("coupon");
            out.add(copy);
        }
        return out;
    }

    private static List<JsonObject> ofXiaoqu(Call call, String table) {
        String xiaoqu = call.str("xiaoqu");
        return xiaoqu.isEmpty() ? new ArrayList<>() : call.store().where(table, "xiaoqu", xiaoqu);
    }

    /** The caller's coupon of the id. */
    private static JsonObject couponOf(Call call, String id) throws StandInServer.ApiError {
        JsonObject c = call.store().find("userCoupons", "id", id);
        if (c == null || !call.userName().equals(str(c, "userName"))) {
            throw new StandInServer.ApiError("优惠券不存在");
        }
        return c;
    }

    /** What is paid for a top-up of {@code pay} yuan with the coupon, or refused with the coupon's rule. */
    private static BigDecimal actualMoney(JsonObject coupon, BigDecimal pay) throws StandInServer.ApiError {
        if (intOf(coupon, "state") != 1) {
            throw new StandInServer.ApiError("优惠券已使用");
        }
        if (!current(coupon)) {
            throw new StandInServer.ApiError("优惠券不在有效期内");
        }
        if (intOf(coupon, "type") != 1) {
            throw new StandInServer.ApiError("该优惠券不能用于水费充值");
        }
        JsonObject sub = JsonParser.parseString(str(coupon, "subCondition").isEmpty() ? "{}"
                : str(coupon, "subCondition")).getAsJsonObject();
        int condition = intOf(coupon, "useCondition");
        if (condition == 1 && pay.compareTo(new BigDecimal(str(sub, "paymoney"))) < 0) {
            throw new StandInServer.ApiError("充值满" + str(sub, "paymoney") + "元可用");
        }
        if (condition == 4 && pay.compareTo(new BigDecimal(str(sub, "limit"))) != 0) {
            throw new StandInServer.ApiError("该优惠券只能在充值金额为" + str(sub, "limit") + "元时使用");
        }
        BigDecimal actual = pay.subtract(money(coupon, "money"));
        if (actual.signum() <= 0) {
            throw new StandInServer.ApiError("所选金额必须大于优惠劵面额");
        }
        return actual.setScale(2, RoundingMode.UNNECESSARY);
    }

    /** Whether the coupon's time (type 1: startTime ~ endTime; 2: always) includes now. */
    private static boolean current(JsonObject coupon) {
        if (intOf(coupon, "timeType") != 1) {
            return true;
        }
        String now = Store.now();
        return str(coupon, "startTime").compareTo(now) <= 0 && now.compareTo(str(coupon, "endTime")) <= 0;
    }

    private static String publicKey(Call call) {
        return Base64.getEncoder().encodeToString(call.store().rsaKeys().getPublic().getEncoded());
    }

    /**
     * An encrypted body ("param": the JSON of the parameters, encrypted with the public key in blocks, Base64
     * with '+' sent as '@', as RSAUtils does) becomes the call's parameters.
     */
    private static void decrypt(Call call) throws StandInServer.ApiError {
        if (!call.has("param")) {
            return;
        }
        String text;
        try {
            RSAPrivateKey key = (RSAPrivateKey) call.store().rsaKeys().getPrivate();
            byte[] data = Base64.getDecoder().decode(call.str("param").replace('@', '+'));
            int block = (key.getModulus().bitLength() + 7) / 8;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                out.writeBytes(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new StandInServer.ApiError("参数解密失败");
        }
        call.params.remove("param");
        JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> call.params.add(e.getKey(), e.getValue()));
    }

    private static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The posters' pictures (plain colour), served under their seed address. */
    private static void serveFiles(Store store) {
        for (JsonElement e : store.table("xiaoquHaibaos")) {
            JsonObject row = e.getAsJsonObject();
            StandInServer.Files.STORED.put(str(row, "imgUrl"), png(str(row, "color")));
        }
    }

    /** A 90x160 PNG of one colour ("#RRGGBB"). */
    private static byte[] png(String color) {
        int rgb = color.matches("#[0-9A-Fa-f]{6}") ? Integer.parseInt(color.substring(1), 16) : 0xFF7043;
        int w = 90;
        int h = 160;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static BigDecimal money(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO.setScale(2)
                : e.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
    }

    private static int intOf(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject row, String field) {
        return DeviceApi.str(row, field);
    }
}
