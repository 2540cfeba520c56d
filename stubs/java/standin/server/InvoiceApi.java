package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server paths of the electronic invoices: the user's tax header ("taxHeads", UserTaxHead fields), invoices
 * of single orders ("orderTaxes", from the "orders" rows) and of a meter's months ("monthsTaxes", MonthsTaxHistory
 * fields; a month's charge is its daily use x the meter's price, from the readings). A request issues the invoice at
 * once with the header saved at that time (status 4 开票成功), or fails (3 开票失败) when the tax platform refuses the
 * header; a failed one can be deleted (7 已删除), an issued one returned with a red-letter invoice (6 已退票) or
 * mailed again. The invoice page is served under fapiao/{fpqqlsh}.html.
 */
final class InvoiceApi {
    private static final String MONTHS = "monthsTaxes";
    private static final String ORDERS = "orderTaxes";
    private static final String[] HEAD_FIELDS = {"userEmail", "fplx", "ttType", "gmfMc", "gmfNsrsbh", "gmfDzdh",
            "gmfYhzh"};
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private InvoiceApi() {
    }

    static void register(StandInServer s) {
        s.on("usercenter/user-tax-head/getUserTaxHead", call -> call.store().find("taxHeads", "userName",
                call.userName()));
        s.on("usercenter/user-tax-head/saveOrUpdateUserTaxHead", InvoiceApi::saveHead);

        s.on("usercenter/month-tax-history/getMonthsStatus", InvoiceApi::monthsStatus);
        s.on("usercenter/months-tax/request", InvoiceApi::monthsRequest);
        s.on("usercenter/months-tax/getMonthsKaipiaoRecord", InvoiceApi::monthsRecords);
        s.on("usercenter/months-tax/queryStatusAndData", call -> statusVo(mine(call, MONTHS)));
        s.on("usercenter/months-tax/reSendEmail", call -> resend(call, MONTHS));
        s.on("usercenter/months-tax-red/tuipiaoRequest", call -> tuipiao(call, MONTHS));
        s.on("usercenter/months-tax/delFailedRequest", call -> delFailed(call, MONTHS));
        s.on("usercenter/months-tax/getFpqqlshTaxHead", call -> mine(call, MONTHS).get("taxHead"));

        s.on("usercenter/pay-tax-blue/queryOrderFplx", InvoiceApi::orderLatest);
        s.on("usercenter/pay-tax-blue/request", InvoiceApi::orderRequest);
        s.on("usercenter/pay-tax-blue/queryStatusAndData", call -> statusVo(mine(call, ORDERS)));
        s.on("usercenter/pay-tax-blue/reSendEmail", call -> resend(call, ORDERS));
        s.on("usercenter/pay-tax-red/tuipiaoRequest", call -> tuipiao(call, ORDERS));
        s.on("usercenter/pay-tax-blue/delFailedRequest", call -> delFailed(call, ORDERS));
        s.on("usercenter/pay-tax-blue/getFpqqlshTaxHead", call -> mine(call, ORDERS).get("taxHead"));
    }

    // ---------------------------------------------------------------- tax header

    private static Object saveHead(Call call) throws StandInServer.ApiError {
        String ttType = call.has("ttType") ? call.str("ttType") : "1";
        if (!ttType.equals("1") && !ttType.equals("2")) {
            throw new StandInServer.ApiError("抬头类型有误");
        }
        call.need("gmfMc", "请填写抬头名称");
        if (ttType.equals("2")) {
            call.need("gmfNsrsbh", "请填写公司统一信用代码");
        }
        call.need("userEmail", "请填写电子发票接收邮箱");
        JsonObject head = call.store().find("taxHeads", "userName", call.userName());
        if (head == null) {
            head = new JsonObject();
            head.addProperty("userName", call.userName());
            call.store().insert("taxHeads", head);
        }
        for (String f : HEAD_FIELDS) {
            head.addProperty(f, call.str(f));
        }
        head.addProperty("fplx", call.has("fplx") ? call.str("fplx") : "1");
        head.addProperty("ttType", ttType);
        if (ttType.equals("1")) { // 个人抬头没有税号和公司信息
            head.addProperty("gmfNsrsbh", "");
            head.addProperty("gmfDzdh", "");
            head.addProperty("gmfYhzh", "");
        }
        return head;
    }

    // ---------------------------------------------------------------- a meter's months

    /** Every ended month of the meter with a charge, newest first, with the state of its latest invoice. */
    private static Object monthsStatus(Call call) throws StandInServer.ApiError {
        JsonObject meter = boundMeter(call);
        JsonArray out = new JsonArray();
        for (YearMonth ym : endedMonths(meter)) {
            long fen = monthFen(meter, ym);
            if (fen <= 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userName", call.userName());
            row.addProperty("serieNo", meter.get("serieNo").getAsString());
            row.addProperty("tyear", String.valueOf(ym.getYear()));
            row.addProperty("tmonth", String.format("%02d", ym.getMonthValue()));
            JsonObject rec = latestOfMonth(call.store(), meter.get("serieNo").getAsString(), ym);
            if (rec == null) { // 待申请: the amount in fen, as the app reads it
                row.addProperty("totalFee", fen);
                row.addProperty("statuscode", "-1");
                row.addProperty("statusdesc", "待申请");
            } else {
                row.addProperty("totalFee", yuan(fen));
                row.add("statuscode", rec.get("statuscode"));
                row.add("statusdesc", rec.get("statusdesc"));
                row.add("fpqqlsh", rec.get("fpqqlsh"));
                row.add("reqTime", rec.get("reqTime"));
            }
            out.add(row);
        }
        return out;
    }

    private static Object monthsRequest(Call call) throws StandInServer.ApiError {
        JsonObject meter = boundMeter(call);
        String serieNo = meter.get("serieNo").getAsString();
        JsonObject head = headOf(call);
        JsonArray months;
        try {
            months = JsonParser.parseString(call.str("monthsData")).getAsJsonArray();
        } catch (RuntimeException e) {
            months = new JsonArray();
        }
        if (months.size() == 0) {
            throw new StandInServer.ApiError("请先选择开票月份");
        }
        List<YearMonth> ended = endedMonths(meter);
        long sum = 0;
        for (JsonElement e : months) {
            JsonObject m = e.getAsJsonObject();
            YearMonth ym;
            try {
                ym = YearMonth.of(m.get("tYear").getAsInt(), m.get("tMonth").getAsInt());
            } catch (RuntimeException ex) {
                throw new StandInServer.ApiError("开票月份有误");
            }
            String name = ym.toString();
            JsonObject rec = latestOfMonth(call.store(), serieNo, ym);
            if (!ended.contains(ym)) {
                throw new StandInServer.ApiError(name + " 暂不可开票");
            }
            if (rec != null && !reapplicable(rec)) {
                throw new StandInServer.ApiError(name + " 已申请开票，请勿重复申请");
            }
            long fen = monthFen(meter, ym);
            if (!m.has("totalMoney") || m.get("totalMoney").getAsLong() != fen) {
                throw new StandInServer.ApiError(name + " 开票金额有误");
            }
            sum += fen;
        }
        if (sum <= 0 || sum != call.integer("totalMoney", -1)) {
            throw new StandInServer.ApiError("开票金额有误");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("userName", call.userName());
        rec.addProperty("serieNo", serieNo);
        rec.addProperty("deviceName", call.has("deviceName") ? call.str("deviceName") : bindName(call, serieNo));
        rec.addProperty("totalFee", yuan(sum));
        rec.addProperty("monthsData", months.toString());
        rec.addProperty("sms", call.userName());
        rec.addProperty("autoAudit", true);
        issue(call, rec, head);
        return call.store().insert(MONTHS, rec);
    }

    /** The user's month invoices of the meter, newest first, as a page {records, total, size, current, pages}. */
    private static Object monthsRecords(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : call.store().where(MONTHS, "userName", call.userName())) {
            if (!call.has("serieNo") || call.str("serieNo").equals(r.get("serieNo").getAsString())) {
                rows.add(0, r);
            }
        }
        int size = Math.max(1, call.integer("pageSize", 10));
        int current = Math.max(1, call.integer("pageNum", 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", rows.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        page.addProperty("pages", (rows.size() + size - 1) / size);
        return page;
    }

    private static JsonObject boundMeter(Call call) throws StandInServer.ApiError {
        String serieNo = call.need("serieNo", "请先选择水表");
        boolean bound = false;
        for (JsonObject b : call.store().where("binds", "userName", call.userName())) {
            bound |= serieNo.equals(b.get("serieNo").getAsString());
        }
        JsonObject meter = call.store().find("meters", "serieNo", serieNo);
        if (!bound || meter == null) {
            throw new StandInServer.ApiError("您未绑定该水表");
        }
        return meter;
    }

    private static String bindName(Call call, String serieNo) {
        for (JsonObject b : call.store().where("binds", "userName", call.userName())) {
            if (serieNo.equals(b.get("serieNo").getAsString())) {
                return str(b, "deviceName");
            }
        }
        return "";
    }

    /** The months from the meter's first reading up to last month (a month is invoiced once it has ended). */
    private static List<YearMonth> endedMonths(JsonObject meter) {
        List<YearMonth> out = new ArrayList<>();
        YearMonth first = YearMonth.from(LocalDate.parse(meter.get("readingsFrom").getAsString()));
        for (YearMonth ym = YearMonth.now().minusMonths(1); !ym.isBefore(first); ym = ym.minusMonths(1)) {
            out.add(ym);
        }
        return out;
    }

    /** The month's charge in fen: each day's use x price, rounded to the fen day by day. */
    static long monthFen(JsonObject meter, YearMonth ym) {
        LocalDate from = LocalDate.parse(meter.get("readingsFrom").getAsString());
        double price = meter.get("price").getAsDouble();
        long fen = 0;
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            if (!d.isBefore(from) && d.isBefore(LocalDate.now())) {
                fen += Math.round(Meters.use(meter, d, d.plusDays(1)) * price * 100);
            }
        }
        return fen;
    }

    /** The newest invoice of the meter whose months hold the given month. */
    private static JsonObject latestOfMonth(Store store, String serieNo, YearMonth ym) {
        JsonObject latest = null;
        for (JsonObject r : store.where(MONTHS, "serieNo", serieNo)) {
            for (JsonElement e : JsonParser.parseString(r.get("monthsData").getAsString()).getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("tYear").getAsInt() == ym.getYear() && m.get("tMonth").getAsInt() == ym.getMonthValue()) {
                    latest = r;
                }
            }
        }
        return latest;
    }

    /** An invoice that failed before issuing (1), was returned (6) or deleted (7) leaves its charge to apply again. */
    private static boolean reapplicable(JsonObject rec) {
        String code = rec.get("statuscode").getAsString();
        return code.equals("1") || code.equals("6") || code.equals("7");
    }

    // ---------------------------------------------------------------- single orders

    /** The order's latest invoice request {fpqqlsh, statuscode, status, errmsg}; null when it has none. */
    private static Object orderLatest(Call call) throws StandInServer.ApiError {
        JsonObject order = order(call);
        JsonObject latest = null;
        for (JsonObject r : call.store().where(ORDERS, "outTradeNo", order.get("outTradeNo").getAsString())) {
            if (!r.get("statuscode").getAsString().equals("7")) {
                latest = r;
            }
        }
        if (latest == null) {
            return null;
        }
        JsonObject vo = statusVo(latest);
        vo.remove("data");
        return vo;
    }

    private static Object orderRequest(Call call) throws StandInServer.ApiError {
        JsonObject order = order(call);
        if (!"4".equals(str(order, "tradeState").trim())) {
            throw new StandInServer.ApiError("订单未完成，暂不能开票");
        }
        JsonObject head = headOf(call);
        String outTradeNo = order.get("outTradeNo").getAsString();
        for (JsonObject r : call.store().where(ORDERS, "outTradeNo", outTradeNo)) {
            String code = r.get("statuscode").getAsString();
            if (code.equals("3")) {
                throw new StandInServer.ApiError("请先删除开票失败的申请");
            }
            if (!reapplicable(r)) {
                throw new StandInServer.ApiError("该订单已申请开票，请勿重复申请");
            }
        }
        BigDecimal fee = order.get("totalFee").getAsBigDecimal();
        if (Math.abs(fee.doubleValue() - call.dbl("orderMoney", -1)) > 0.001) {
            throw new StandInServer.ApiError("开票金额有误");
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("userName", call.userName());
        rec.addProperty("outTradeNo", outTradeNo);
        rec.addProperty("serieNo", str(order, "deviceSerino"));
        rec.addProperty("deviceName", str(order, "deviceName"));
        rec.addProperty("totalFee", fee.setScale(2, RoundingMode.HALF_UP));
        issue(call, rec, head);
        return call.store().insert(ORDERS, rec);
    }

    private static JsonObject order(Call call) throws StandInServer.ApiError {
        JsonObject order = call.store().find("orders", "outTradeNo", call.need("outTradeNo", "订单号不能为空"));
        if (order == null || !call.userName().equals(str(order, "userName"))) {
            throw new StandInServer.ApiError("订单不存在");
        }
        return order;
    }

    // ---------------------------------------------------------------- one invoice (either kind)

    private static JsonObject headOf(Call call) throws StandInServer.ApiError {
        JsonObject head = call.store().find("taxHeads", "userName", call.userName());
        if (head == null) {
            throw new StandInServer.ApiError("请先设置发票抬头");
        }
        return head;
    }

    /**
     * Issues the invoice of a new request with the header as saved now. The tax platform refuses a company header
     * whose taxpayer number is not 15, 18 or 20 letters and digits.
     */
    private static void issue(Call call, JsonObject rec, JsonObject head) {
        Store store = call.store();
        String fpqqlsh = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(java.time.LocalDateTime.now())
                + String.format("%06d", store.newId());
        JsonObject taxHead = new JsonObject();
        for (String f : HEAD_FIELDS) {
            taxHead.add(f, head.get(f));
        }
        rec.addProperty("fpqqlsh", fpqqlsh);
        rec.add("taxHead", taxHead);
        rec.add("email", head.get("userEmail"));
        rec.addProperty("reqTime", Store.now());
        String taxNo = str(head, "gmfNsrsbh");
        if ("2".equals(str(head, "ttType")) && !taxNo.matches("[0-9A-Z]{15}|[0-9A-Z]{18}|[0-9A-Z]{20}")) {
            state(rec, "3");
            rec.addProperty("errMsg", "购买方纳税人识别号有误");
            return;
        }
        JsonObject seller = store.setting("invoiceSeller");
        BigDecimal jshj = rec.get("totalFee").getAsBigDecimal();
        BigDecimal hjje = jshj.divide(BigDecimal.ONE.add(seller.get("taxRate").getAsBigDecimal()), 2,
                RoundingMode.HALF_UP);
        JsonObject data = new JsonObject();
        data.addProperty("fplx", str(head, "fplx"));
        data.addProperty("kprq", Store.now());
        data.addProperty("fpDm", str(seller, "fpDm"));
        data.addProperty("fpHm", String.format("%08d", store.newId()));
        for (String f : new String[]{"gmfMc", "gmfNsrsbh", "gmfDzdh", "gmfYhzh"}) {
            data.add(f, head.get(f));
        }
        for (String f : new String[]{"xsfMc", "xsfNsrsbh", "xsfDzdh", "xsfYhzh", "kpr"}) {
            data.add(f, seller.get(f));
        }
        data.addProperty("hjje", hjje);
        data.addProperty("hjse", jshj.subtract(hjje));
        data.addProperty("jshj", jshj);
        data.addProperty("bz", rec.has("monthsData") ? "水费 " + rec.get("serieNo").getAsString()
                : "订单 " + rec.get("outTradeNo").getAsString());
        data.addProperty("zfbz", "0");
        data.addProperty("bred", "0");
        data.addProperty("shareurl", call.server.baseUrl() + "fapiao/" + fpqqlsh + ".html");
        data.addProperty("sharecode", String.format("%04d", store.newId() % 10000));
        StandInServer.Files.STORED.put("fapiao/" + fpqqlsh + ".html", page(data).getBytes(StandardCharsets.UTF_8));
        rec.addProperty("successData", data.toString());
        state(rec, "4");
    }

    private static String page(JsonObject d) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>电子发票</title></head>"
                + "<body><h3>增值税电子普通发票</h3>");
        String[][] rows = {{"发票代码", "fpDm"}, {"发票号码", "fpHm"}, {"开票日期", "kprq"}, {"购买方", "gmfMc"},
                {"纳税人识别号", "gmfNsrsbh"}, {"销售方", "xsfMc"}, {"金额", "hjje"}, {"税额", "hjse"},
                {"价税合计", "jshj"}, {"备注", "bz"}};
        for (String[] r : rows) {
            html.append("<p>").append(r[0]).append("：").append(str(d, r[1])).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static void state(JsonObject rec, String code) {
        String desc;
        switch (code) {
            case "3":
                desc = "开票失败";
                break;
            case "4":
                desc = "开票成功";
                break;
            case "6":
                desc = "已退票";
                break;
            default:
                desc = "已删除";
        }
        rec.addProperty("statuscode", code);
        rec.addProperty("statusdesc", desc);
    }

    /** The user's invoice with the request number fpqqlsh. */
    private static JsonObject mine(Call call, String table) throws StandInServer.ApiError {
        JsonObject rec = call.store().find(table, "fpqqlsh", call.need("fpqqlsh", "发票请求流水号不能为空"));
        if (rec == null || !call.userName().equals(rec.get("userName").getAsString())) {
            throw new StandInServer.ApiError("开票申请不存在");
        }
        return rec;
    }

    /** As the app's FPSuccessVo: {fpqqlsh, status, statuscode, errmsg, data (the issued invoice)}. */
    private static JsonObject statusVo(JsonObject rec) {
        JsonObject vo = new JsonObject();
        vo.add("fpqqlsh", rec.get("fpqqlsh"));
        vo.add("status", rec.get("statusdesc"));
        vo.add("statuscode", rec.get("statuscode"));
        vo.addProperty("errmsg", str(rec, "errMsg"));
        vo.add("data", rec.has("successData") ? JsonParser.parseString(rec.get("successData").getAsString()) : null);
        return vo;
    }

    private static Object resend(Call call, String table) throws StandInServer.ApiError {
        JsonObject rec = mine(call, table);
        if (!rec.get("statuscode").getAsString().equals("4")) {
            throw new StandInServer.ApiError("发票未开具成功，无法发送邮件");
        }
        String email = call.need("email", "请填写邮箱地址").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StandInServer.ApiError("邮箱格式不正确");
        }
        rec.addProperty("email", email);
        JsonObject mail = new JsonObject();
        mail.add("fpqqlsh", rec.get("fpqqlsh"));
        mail.addProperty("email", email);
        mail.addProperty("sendTime", Store.now());
        call.store().insert("taxMails", mail);
        return mail;
    }

    /** The red-letter return of an issued invoice. */
    private static Object tuipiao(Call call, String table) throws StandInServer.ApiError {
        JsonObject rec = mine(call, table);
        if (!rec.get("statuscode").getAsString().equals("4")) {
            throw new StandInServer.ApiError("只有开票成功的发票可以退票");
        }
        rec.addProperty("redFpqqlsh", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(
                java.time.LocalDateTime.now()) + String.format("%06d", call.store().newId()));
        rec.addProperty("redTime", Store.now());
        state(rec, "6");
        StandInServer.Files.STORED.remove("fapiao/" + rec.get("fpqqlsh").getAsString() + ".html");
        return rec;
    }

    private static Object delFailed(Call call, String table) throws StandInServer.ApiError {
        JsonObject rec = mine(call, table);
        String code = rec.get("statuscode").getAsString();
        if (!code.equals("3") && !code.equals("1")) {
            throw new StandInServer.ApiError("只能删除开票失败的申请");
        }
        rec.addProperty("delTime", Store.now());
        state(rec, "7");
        return rec;
    }

    private static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static BigDecimal yuan(long fen) {
        return new BigDecimal(fen).divide(HUNDRED, 2, RoundingMode.UNNECESSARY);
    }
}
