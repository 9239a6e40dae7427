/* Stand-in for the custom-bus-ticket back end (busapp.direct.net.DirectNet): the user-id fetch on the city
 * API and the custom-line API, on CardServer's 127.0.0.1 host. Routes, departures, seat locks, orders and
 * tickets are kept in memory; each reply is computed from the request and that state. Seed: route 1
 * "定制1号线", round trip; direction 1 南湖公园 -> 唐山站 via 3 stations with departures 11 (07:30, 10.00,
 * 8.00 with the discount, 30 seats) and 12 (08:00, 10.00, 2 seats), direction 2 back with 21 (17:30).
 * Request: POST /<path>, the JSON of the app's signed params (RequestUtil.getRequestBody); a wrong SIGN is
 * refused. The user-id fetch takes the session in the "sessionid" header; every custom-line path needs an
 * OPEN_ID that fetch handed out. Reply: {"RSPCD": "000000" = ok, "RSPMSG", "BODY"}.
 * Codes: "400002" (the app reads it and "400011" as a server fault) while down, other 4000xx refusals with their
 * message. Prices in fen. Ticket date types: 1 day (one date), 2 week (its Monday to Friday), 3 month (its
 * workdays). A lock holds its seats for lockSeconds; paying its order turns it into tickets (the payment
 * stand-in's notice, paid).
 * A ticket is one seat on each of its days, by day (GMT+08:00): 1 its code shown (unused; 4 once the day is
 * past), 0 checked by hand and waiting for the bus's check, 2 scanned, 3 face checked, 5 refunded, 6 the
 * departure cancelled that day. The bus's scanner (check) and the operator (cancelDeparture) are a test's own
 * calls; the push that tells the app of a check is the push SDK's. */
package com.tordevia.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvivo.commom.http.network.RequestUtil;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DirectService {

    /** The paths served, one server context each. */
    public static final String[] PATHS = {"city-api/user/thirdy/info", "custom-line-api/route/stationName",
            "custom-line-api/route/mapStationName",
            "custom-line-api/route/detail", "custom-line-api/route/lockSeat", "custom-line-api/route/unLockSeat",
            "custom-line-api/order/add", "custom-line-api/pay/detail",
            "custom-line-api/ticket/detail", "custom-line-api/ticket/refund", "custom-line-api/ticket/user/ticket_destroy",
            "custom-line-api/ticket/noDepartReason", "custom-line-api/evaluate/add"};

    public static class Route {
        public int id, routeType;
        public String name;
        public final Map<Integer, List<String>> stations = new HashMap<>(); // direction -> start, via..., end
    }

    public static class Plan {
        public int id, direction, price, discountPrice, seats;
        public Route route;
        public String time, discountDesc = "";
        public final Map<String, String> cancelled = new HashMap<>(); // day -> why the departure did not leave
        public final Map<String, List<String>> taken = new HashMap<>(); // date -> seat numbers locked or sold
    }

    public static class Lock {
        public String pretendOrderId, openId, orderNo;
        public Plan plan;
        public int type, count, payPrice;
        public List<String> days, seats = new ArrayList<>();
        public long overAt; // ms
    }

    public static class Order {
        public String orderNo, payment, state = "0"; // "0" unpaid, "1" paid
        public Lock lock;
    }

    public static class Ticket {
        public long id;
        public String ticketNo, orderNo, openId, seat, state = "0"; // "0" unused
        public Lock lock;
        public final Map<String, Integer> forward = new HashMap<>(); // day -> state once checked or refunded
        public final Map<String, Long> verified = new HashMap<>(); // day -> check time, ms
        public int star; // the rider's rating, 0 none
    }

    public boolean down; // every custom-line request answers 400002
    public int lockSeconds = 300;
    public final Map<Integer, Route> routes = new HashMap<>();
    public final Map<Integer, Plan> plans = new TreeMap<>();
    public final Map<String, Lock> locks = new LinkedHashMap<>(); // pretend order id ->
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Long, Ticket> tickets = new LinkedHashMap<>();
    private int nextNo = 1;

    public DirectService() {
        Route route = new Route();
        route.id = 1;
        route.routeType = 2;
        route.name = "定制1号线";
        route.stations.put(1, Arrays.asList("南湖公园", "新华道", "建设路", "凤凰山", "唐山站"));
        route.stations.put(2, Arrays.asList("唐山站", "凤凰山", "建设路", "新华道", "南湖公园"));
        routes.put(1, route);
        addPlan(route, 11, 1, "07:30", 1000, 800, 30).discountDesc = "早鸟8折";
        addPlan(route, 12, 1, "08:00", 1000, 1000, 2);
        addPlan(route, 21, 2, "17:30", 1000, 1000, 30);
    }

    private Plan addPlan(Route route, int id, int direction, String time, int price, int discountPrice, int seats) {
        Plan plan = new Plan();
        plan.id = id;
        plan.route = route;
        plan.direction = direction;
        plan.time = time;
        plan.price = price;
        plan.discountPrice = discountPrice;
        plan.seats = seats;
        plans.put(id, plan);
        return plan;
    }

    /** The payment provider's notice of a paid PAYMENT_STR: its unpaid order is paid and its tickets issued. */
    public synchronized void paid(String paymentStr) {
        Order order = orders.get(paymentStr.replaceAll("^out_trade_no=([^&]*).*$", "$1"));
        if (order == null || !"0".equals(order.state)) {
            return;
        }
        order.state = "1";
        locks.remove(order.lock.pretendOrderId);
        for (String seat : order.lock.seats) {
            Ticket ticket = new Ticket();
            ticket.id = 1000 + tickets.size() + 1;
            ticket.ticketNo = "T" + ticket.id;
            ticket.orderNo = order.orderNo;
            ticket.openId = order.lock.openId;
            ticket.seat = seat;
            ticket.lock = order.lock;
            tickets.put(ticket.id, ticket);
        }
    }

    /** The reply body to a request on path (no leading slash). */
    public synchronized String handle(String path, String session, String body) {
        JSONObject p;
        try {
            p = JSON.parseObject(body);
        } catch (RuntimeException e) {
            return error("400000", "请求格式错误");
        }
        Object sign = p.remove("SIGN");
        if (sign == null || !sign.equals(RequestUtil.createSign(null, "UTF-8", new HashMap<Object, Object>(p)))) {
            return error("400001", "签名错误");
        }
        expire();
        if (path.startsWith("city-api/")) {
            return user(session);
        }
        String openId = p.getString("OPEN_ID");
        if (down) {
            return error("400002", "系统异常");
        } else if (openId == null || !openId.startsWith("OPEN-")) {
            return error("400003", "用户未登录");
        }
        switch (path.substring("custom-line-api/".length())) {
            case "route/stationName":
            case "route/mapStationName": return stations(p);
            case "route/detail": return detail(p);
            case "route/lockSeat": return lockSeat(p, openId);
            case "route/unLockSeat": return unlockSeat(openId);
            case "order/add": return orderAdd(p, openId);
            case "pay/detail": return payDetail(p, openId);
            case "evaluate/add": return ticket("evaluate", p, openId);
            default: return ticket(path.substring("custom-line-api/ticket/".length()), p, openId);
        }
    }

    /** The ids of the session's user. */
    private String user(String session) {
        if (session == null || session.isEmpty()) {
            return error("400003", "用户未登录");
        }
        return ok(body("OPEN_ID", "OPEN-" + session, "UNION_ID", "UNION-" + session,
                "USER_ID", "USER-" + session, "THIRDY_APP_ID", "YOUR_APP_ID"));
    }

    private String stations(JSONObject p) {
        Route route = routes.get(p.getIntValue("ROUTE_ID"));
        List<String> names = route == null ? null : route.stations.get(p.getIntValue("DIRECTION"));
        if (names == null) {
            return error("400004", "线路不存在");
        }
        List<String> via = names.subList(1, names.size() - 1);
        return ok(body("START_STATION", names.get(0), "END_STATION", names.get(names.size() - 1),
                "VIA_STATION_COUNT", via.size(), "VIA_STATION_LIST", via));
    }

    /** The departures of a route's direction for the first sale date of a ticket type, with the seats free. */
    private String detail(JSONObject p) {
        int type = p.getIntValue("TICKET_DATE_TYPE");
        LocalDate day = LocalDate.now(ZONE).plusDays(1);
        LocalDate date = type == 2 ? day.with(DayOfWeek.MONDAY).plusWeeks(1) : type == 3 ? day.withDayOfMonth(1).plusMonths(1) : day;
        List<String> days = days(date.toString(), type);
        List<JSONObject> list = new ArrayList<>();
        for (Plan plan : plans.values()) {
            if (days != null && plan.route.id == p.getIntValue("ROUTE_ID") && plan.direction == p.getIntValue("DIRECTION")) {
                int free = free(plan, days);
                list.add(body("DEPART_PLAN_ID", plan.id, "DEPART_TIME", plan.time, "DAY_LIST", days,
                        "TICKET_PRICE", plan.price * days.size(), "DISCOUNT_PRICE", plan.discountPrice * days.size(),
                        "HAS_DISCOUNT", plan.discountPrice < plan.price ? 1 : 0, "DISCOUNT_DESC", plan.discountDesc,
                        "HAS_TICKET", free > 0 ? 1 : 0, "CAN_SELL_SEAT_COUNT", free));
            }
        }
        return list.isEmpty() ? error("400004", "线路不存在") : ok(body("DATE", date.toString(), "LIST", list));
    }

    private String lockSeat(JSONObject p, String openId) {
        Plan plan = plans.get(p.getIntValue("DEPART_PLAN_ID"));
        int type = p.getIntValue("TICKET_DATE_TYPE"), count = p.getIntValue("TAKE_BUS_PEOPLE_COUNT");
        List<String> days = plan == null ? null : days(p.getString("DATE"), type);
        if (days == null || days.isEmpty() || count < 1) {
            return error("400005", "班次不存在");
        }
        for (Lock lock : locks.values()) {
            if (lock.openId.equals(openId)) {
                return error("400006", "您有未支付的订单，请先支付或取消");
            }
        }
        if (free(plan, days) < count) {
            return error("400007", "余票不足");
        }
        Lock lock = new Lock();
        lock.pretendOrderId = "P" + String.format("%06d", nextNo++);
        lock.openId = openId;
        lock.plan = plan;
        lock.type = type;
        lock.count = count;
        lock.days = days;
        for (int seat = 1; lock.seats.size() < count; seat++) {
            boolean free = true;
            for (String day : days) {
                free &= !plan.taken.computeIfAbsent(day, k -> new ArrayList<>()).contains(seat + "");
            }
            if (free) {
                lock.seats.add(seat + "");
            }
        }
        for (String day : days) {
            plan.taken.get(day).addAll(lock.seats);
        }
        lock.payPrice = plan.discountPrice * days.size() * count;
        lock.overAt = System.currentTimeMillis() + lockSeconds * 1000L;
        locks.put(lock.pretendOrderId, lock);
        List<String> names = plan.route.stations.get(plan.direction);
        return ok(body("SEAT_NO_LIST", lock.seats, "DAY_LIST", days, "DEPART_TIME", plan.time, "TICKET_DATE_TYPE", type,
                "ROUTE_NAME", plan.route.name, "START_STATION", names.get(0), "END_STATION", names.get(names.size() - 1),
                "VIA_STATION_COUNT", names.size() - 2, "VIA_STATION_LIST", names.subList(1, names.size() - 1),
                "TAKE_BUS_PEOPLE_COUNT", count, "TICKET_PRICE", plan.price * days.size(), "DISCOUNT_DESC", plan.discountDesc,
                "PAY_PRICE", lock.payPrice, "PRETEND_ORDER_ID", lock.pretendOrderId, "OVER_TIME", lockSeconds));
    }

    private String unlockSeat(String openId) {
        for (Lock lock : new ArrayList<>(locks.values())) {
            if (lock.openId.equals(openId)) {
                release(lock);
                return ok(null);
            }
        }
        return error("400008", "没有锁定的座位");
    }

    /** An unpaid order on the user's lock, to be paid over the channel PAYMENT. */
    private String orderAdd(JSONObject p, String openId) {
        Lock lock = locks.get(p.getString("PRETEND_ORDER_ID"));
        if (lock == null || !lock.openId.equals(openId)) {
            return error("400009", "订单已过期，请重新购买");
        } else if (!"ALIPAY".equals(p.getString("PAYMENT")) && !"WXPAY".equals(p.getString("PAYMENT"))) {
            return error("400010", "请选择支付方式");
        }
        Order order = lock.orderNo == null ? new Order() : orders.get(lock.orderNo);
        if (lock.orderNo == null) {
            order.orderNo = "D" + String.format("%08d", nextNo++);
            order.lock = lock;
            lock.orderNo = order.orderNo;
            orders.put(order.orderNo, order);
        }
        order.payment = p.getString("PAYMENT");
        return ok(body("ORDER_NO", order.orderNo, "PAYMENT", order.payment,
                "PAYMENT_STR", "out_trade_no=" + order.orderNo + "&total_amount=" + order.lock.payPrice + "&channel=" + order.payment));
    }

    /** The state of the user's order. */
    private String payDetail(JSONObject p, String openId) {
        Order order = orders.get(p.getString("ORDER_NO"));
        if (order == null || !order.lock.openId.equals(openId)) {
            return error("400013", "订单不存在");
        }
        return ok(body("ORDER_NO", order.orderNo, "PAY_STATE", order.state, "PAY_PRICE", order.lock.payPrice,
                "ROUTE_TYPE", order.lock.plan.route.routeType));
    }

    /** Frees the seats of the lock and any unpaid order on it. */
    private void release(Lock lock) {
        locks.remove(lock.pretendOrderId);
        for (String day : lock.days) {
            lock.plan.taken.get(day).removeAll(lock.seats);
        }
    }

    /** Releases the locks whose time is over. */
    private void expire() {
        for (Lock lock : new ArrayList<>(locks.values())) {
            if (lock.overAt <= System.currentTimeMillis()) {
                release(lock);
            }
        }
    }

    /** Seats of the plan free on every one of the days. */
    int free(Plan plan, List<String> days) {
        int free = plan.seats;
        for (String day : days) {
            free = Math.min(free, plan.seats - plan.taken.getOrDefault(day, new ArrayList<>()).size());
        }
        return free;
    }

    /** The days a ticket of the type bought for the date covers: the date, its week's workdays, its month's. */
    static List<String> days(String date, int type) {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return null;
        }
        List<String> days = new ArrayList<>();
        if (type == 1) {
            days.add(day.toString());
        } else if (type == 2 || type == 3) {
            LocalDate d = type == 2 ? day.with(DayOfWeek.MONDAY) : day.withDayOfMonth(1);
            for (; type == 2 ? d.getDayOfWeek() != DayOfWeek.SATURDAY : d.getMonth() == day.getMonth(); d = d.plusDays(1)) {
                if (d.getDayOfWeek().getValue() <= 5) {
                    days.add(d.toString());
                }
            }
        }
        return days;
    }

    static JSONObject body(Object... pairs) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    static String ok(JSONObject body) {
        JSONObject reply = body("RSPCD", "000000", "RSPMSG", "成功");
        reply.put("BODY", body);
        return reply.toJSONString();
    }

    static String error(String code, String message) {
        return body("RSPCD", code, "RSPMSG", message).toJSONString();
    }

    static final ZoneId ZONE = ZoneId.of("GMT+08:00");

    /** A test's own call, as the bus's scanner: today's day of the ticket is checked, 2 by its code, 3 by face. */
    public synchronized void check(long ticketId, int state) {
        Ticket ticket = tickets.get(ticketId);
        ticket.forward.put(LocalDate.now(ZONE).toString(), state);
        ticket.verified.put(LocalDate.now(ZONE).toString(), System.currentTimeMillis());
    }

    /** A test's own call, as the operator: the departure does not leave on the day. */
    public synchronized void cancelDeparture(int planId, String day, String reason) {
        plans.get(planId).cancelled.put(day, reason);
    }

    private String ticket(String path, JSONObject p, String openId) {
        if (path.equals("refund")) {
            return refund(p.getJSONArray("TICKET_TYPE_ID").toJavaList(Long.class), openId);
        }
        Ticket ticket = null;
        long id = p.getLongValue(p.containsKey("TICKET_ID") ? "TICKET_ID" : "TICKET_TYPE_ID");
        for (Ticket t : tickets.values()) {
            ticket = t.ticketNo.equals(p.getString("TICKET_NO")) || t.id == id ? t : ticket;
        }
        if (ticket == null || !ticket.openId.equals(openId)) {
            return error("400009", "车票不存在");
        }
        String today = LocalDate.now(ZONE).toString();
        switch (path) {
            case "detail": return ticketDetail(ticket, p.getLongValue("DEPART_TIME"));
            case "user/ticket_destroy":
                if (!ticket.lock.days.contains(today) || forward(ticket, today) != 1) {
                    return error("400012", "今日没有待验的车票");
                }
                ticket.forward.put(today, 0);
                ticket.verified.put(today, System.currentTimeMillis());
                return ok(null);
            case "noDepartReason":
                for (String day : ticket.lock.days) {
                    if (forward(ticket, day) == 6) {
                        return ok(body("REASON", ticket.lock.plan.cancelled.get(day)));
                    }
                }
                return error("400013", "班次正常发车");
            case "evaluate":
                int star = p.getIntValue("STAR");
                if (star < 1 || star > 5) {
                    return error("400014", "请选择1到5星");
                }
                ticket.star = star;
                return ok(null);
            default: return error("400404", "未知请求");
        }
    }

    /** The ticket on the day of departTime, or when 0 on its first day from today (its last when all are past). */
    private String ticketDetail(Ticket ticket, long departTime) {
        List<String> days = ticket.lock.days;
        String day = days.get(days.size() - 1);
        for (int i = days.size() - 1; i >= 0; i--) {
            day = days.get(i).compareTo(LocalDate.now(ZONE).toString()) >= 0 ? days.get(i) : day;
        }
        if (departTime != 0) {
            day = Instant.ofEpochMilli(departTime).atZone(ZONE).toLocalDate().toString();
            if (!days.contains(day)) {
                return error("400015", "该日没有车票");
            }
        }
        Plan plan = ticket.lock.plan;
        List<String> names = plan.route.stations.get(plan.direction);
        List<Long> between = new ArrayList<>();
        for (String d : days) {
            between.add(departure(plan, d));
        }
        return ok(body("ROUTE_NAME", plan.route.name, "ROUTE_ID", plan.route.id, "DIRECTION", plan.direction,
                "TICKET_DATE_TYPE", ticket.lock.type, "TICKET_TYPE_ID", ticket.id, "TICKET_ID", ticket.id,
                "TICKET_NO", ticket.ticketNo, "SEAT_NO", ticket.seat, "START_STATION_NAME", names.get(0),
                "END_STATION_NAME", names.get(names.size() - 1), "DEPART_TIME", departure(plan, day),
                "DEPART_TIME_HHMM", plan.time, "EXPIRE_TIME", between.get(between.size() - 1),
                "VERIFY_TIME", ticket.verified.getOrDefault(day, 0L), "BETWEEN_DAYS_LONG", between,
                "QR_CODE", ticket.ticketNo + "|" + day + "|" + System.currentTimeMillis() / 60000,
                "TICKET_FORWARD_STATE", forward(ticket, day), "IS_REFUND", refundable(ticket) ? 1 : 0,
                "IS_EVALUATE", ticket.star > 0 ? 1 : 0, "BRUSH_FACE_STATE", 0));
    }

    private String refund(List<Long> ids, String openId) {
        for (Long id : ids) {
            Ticket ticket = tickets.get(id);
            if (ticket == null || !ticket.openId.equals(openId) || !refundable(ticket)) {
                return error("400010", "车票已使用或已过期，不能退票");
            }
        }
        for (Long id : ids) {
            Ticket ticket = tickets.get(id);
            for (String day : ticket.lock.days) {
                ticket.forward.put(day, 5);
                ticket.lock.plan.taken.get(day).remove(ticket.seat);
            }
        }
        return ok(null);
    }

    /** Refundable while every day is still to come and unchecked. */
    private boolean refundable(Ticket ticket) {
        for (String day : ticket.lock.days) {
            if (forward(ticket, day) != 1) {
                return false;
            }
        }
        return true;
    }

    private int forward(Ticket ticket, String day) {
        if (ticket.forward.containsKey(day)) {
            return ticket.forward.get(day);
        } else if (ticket.lock.plan.cancelled.containsKey(day)) {
            return 6;
        }
        return day.compareTo(LocalDate.now(ZONE).toString()) < 0 ? 4 : 1;
    }

    /** The day's departure, ms. */
    static long departure(Plan plan, String day) {
        return LocalDate.parse(day).atTime(LocalTime.parse(plan.time)).atZone(ZONE).toInstant().toEpochMilli();
    }
}
