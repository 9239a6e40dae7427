/* Stand-in for the card back end's "cloud monthly ticket" JSON API (network.api.CardUrls): one cloud card
 * of CardService.USER in CardService.CITY, its month totals, orders and rides and the holder's real-name
 * data, kept in memory; each reply is computed from the request and that state. Seed, relative to today:
 * last month was charged 50.00 + 10.00 and ridden 25 times for 63.50 (3.50 in arrears); this month has
 * no first charge yet.
 * Request: POST /<path>, {"timestamp","content":"<JSON string of the params>","version","sign"} (upload:
 * the same fields as a multipart form plus the file part "file"); the app's sign is blank, so unchecked.
 * Reply: {"content": {"state": 200 = ok, "msg", ...}}. Month totals in cents, order and ride sums in yuan.
 * orderType "0" first charge of a month, "2" top-up, "1" repayment of its arrears. rechargeState kept
 * (YunRechargeRecordAdapter's labels): "0" unpaid, "2" paid, "5" refund asked (the app also knows "1"
 * 去补充, "3" failed, "7" refunded, "8" refund failed, "9" cancelled, "10" written off). */
package com.tordevia.standin;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthlyService {

    /** The paths served, one server context each. */
    public static final String[] PATHS = {"getcardParm", "getRechargeSet", "recharge", "queryRecharge",
            "cardRefund", "cardCancel", "upload", "getBill", "getRecharge"};

    public static class Month {
        public int supplyMoney, supplyTimes, cashMoney, cashTimes, wMoney; // cents / times
    }

    public static class Order { // all on the one card
        public String orderNo, month, orderType, payType, rechargeOwner = "1", state = "0", creatTime;
        public int sum; // cents
    }

    public static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    public String cardId = "Y0001", cardNo = "1302000000000001", credit = "1000", cardVdata = "20301231";
    public boolean cancelled;
    public String isCheck = "", realName = "", realIdno = "";
    public byte[] photo;
    public final TreeMap<String, Month> months = new TreeMap<>(); // yyyyMM -> totals; present = first charged
    public final Map<String, Order> orders = new LinkedHashMap<>(); // oldest first
    final List<String[]> rides = new ArrayList<>(); // ridingTime, lineNo, busNo, stationNo, paid; oldest first
    private int nextNo = 1;

    public MonthlyService() {
        PayTask.paidNotice = info -> pay(info.replaceAll("^out_trade_no=([^&]*).*$", "$1")); // Alipay's notice
        String last = YearMonth.now().minusMonths(1).format(MONTH), day = last.substring(0, 4) + "-" + last.substring(4);
        pay(addOrder(last, "0", "3", 5000, day + "-01 09:00:00").orderNo);
        pay(addOrder(last, "2", "1", 1000, day + "-10 18:30:00").orderNo);
        Month month = months.get(last);
        for (int d = 1; d <= 25; d++) {
            int paid = d == 25 ? 350 : 250;
            rides.add(new String[]{last + String.format("%02d073000", d), d % 2 == 0 ? "36" : "1", "冀B" + (30100 + d),
                    String.valueOf(d % 12 + 1), yuan(paid)});
            month.cashMoney += paid;
            month.cashTimes++;
            month.wMoney -= paid; // -350 in the end
        }
    }

    /** A new unpaid order. */
    private Order addOrder(String month, String orderType, String payType, int sum, String creatTime) {
        Order order = new Order();
        order.orderNo = creatTime.substring(0, 10).replace("-", "") + String.format("%06d", nextNo++);
        order.month = month;
        order.orderType = orderType;
        order.payType = payType;
        order.sum = sum;
        order.creatTime = creatTime;
        orders.put(order.orderNo, order);
        return order;
    }

    /** The Alipay stand-in's notice, or a test's own call: the order is paid and booked on its month. */
    public synchronized void pay(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || !"0".equals(order.state)) {
            throw new IllegalStateException("not an unpaid order: " + orderNo);
        }
        order.state = "2";
        Month month = months.computeIfAbsent(order.month, k -> new Month());
        month.supplyMoney += order.sum;
        month.supplyTimes++;
        month.wMoney += order.sum;
    }

    /** The reply body to a request on path (no leading slash). */
    public synchronized String handle(String path, String contentType, byte[] body) {
        JsonObject p;
        byte[] file = null;
        try {
            boolean multipart = contentType != null && contentType.startsWith("multipart/");
            JsonObject form = multipart ? multipart(contentType, body)
                    : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement content = form.get("content");
            String text = content.isJsonObject() ? content.toString() : content.getAsString();
            if (multipart) { // the form's values are the ISO-8859-1 text of their bytes
                text = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                file = form.has("file") ? get(form, "file").getBytes(StandardCharsets.ISO_8859_1) : null;
            }
            p = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return wrap(error(400, "请求格式错误"));
        }
        boolean cardOk = !cancelled && cardId.equals(get(p, "cardId"));
        if (!CardService.CITY.equals(p.has("cityId") ? get(p, "cityId") : get(p, "cityNo"))) {
            return wrap(error(401, "城市不支持"));
        } else if (!path.equals("getRechargeSet") && !CardService.USER.equals(get(p, "userId"))) {
            return wrap(error(402, "用户不存在"));
        } else if (!cardOk && path.matches("recharge|cardRefund|cardCancel|getBill|getRecharge")) {
            return wrap(error(404, "卡不存在"));
        }
        switch (path) {
            case "getcardParm": return wrap(cards());
            case "getRechargeSet": return wrap(ok("查询成功", "rechargeSetMoneyList", array(obj("rechargeMoney", "60", "discountMoney", "0"))));
            case "recharge": return wrap(recharge(p));
            case "queryRecharge": return wrap(queryRecharge(p));
            case "cardRefund": return wrap(refund(p));
            case "cardCancel": cancelled = true; return wrap(ok("注销成功"));
            case "upload": return wrap(upload(p, file));
            case "getBill": return wrap(bills(p));
            case "getRecharge": return wrap(recharges(p));
            default: return wrap(error(404, "未知请求"));
        }
    }

    private JsonObject cards() {
        JsonArray detail = new JsonArray();
        boolean negative = false;
        for (Map.Entry<String, Month> e : months.entrySet()) {
            Month m = e.getValue();
            detail.add(obj("year", e.getKey().substring(0, 4), "month", e.getKey().substring(4), "monthStatus", "0",
                    "supplyMoney", "" + m.supplyMoney, "supplyTimes", "" + m.supplyTimes, "cashMoney", "" + m.cashMoney,
                    "cashTimes", "" + m.cashTimes, "deductMoney", "0", "refundRate", "0", "wMoney", "" + m.wMoney));
            negative |= m.wMoney < 0;
        }
        Month now = months.get(YearMonth.now().format(MONTH));
        JsonArray list = cancelled ? new JsonArray() : array(obj("detail", detail, "cityId", CardService.CITY,
                "cardNo", cardNo, "cardMoney", "" + (now == null ? 0 : now.wMoney), "cardId", cardId, "credit", credit,
                "cardState", "0", "cardVdata", cardVdata, "hasNegative", negative ? "1" : "0",
                "xsTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
        return ok("查询成功", "cardList", list, "is_check", isCheck, "realName", realName, "realIdno", realIdno);
    }

    private JsonObject recharge(JsonObject p) {
        Order order = orders.get(get(p, "orderNo")); // "" = a new order
        if (!get(p, "orderNo").isEmpty() && (order == null || !"0".equals(order.state))) {
            return error(404, "订单不存在或不可支付");
        }
        String payType = get(p, "payType"), month = order != null ? order.month : get(p, "month");
        String type = order != null ? order.orderType : get(p, "orderType");
        int sum = order != null ? order.sum : cents(get(p, "rechargeSum"));
        Month m = months.get(month);
        String refused = !payType.matches("[13]") ? "不支持的支付方式" : !type.matches("[012]") ? "订单类型错误"
                : sum <= 0 ? "充值金额错误" : !month.matches("\\d{4}(0[1-9]|1[0-2])") ? "充值月份错误"
                : type.equals("0") && m != null ? "该月已首充" : type.equals("2") && m == null ? "该月未首充，不能续充"
                : type.equals("1") && (m == null || m.wMoney >= 0) ? "该月没有欠款" : null;
        if (refused != null) {
            return error(409, refused);
        }
        if (order == null) {
            order = addOrder(month, type, payType, sum, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            order.rechargeOwner = get(p, "rechargeOwner");
        }
        order.payType = payType;
        String payUrl = payType.equals("1") ? "out_trade_no=" + order.orderNo + "&total_amount=" + yuan(sum) + "&subject=monthly"
                : obj("appid", "wx0000000000000000", "partnerid", "1300000000", "prepayid", "wx" + order.orderNo,
                "noncestr", CardService.md5(order.orderNo).substring(0, 16), "timestamp", "" + System.currentTimeMillis() / 1000,
                "package", "Sign=WXPay", "sign", "").toString();
        return ok("下单成功", "orderNo", order.orderNo, "payUrl", payUrl);
    }

    private JsonObject queryRecharge(JsonObject p) {
        Order order = orders.get(get(p, "orderNo"));
        return order == null ? error(404, "订单不存在") : "0".equals(order.state) ? error(409, "订单未支付") : ok("支付成功");
    }

    private JsonObject refund(JsonObject p) {
        for (Order order : orders.values()) {
            if (order.month.equals(get(p, "month")) && order.orderType.equals("0") && order.state.equals("2")) {
                order.state = "5";
                return ok("退款申请已提交");
            }
        }
        return error(409, "该月没有可退款的首充订单");
    }

    private JsonObject upload(JsonObject p, byte[] file) {
        if (file == null || file.length == 0) {
            return error(400, "缺少身份证照片");
        } else if (get(p, "realName").trim().isEmpty() || get(p, "realIdno").trim().isEmpty()) {
            return error(400, "姓名或身份证号为空");
        }
        realName = get(p, "realName");
        realIdno = get(p, "realIdno");
        isCheck = "0";
        photo = file;
        return ok("上传成功，等待审核");
    }

    private JsonObject bills(JsonObject p) {
        List<JsonObject> all = new ArrayList<>();
        for (String[] r : rides) {
            if (inRange(r[0].substring(0, 8), p)) {
                all.add(0, obj("ridingTime", r[0], "lineNo", r[1], "busNo", r[2], "stationNo", r[3], "paid", r[4],
                        "payYear", r[0].substring(0, 4), "payMonth", r[0].substring(4, 6))); // newest first
            }
        }
        return ok("查询成功", "billCount", "" + all.size(), "billList", page(all, p));
    }

    private JsonObject recharges(JsonObject p) {
        List<JsonObject> all = new ArrayList<>();
        for (Order o : orders.values()) {
            if (inRange(o.creatTime.substring(0, 10).replace("-", ""), p)) {
                all.add(0, obj("creatTime", o.creatTime, "month", o.month, "payType", o.payType, "rechargeId", o.orderNo,
                        "rechargeOwner", o.rechargeOwner, "rechargeState", o.state, "rechargeSum", yuan(o.sum),
                        "orderType", o.orderType)); // newest first
            }
        }
        return ok("查询成功", "rechargeCount", "" + all.size(), "rechargeList", page(all, p));
    }

    private static boolean inRange(String yyyyMMdd, JsonObject p) {
        String start = get(p, "startTime"), end = get(p, "endTime");
        return (start.isEmpty() || yyyyMMdd.compareTo(start) >= 0) && (end.isEmpty() || yyyyMMdd.compareTo(end) <= 0);
    }

    /** Page pageNo (1-based) of pageSize items; all of them when isPage is not "1". */
    private static JsonArray page(List<JsonObject> all, JsonObject p) {
        boolean paged = "1".equals(get(p, "isPage"));
        int size = paged ? number(get(p, "pageSize"), 20) : all.size(), from = paged ? (number(get(p, "pageNo"), 1) - 1) * size : 0;
        JsonArray page = new JsonArray();
        all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())).forEach(page::add);
        return page;
    }

    /** The fields of a multipart form body, each value the ISO-8859-1 text of its bytes. */
    private static JsonObject multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        JsonObject form = new JsonObject();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(part);
            if (split >= 0 && m.find() && m.start() < split && part.endsWith("\r\n")) {
                form.addProperty(m.group(1), part.substring(split + 4, Math.max(split + 4, part.length() - 2)));
            }
        }
        return form;
    }

    private static int number(String text, int otherwise) {
        return text.matches("[1-9]\\d{0,3}") ? Integer.parseInt(text) : otherwise;
    }

    /** Yuan text ("60", "3.50") to cents; -1 when it is not such an amount. */
    static int cents(String yuan) {
        return yuan.matches("\\d{1,6}(\\.\\d{1,2})?") ? new BigDecimal(yuan).movePointRight(2).intValue() : -1;
    }

    static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String get(JsonObject p, String key) {
        JsonElement value = p.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A JSON object of key, value pairs: a JsonElement goes in as is, a Number as a number, the rest as text. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonArray array(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    private static String wrap(JsonObject content) {
        return obj("content", content).toString();
    }

    private static JsonObject ok(String msg, Object... kv) {
        JsonObject reply = error(200, msg);
        obj(kv).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    private static JsonObject error(int state, String msg) {
        return obj("state", state, "msg", msg);
    }
}
