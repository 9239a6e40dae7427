/* Stand-in for the card back end's IAppService (network.IAppService.executeService): keeps cities,
 * users, cards, collected cards, fill places, questions and orders in memory and computes each reply
 * from the request and that state.
 *
 * The business code is blank, so the operation is found from the JSON keys sent (IMEI, CALLTIME and
 * SIGN aside). Where callers send the same key set:
 * - PRIPARAM: it decrypts with the private key -> T-key; otherwise (or no PRIPARAM) -> public key.
 * - CITYNO (amounts / one-key test / record commands): the amount list LIMITINFO of that city.
 * - CITYNO,USERID: the app's org.json keeps keys in the order they were put; IMEI before CITYNO
 *   (CollectActivity, AirRechargeCardNoFill, GetYuePiaoInfo) -> collected cards, CITYNO before IMEI
 *   (FillPlaceActivity) -> fill places.
 * - CARDNO,CITYNO,USERID: CARDNO before USERID (CollectActivity.deleteCollect) -> delete the collected
 *   card; otherwise -> the card's data by number, and when USERID comes first (ChipRecharge,
 *   AirRechargeCardNoFill, GetYuePiaoInfo) the card is also collected if it is not yet.
 * - ORDERNO,THIRDORDERNO,USERID: THIRDORDERNO blank -> cancel; a new one -> confirm it (kept on the
 *   order); the one the order already has -> payment poll.
 * - ISPAGE "1" -> orders paged; ISPAGE "0" -> the cards that have orders.
 * - CARDNO,CITYNO,ORDERMONEY (CMONEY when the card was read): may the purse take that sum.
 * - ORDERTYPE,PAYTYPE,POUNDAGE among others: a new order.
 * - The card steps hand out the APDUs of the stand-in card (TransitCard) and read its answers, which come
 *   back in INAPDU's one array: proofread (CITYNO,UID) -> the read commands; CITYNO,INAPDU -> the card
 *   read from its answers; with USERID, UID, IS_FLAG -> the same with its yearly check. Purse, monthly
 *   and yearly writes go in steps (STEP 0, 1, ...): each reply's OUTAPDU holds the next commands, the
 *   last packet has LASTAPDU "01", and the request after it (ISLAST "1") completes the order.
 * Order states kept: "0" unpaid, "1" paid not yet written, "2" written, "5" cancelled, "8" refund asked.
 * The seniors' card yearly check (its order, insurance and face requests) is answered by YearlyService.
 * An order is paid only when the payment stand-in reports its third-party order number paid
 * (ThirdPaymentService.paidNotice). Sums in requests are cents, in replies yuan. */
package com.tordevia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevia.tangshan.network.IAppService;
import com.torvivo.thirdpayment.ThirdPaymentService;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;

public class CardService implements IAppService {

    static class Card {
        String cardNo, cityNo, cmType, monthMoney, mtsDate, mteDate, ycDate;
        int balance, monthBalance, totalBalance; // cents / rides

        Card(String cardNo, String cmType, int balance, String monthMoney, String mtsDate, String mteDate,
             String ycDate, int monthBalance, int totalBalance) {
            this.cardNo = cardNo;
            this.cityNo = CITY;
            this.cmType = cmType;
            this.balance = balance;
            this.monthMoney = monthMoney;
            this.mtsDate = mtsDate;
            this.mteDate = mteDate;
            this.ycDate = ycDate;
            this.monthBalance = monthBalance;
            this.totalBalance = totalBalance;
        }
    }

    static class Order {
        String orderNo, userId, cardNo, cityNo = CITY, orderType, state, money, poundage = "0.00",
                orderTime, payTime = "", finishTime = "", supplyTime = "", payType = "1", supplyType = "0",
                thirdOrderNo = "", sDate = "", eDate = "", monthMoneyType = "", serNo = "";

        Order(String orderNo, String userId, String cardNo, String orderType, String state, String money,
              String orderTime, String thirdOrderNo) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.cardNo = cardNo;
            this.orderType = orderType;
            this.state = state;
            this.money = money;
            this.orderTime = orderTime;
            this.thirdOrderNo = thirdOrderNo;
            if (!"0".equals(state) && !"5".equals(state)) {
                payTime = orderTime;
            }
            if ("2".equals(state)) {
                finishTime = orderTime;
                supplyTime = orderTime;
            }
        }
    }

    public static final String CITY = "1302";
    public static final String USER = "10001";
    /** Most cents a purse may hold, and most unpaid orders a user may have open. */
    static final int PURSE_LIMIT = 100000, OPEN_ORDERS = 3;

    private final KeyPair keys;
    final Map<String, String[]> cities = new LinkedHashMap<>(); // CITYNO -> CNAME, SCITYCODE, CPINYIN, LIMITINFO
    final Map<String, String> terminals = new LinkedHashMap<>(); // USERID -> TEMINALID
    final Map<String, String> testFlags = new LinkedHashMap<>(); // USERID -> TESTOVERFLAG
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, Map<String, String>> collected = new LinkedHashMap<>(); // USERID -> CARDNO -> NICKNAME
    final List<String[]> places = new ArrayList<>(); // EQUIPMENTNO, ELOCAL, EQUIPSTATE, EJD, EWD, EADDRESS
    final List<String[]> questions = new ArrayList<>(); // QURSTIONSTR, ANSWERSTR, INSTIME, UUID
    final Map<String, Order> orders = new LinkedHashMap<>();
    public final YearlyService yearly = new YearlyService(this);
    private int nextNo = 1;

    public CardService(KeyPair keys) {
        this.keys = keys;
        ThirdPaymentService.paidNotice = this::paid;
        cities.put(CITY, new String[]{"唐山", "063000", "tangshan", "20,30,50,100"});
        cards.put("3100130200000001", new Card("3100130200000001", "01", 2350, "", "", "", "20261231", 0, 0));
        cards.put("3100130200000002", new Card("3100130200000002", "02", 500, "30#50#80", "202501", "202512", "20261231", 40, 120));
        cards.put("3100130200000003", new Card("3100130200000003", "03", 10000, "20#40", "202503", "202602", "20251130", 12, 60));
        cards.put("3100130200000000004", new Card("3100130200000000004", "02", 800, "30#50#80", "202601", "202612", "20271231", 30, 90));
        cards.put("3100130200000005", new Card("3100130200000005", "03", 3000, "", "", "", "20261130", 0, 0));
        cards.put("3100130200000006", new Card("3100130200000006", "03", 1500, "", "", "", "20261130", 0, 0));
        collected.put(USER, new LinkedHashMap<>());
        collected.get(USER).put("3100130200000001", "我的卡");
        places.add(new String[]{"TS0001", "新华道站", "1", "118.180193", "39.630867", "唐山市路北区新华道100号"});
        places.add(new String[]{"TS0002", "火车站", "1", "118.143200", "39.623600", "唐山市路南区站前路1号"});
        places.add(new String[]{"TS0003", "凤凰山公园", "0", "118.188500", "39.641900", "唐山市路北区凤凰山公园东门"});
        questions.add(new String[]{"如何给卡充值？", "在首页选择空中充值，贴卡后选择金额并支付。", "20250101120000", "q1"});
        questions.add(new String[]{"付款后没有写卡怎么办？", "到任一补登网点贴卡即可写入。", "20250102120000", "q2"});
        questions.add(new String[]{"月票如何补登？", "在月票补登中输入卡号，支付后到补登网点写卡。", "20250103120000", "q3"});
        addOrder(new Order("2025010100000001", USER, "3100130200000001", "1", "2", "50.00", "20250101093000", "T20250101000001"));
        addOrder(new Order("2025010200000002", USER, "3100130200000001", "2", "1", "30.00", "20250102093000", "T20250102000002"));
        addOrder(new Order("2025010300000003", USER, "3100130200000002", "1", "0", "80.00", "20250103093000", ""));
        addOrder(new Order("2025010400000004", USER, "3100130200000002", "1", "0", "50.00", "20250104093000", "T20250104000004"));
        addOrder(new Order("2025010500000005", USER, "3100130200000001", "2", "5", "20.00", "20250105093000", ""));
        addOrder(new Order("2025010600000006", USER, "3100130200000003", "3", "1", "0.00", "20250106093000", "T20250106000006"));
        for (int i = 7; i <= 18; i++) {
            addOrder(new Order(String.format("202502%02d000000%02d", i, i), USER, "3100130200000001", "1", "2",
                    "20.00", String.format("202502%02d093000", i), String.format("T202502%02d0000%02d", i, i)));
        }
    }

    void addOrder(Order order) {
        orders.put(order.orderNo, order);
    }

    /** A test's own call: the order was paid earlier (the app's payments go through the payment stand-in). */
    public void pay(String orderNo) {
        Order order = orders.get(orderNo);
        order.state = "1";
        order.payTime = now();
    }

    /** The payer's notice: the unpaid order with that third-party order number is paid. */
    private synchronized void paid(String thirdOrderNo) {
        for (Order order : orders.values()) {
            if ("0".equals(order.state) && order.thirdOrderNo.equals(thirdOrderNo)) {
                order.state = "1";
                order.payTime = now();
            }
        }
    }

    @Override
    public String executeService(String code, String str) {
        if (str == null || str.length() < 32) {
            return error("9991", "请求格式错误").toString();
        }
        String json = str.substring(0, str.length() - 32);
        if (!md5(URLEncoder.encode(json, StandardCharsets.UTF_8)).equalsIgnoreCase(str.substring(str.length() - 32))) {
            return error("9991", "请求校验失败").toString();
        }
        JsonObject req;
        try {
            req = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("9991", "请求格式错误").toString();
        }
        List<String> order = new ArrayList<>(req.keySet());
        TreeSet<String> keys = new TreeSet<>(order);
        keys.removeAll(Arrays.asList("IMEI", "CALLTIME", "SIGN"));
        synchronized (this) {
            return handle(String.join(",", keys), order, req).toString();
        }
    }

    private JsonObject handle(String keys, List<String> order, JsonObject req) {
        switch (keys) {
            case "":
            case "PRIPARAM":
                return handshake(req);
            case "PHONEMODEL,USERID":
                return login(req);
            case "ISOK,PHONEMODEL,USERID":
                return testResult(req);
            case "ISIOS":
                return cities();
            case "CITYNO":
                return amounts(req);
            case "CITYNO,UID":
                return proofread();
            case "CITYNO,INAPDU":
                return readCard(req, false);
            case "CITYNO,INAPDU,IS_FLAG,UID,USERID":
                return readCard(req, true);
            case "CARDNO,CMONEY,INAPDU,ISLAST,ORDERMONEY,ORDERNO,STEP,TEMINALID,USERID":
            case "CARDNO,CMONEY,INAPDU,ISLAST,ORDERMONEY,ORDERNO,SERNO,STEP,TEMINALID,USERID":
                return writePurse(req);
            case "CARDNO,CITYNO,EDATE,INAPDU,ISLAST,MONTHTYPE,MTEDATE,MTSDATE,ORDERMONEY,ORDERNO,SDATE,STEP,TEMINALID,USERID,YCDATE":
                return writeMonths(req);
            case ",CARDNO,CITYNO,CYEARCHECK,INAPDU,ISLAST,ORDERNO,STEP":
                return writeYearly(req);
            case "CITYNO,USERID":
                return order.indexOf("IMEI") < order.indexOf("CITYNO") ? collectedCards(req) : fillPlaces(req);
            case "CARDNO,CITYNO,USERID":
                if (order.indexOf("CARDNO") < order.indexOf("USERID")) {
                    return uncollect(req);
                }
                return cardInfo(req, order.indexOf("USERID") == 0);
            case "CARDNO,CITYNO,NICKNAME,USERID":
                return rename(req);
            case "ENDTIME,ISPAGE,PAGE,PAGESIZE,STARTTIME":
                return questions();
            case "ORDERNO,THIRDORDERNO,USERID":
                return payment(req);
            case "ORDERNO,USERID":
                return payState(req);
            case "CARDNO,CITYNO,ORDERNO,USERID":
                return refund(req);
            case "CITYNO,ENDTIME,ISPAGE,ORDERNO,ORDERTYPE,PAGE,PAGESIZE,SEARCHTYPE,STARTTIME,USERID":
            case "CARDNO,CITYNO,ENDTIME,ISPAGE,ORDERTYPE,PAGE,PAGESIZE,SEARCHTYPE,STARTTIME,USERID":
            case "CITYNO,ENDTIME,ISPAGE,ORDERTYPE,PAGE,PAGESIZE,SEARCHTYPE,STARTTIME,USERID":
                return "0".equals(get(req, "ISPAGE")) ? cardsWithOrders(req) : orderPage(req);
            case "ORDERNOS,USERID":
                return pollOrders(req);
            case ",CARDNO,CITYNO,CMTYPE,EDATE,ONAME,ORDERTYPE,SAFECODE,TEMINALID,UID,USERID,YCDATE,YEARCHECK,YEARCHECKMODE,YEARCHECKVALUE":
                return yearly.order(req);
            case ",ORDERNO,USERID":
                return yearly.insured(req);
            case ",ONAME,ORDERNO,USERID":
                return yearly.face(req);
            case "CARDNO,CITYNO,ORDERMONEY":
            case "CARDNO,CITYNO,CMONEY,ORDERMONEY":
                return mayRecharge(req);
            case "CARDNO,CITYNO,EDATE,MMONEY,MONTHMONEYTYPE,MTEDATE,MTSDATE,SDATE,YCDATE":
                return mayRechargeMonths(req);
            case "ORDERMONEY,PAYTYPE":
                return poundage(req);
            default: // a new order: the screens send more or fewer fields (CARDTYPE, TEMINALID left out when unset)
                return keys.contains("ORDERTYPE,PAYTYPE,POUNDAGE") ? newOrder(req) : error("9999", "未知请求");
        }
    }

    private JsonObject handshake(JsonObject req) {
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(get(req, "PRIPARAM"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            JsonObject reply = ok("获取公钥成功");
            reply.addProperty("PUBKEY", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            return reply;
        }
        if (!(plain.startsWith("!!02") || plain.startsWith("!!04")) || !plain.endsWith("@@")) {
            return error("9992", "密钥参数错误");
        }
        try {
            String tkey = md5(plain + System.nanoTime()).substring(0, 16).toUpperCase();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate()); // private-key encryption: PKCS#1 type 1
            JsonObject reply = ok("获取密钥成功");
            reply.addProperty("TKEY", Base64.getEncoder().encodeToString(
                    cipher.doFinal(("XX" + tkey + "YY").getBytes(StandardCharsets.UTF_8))));
            return reply;
        } catch (Exception e) {
            return error("9992", e.toString());
        }
    }

    private JsonObject login(JsonObject req) {
        String userId = get(req, "USERID");
        if (userId.isEmpty()) {
            return error("9101", "用户不存在");
        }
        if (!terminals.containsKey(userId)) {
            terminals.put(userId, String.format("TM%08d", terminals.size() + 1));
        }
        JsonObject reply = ok("登录成功");
        reply.addProperty("USERID", userId);
        reply.addProperty("TEMINALID", terminals.get(userId));
        reply.addProperty("TESTOVERFLAG", testFlags.getOrDefault(userId, "2"));
        reply.addProperty("SIGN", sign());
        return reply;
    }

    private JsonObject testResult(JsonObject req) {
        testFlags.put(get(req, "USERID"), "1".equals(get(req, "ISOK")) ? "1" : "0");
        return ok("提交成功");
    }

    private JsonObject cities() {
        JsonObject reply = ok("查询成功");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> city : cities.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("CITYNO", city.getKey());
            item.addProperty("SCITYCODE", city.getValue()[1]);
            item.addProperty("CNAME", city.getValue()[0]);
            item.addProperty("CPINYIN", city.getValue()[2]);
            item.addProperty("CCAPITAL", city.getValue()[2].substring(0, 1).toUpperCase());
            item.addProperty("RECHARGETYPE", "1,2,3");
            item.addProperty("PAYMENT", "1,3,4");
            item.addProperty("ISCITYS", "1");
            list.add(item);
        }
        reply.addProperty("COUNT", String.valueOf(list.size()));
        reply.add("CITYS", list);
        return reply;
    }

    private JsonObject amounts(JsonObject req) {
        String[] city = cities.get(get(req, "CITYNO"));
        if (city == null) {
            return error("9102", "城市不支持");
        }
        JsonObject reply = ok("查询成功");
        reply.addProperty("LIMITINFO", city[3]);
        // the one-key test and the card-record commands share this request
        JsonArray apdus = new JsonArray();
        String[][] steps = {{SELECT, "3"}, {READ_NO, "1"}, {BALANCE, "2"}};
        for (String[] step : steps) {
            JsonObject apdu = new JsonObject();
            apdu.addProperty("APDU", step[0]);
            apdu.addProperty("ISHEX", "1");
            apdu.addProperty("STEP", step[1]);
            apdu.addProperty("APDU_TYPE", "1");
            apdus.add(apdu);
        }
        reply.add("APDUS", apdus);
        StringBuilder records = new StringBuilder(SELECT);
        for (int i = 1; i <= 10; i++) {
            records.append(String.format(",00B2%02XC417", i));
        }
        JsonObject union = new JsonObject();
        union.addProperty("APDUSXF", SELECT + "," + BALANCE);
        union.addProperty("APDUSXYY", "9000,9000");
        union.addProperty("TIME", "3000");
        union.addProperty("TIMEOVERAPDUSXF", SELECT);
        union.addProperty("APDUS", records.toString());
        union.addProperty("TNUM", "0,4");
        union.addProperty("TMONEY", "10,18");
        union.addProperty("TTYPE", "18,20");
        union.addProperty("TTER", "20,32");
        union.addProperty("TTIME", "32,46");
        JsonArray unions = new JsonArray();
        unions.add(union);
        reply.add("UNION", unions);
        return reply;
    }

    static final String SELECT = "00A4040008" + TransitCard.AID, READ_NO = "00B095000A", BALANCE = "805C000204",
            READ_ISSUER = "00B095000F", READ_MONTHS = "00B096000A";

    private static JsonObject packet(String last, String... commands) {
        JsonArray list = new JsonArray();
        for (String command : commands) {
            JsonObject apdu = new JsonObject();
            apdu.addProperty("APDUDATA", command);
            apdu.addProperty("DATAFLAG", command.startsWith("00A4") ? "00" : "01");
            apdu.addProperty("ENCFLAG", "00");
            apdu.addProperty("RETSW", "9000");
            list.add(apdu);
        }
        JsonObject out = new JsonObject();
        out.addProperty("LASTAPDU", last);
        out.add("APDU", list);
        return out;
    }

    private JsonObject proofread() {
        JsonObject reply = ok("校卡成功");
        reply.add("OUTAPDU", packet("01", SELECT, READ_ISSUER, BALANCE, READ_MONTHS));
        return reply;
    }

    /** The card's answers sent back (INAPDU's one array): command -> answer data, those answered 9000. */
    private static Map<String, String> answers(JsonObject req) {
        Map<String, String> answers = new LinkedHashMap<>();
        JsonElement in = req.get("INAPDU");
        if (in != null && in.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : in.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    for (JsonElement item : entry.getValue().getAsJsonArray()) {
                        JsonObject apdu = item.getAsJsonObject();
                        if ("9000".equals(get(apdu, "APDUSW"))) {
                            answers.put(get(apdu, "APDUDATA"), get(apdu, "RETDATA"));
                        }
                    }
                }
            }
        }
        return answers;
    }

    private JsonObject readCard(JsonObject req, boolean yearly) {
        Map<String, String> answers = answers(req);
        String issuer = answers.getOrDefault(READ_ISSUER, ""), balance = answers.get(BALANCE),
                months = answers.getOrDefault(READ_MONTHS, "");
        if (issuer.length() != 30 || balance == null || months.length() != 20) {
            return error("9201", "读卡数据不完整");
        }
        Card account = cards.get(issuer.substring(0, 20).replaceFirst("^0+", ""));
        if (account == null || !account.cityNo.equals(get(req, "CITYNO"))) {
            return error("9104", "卡号不存在");
        }
        Card card = new Card(account.cardNo, issuer.substring(20, 22), Integer.parseInt(balance, 16),
                account.monthMoney, months.startsWith("000000") ? "" : months.substring(0, 6),
                months.startsWith("000000") ? "" : months.substring(6, 12), issuer.substring(22),
                Integer.parseInt(months.substring(12, 16), 16), Integer.parseInt(months.substring(16), 16));
        JsonObject reply = cardReply(card);
        if (yearly) {
            this.yearly.describeCard(reply, card);
        }
        return reply;
    }

    /** The seniors' card, whose yearly check is written onto the card. */
    static final String YEARLY_TYPE = "03";

    /** The order that a write step names, if it may be written onto that card; else the refusal. */
    private Object writable(JsonObject req, String orderType) {
        Order order = orders.get(get(req, "ORDERNO"));
        if (order == null || (req.has("USERID") && !order.userId.equals(get(req, "USERID")))
                || !orderType.contains(order.orderType)) {
            return error("9105", "订单不存在");
        }
        if (!order.cardNo.equals(get(req, "CARDNO"))) {
            return error("9202", "订单中的卡号与卡片不符");
        }
        if (!"1".equals(order.state)) {
            return error("9703", "0".equals(order.state) ? "订单未支付" : "订单不能写卡");
        }
        return order;
    }

    private static JsonObject step(String msg, String step, JsonObject out) {
        JsonObject reply = ok(msg);
        reply.addProperty("STEP", step);
        reply.addProperty("SIGN", sign());
        reply.add("OUTAPDU", out);
        return reply;
    }

    /** Purse load: select + initialize for load; credit for load; done. */
    private JsonObject writePurse(JsonObject req) {
        Object found = writable(req, "12");
        if (found instanceof JsonObject) {
            return (JsonObject) found;
        }
        Order order = (Order) found;
        int amount = new java.math.BigDecimal(order.money).movePointRight(2).intValue();
        String step = get(req, "STEP");
        JsonObject reply;
        if ("0".equals(step)) {
            int before = Integer.parseInt(get(req, "CMONEY"));
            order.serNo = String.format("%012d", nextNo++);
            reply = step("写卡指令", "1", packet("00", SELECT, String.format("805000020B01%08X%s10", amount,
                    String.format("%12s", terminals.getOrDefault(order.userId, "").replaceAll("\\D", "")).replace(' ', '0'))));
            reply.addProperty("QMONEY", String.valueOf(before));
            reply.addProperty("HMONEY", String.valueOf(before + amount));
        } else if (!order.serNo.equals(get(req, "SERNO"))) {
            return error("9203", "流水号不符");
        } else if ("1".equals(step)) {
            String init = answers(req).entrySet().stream().filter(e -> e.getKey().startsWith("8050"))
                    .map(Map.Entry::getValue).findFirst().orElse("");
            if (init.length() < 8) {
                return error("9204", "圈存初始化失败");
            }
            reply = step("写卡指令", "2", packet("01", "805200000B" + now() + init.substring(8, 16) + "04"));
        } else if (answers(req).keySet().stream().anyMatch(k -> k.startsWith("8052"))) {
            order.state = "2";
            order.finishTime = order.supplyTime = now();
            cards.get(order.cardNo).balance += amount;
            reply = step("充值成功", "-1", packet("", new String[0]));
        } else {
            return error("9205", "圈存失败");
        }
        reply.addProperty("SERNO", order.serNo);
        return reply;
    }

    /** Monthly ticket: select + update the monthly file with the order's months; done. */
    private JsonObject writeMonths(JsonObject req) {
        Object found = writable(req, "12");
        if (found instanceof JsonObject) {
            return (JsonObject) found;
        }
        Order order = (Order) found;
        String from = order.sDate.isEmpty() ? get(req, "SDATE") : order.sDate;
        String to = order.eDate.isEmpty() ? get(req, "EDATE") : order.eDate;
        if (!from.matches("\\d{6}.*") || !to.matches("\\d{6}.*")) {
            return error("9206", "月票月份错误");
        }
        String update = "00D6960006" + from.substring(0, 6) + to.substring(0, 6);
        if ("0".equals(get(req, "STEP"))) {
            return step("写卡指令", "1", packet("01", SELECT, update));
        }
        if (!answers(req).containsKey(update)) {
            return error("9205", "写卡失败");
        }
        order.state = "2";
        order.finishTime = order.supplyTime = now();
        cards.get(order.cardNo).mtsDate = from.substring(0, 6);
        cards.get(order.cardNo).mteDate = to.substring(0, 6);
        return step("充值成功", "-1", packet("", new String[0]));
    }

    /** Yearly check: select + update the card's yearly-check date to a year on; done. */
    private JsonObject writeYearly(JsonObject req) {
        Object found = writable(req, "3");
        if (found instanceof JsonObject) {
            return (JsonObject) found;
        }
        Order order = (Order) found;
        String date = get(req, "CYEARCHECK");
        if (!date.matches("\\d{8}")) {
            return error("9206", "年检日期错误");
        }
        String next = (Integer.parseInt(date.substring(0, 4)) + 1) + date.substring(4);
        String update = "00D6950B04" + next;
        JsonObject reply;
        if ("0".equals(get(req, "STEP"))) {
            reply = step("写卡指令", "1", packet("01", SELECT, update));
        } else if (answers(req).containsKey(update)) {
            order.state = "2";
            order.finishTime = order.supplyTime = now();
            cards.get(order.cardNo).ycDate = next;
            reply = step("年检成功", "-1", packet("", new String[0]));
        } else {
            return error("9205", "写卡失败");
        }
        reply.addProperty("NEXTCHECKYEARDATE", next);
        reply.addProperty("YCDATE", next);
        return reply;
    }

    private Map<String, String> collection(JsonObject req) {
        return collected.computeIfAbsent(get(req, "USERID"), k -> new LinkedHashMap<>());
    }

    private JsonObject collectedCards(JsonObject req) {
        Map<String, String> mine = collection(req);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> card : mine.entrySet()) {
            if (get(req, "CITYNO").equals(cards.get(card.getKey()).cityNo)) {
                list.add(cardItem(card.getKey(), card.getValue()));
            }
        }
        JsonObject reply = list.size() == 0 ? error("9100", "没有收藏的卡") : ok("查询成功");
        reply.addProperty("CARDAllCOUNT", String.valueOf(list.size()));
        reply.add("CARDS", list);
        return reply;
    }

    private JsonObject fillPlaces(JsonObject req) {
        JsonArray list = new JsonArray();
        if (cities.containsKey(get(req, "CITYNO"))) {
            for (String[] place : places) {
                JsonObject item = new JsonObject();
                item.addProperty("EQUIPMENTNO", place[0]);
                item.addProperty("ELOCAL", place[1]);
                item.addProperty("EQUIPSTATE", place[2]);
                item.addProperty("EJD", place[3]);
                item.addProperty("EWD", place[4]);
                item.addProperty("EADDRESS", place[5]);
                list.add(item);
            }
        }
        JsonObject reply = ok("查询成功");
        reply.addProperty("COUNT", String.valueOf(list.size()));
        reply.add("NOTICE", list);
        return reply;
    }

    private JsonObject uncollect(JsonObject req) {
        if (collection(req).remove(get(req, "CARDNO")) == null) {
            return error("9103", "该卡未收藏");
        }
        return ok("删除成功");
    }

    private JsonObject cardInfo(JsonObject req, boolean collect) {
        Card card = cards.get(get(req, "CARDNO"));
        if (card == null || !card.cityNo.equals(get(req, "CITYNO"))) {
            return error("9104", "卡号不存在");
        }
        if (collect) {
            collection(req).putIfAbsent(card.cardNo, "");
        }
        JsonObject reply = cardReply(card);
        yearly.describeCard(reply, card);
        return reply;
    }

    private static JsonObject cardReply(Card card) {
        JsonObject reply = ok("查询成功");
        reply.addProperty("CARDNO", card.cardNo);
        reply.addProperty("CITYNO", card.cityNo);
        reply.addProperty("CMTYPE", card.cmType);
        reply.addProperty("WMONEY", String.valueOf(card.balance));
        reply.addProperty("MONEYALLOW", "1");
        reply.addProperty("MONTHALLOW", card.monthMoney.isEmpty() ? "0" : "1");
        reply.addProperty("MONTHMONEY", card.monthMoney);
        reply.addProperty("MTSDATE", card.mtsDate);
        reply.addProperty("MTEDATE", card.mteDate);
        reply.addProperty("MTMONTHBALANCE", String.valueOf(card.monthBalance));
        reply.addProperty("MTTOTALBALANCE", String.valueOf(card.totalBalance));
        reply.addProperty("YCDATE", card.ycDate);
        return reply;
    }

    private JsonObject rename(JsonObject req) {
        Map<String, String> mine = collection(req);
        if (!mine.containsKey(get(req, "CARDNO"))) {
            return error("9103", "该卡未收藏");
        }
        mine.put(get(req, "CARDNO"), get(req, "NICKNAME"));
        return ok("修改成功");
    }

    private JsonObject questions() {
        JsonArray list = new JsonArray();
        for (String[] q : questions) {
            JsonObject item = new JsonObject();
            item.addProperty("QURSTIONSTR", q[0]);
            item.addProperty("ANSWERSTR", q[1]);
            item.addProperty("INSTIME", q[2]);
            item.addProperty("UUID", q[3]);
            list.add(item);
        }
        JsonObject reply = ok("查询成功");
        reply.addProperty("AllCOUNT", String.valueOf(list.size()));
        reply.addProperty("COUNT", String.valueOf(list.size()));
        reply.add("ANSWERS", list);
        return reply;
    }

    private Order own(JsonObject req) {
        Order order = orders.get(get(req, "ORDERNO"));
        return order != null && order.userId.equals(get(req, "USERID")) ? order : null;
    }

    private JsonObject payment(JsonObject req) {
        Order order = own(req);
        if (order == null) {
            return error("9105", "订单不存在");
        }
        String third = get(req, "THIRDORDERNO");
        String paid = "0".equals(order.state) ? "0" : "1";
        if (third.isEmpty()) { // cancel
            if (!"0".equals(order.state)) {
                JsonObject reply = error("9106", "订单不可取消");
                reply.addProperty("PAYISOK", "5".equals(order.state) ? "2" : "1");
                return reply;
            }
            order.state = "5";
            return ok("订单已取消");
        }
        if ("5".equals(order.state)) {
            return error("9107", "订单已取消");
        }
        if (!third.equals(order.thirdOrderNo)) { // confirm the payer's order number
            order.thirdOrderNo = third;
            JsonObject reply = ok("确认成功");
            reply.addProperty("PAYISOK", paid);
            return reply;
        }
        JsonObject reply = ok("0".equals(paid) ? "订单未支付" : "支付成功"); // poll
        reply.addProperty("PAYISOK", "0".equals(paid) ? "2" : "1");
        return reply;
    }

    private JsonObject payState(JsonObject req) {
        Order order = own(req);
        if (order == null) {
            return error("9105", "订单不存在");
        }
        JsonObject reply = ok("查询成功");
        reply.addProperty("STATE", "0".equals(order.state) || "5".equals(order.state) ? "0" : "1");
        reply.addProperty("CARDNO", order.cardNo);
        reply.addProperty("PAYTIME", order.payTime);
        reply.addProperty("SIGN", sign());
        return reply;
    }

    private JsonObject refund(JsonObject req) {
        Order order = own(req);
        if (order == null || !order.cardNo.equals(get(req, "CARDNO"))) {
            return error("9105", "订单不存在");
        }
        if (!"1".equals(order.state)) {
            return error("9108", "订单不可退款");
        }
        order.state = "8";
        return ok("退款申请已提交");
    }

    private List<Order> matching(JsonObject req) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId.equals(get(req, "USERID")) && order.cityNo.equals(get(req, "CITYNO"))
                    && (!req.has("CARDNO") || order.cardNo.equals(get(req, "CARDNO")))
                    && (!req.has("ORDERNO") || order.orderNo.equals(get(req, "ORDERNO")))
                    && (get(req, "ORDERTYPE").isEmpty() || order.orderType.equals(get(req, "ORDERTYPE")))) {
                list.add(0, order); // newest first
            }
        }
        return list;
    }

    private JsonObject orderPage(JsonObject req) {
        List<Order> all = matching(req);
        int size = Integer.parseInt(get(req, "PAGESIZE"));
        int from = Math.min(all.size(), (Integer.parseInt(get(req, "PAGE")) - 1) * size);
        List<Order> page = all.subList(from, Math.min(all.size(), from + size));
        JsonArray list = new JsonArray();
        for (Order o : page) {
            JsonObject item = new JsonObject();
            item.addProperty("ORDERNO", o.orderNo);
            item.addProperty("CARDNO", o.cardNo);
            item.addProperty("CITYNO", o.cityNo);
            item.addProperty("ORDERMONEY", o.money);
            item.addProperty("POUNDAGE", o.poundage);
            item.addProperty("ORDERSTATE", o.state);
            item.addProperty("ORDERTYPE", o.orderType);
            item.addProperty("ORDERTIME", o.orderTime);
            item.addProperty("PAYTIME", o.payTime);
            item.addProperty("FINISHTIME", o.finishTime);
            item.addProperty("SUPPLYTIME", o.supplyTime);
            item.addProperty("PAYTYPE", o.payType);
            item.addProperty("SUPPLYTYPE", o.supplyType);
            item.addProperty("THIRDORDERNO", o.thirdOrderNo);
            item.addProperty("SDATE", o.sDate);
            item.addProperty("EDATE", o.eDate);
            item.addProperty("MONTHMONEYTYPE", o.monthMoneyType);
            if ("3".equals(o.orderType)) {
                yearly.describeOrder(item, o);
            }
            list.add(item);
        }
        JsonObject reply = ok(all.isEmpty() ? "订单查询为空" : "查询成功");
        reply.addProperty("ORDERAllCOUNT", String.valueOf(all.size()));
        reply.addProperty("ORDERCOUNT", String.valueOf(list.size()));
        reply.add("ORDER", list);
        return reply;
    }

    private JsonObject cardsWithOrders(JsonObject req) {
        LinkedHashSet<String> cardNos = new LinkedHashSet<>();
        for (Order order : matching(req)) {
            cardNos.add(order.cardNo);
        }
        JsonArray list = new JsonArray();
        for (String cardNo : cardNos) {
            list.add(cardItem(cardNo, collection(req).getOrDefault(cardNo, "")));
        }
        JsonObject reply = ok(cardNos.isEmpty() ? "卡号查询为空" : "查询成功");
        reply.addProperty("CARDAllCOUNT", String.valueOf(list.size()));
        reply.addProperty("CARDCOUNT", String.valueOf(list.size()));
        reply.add("CARDS", list);
        return reply;
    }

    private JsonObject pollOrders(JsonObject req) {
        boolean changed = false;
        for (String orderNo : get(req, "ORDERNOS").split(",")) {
            Order order = orders.get(orderNo);
            if (order == null || !order.userId.equals(get(req, "USERID"))) {
                return error("9105", "订单不存在");
            }
            changed |= !"0".equals(order.state);
        }
        return changed ? ok("订单状态已更新") : error("9109", "订单未支付");
    }

    private JsonObject verified(String refused) {
        JsonObject reply = ok(refused == null ? "可以充值" : refused);
        reply.addProperty("ISOK", refused == null ? "1" : "0");
        return reply;
    }

    private JsonObject mayRecharge(JsonObject req) {
        Card card = cards.get(get(req, "CARDNO"));
        if (card == null || !card.cityNo.equals(get(req, "CITYNO"))) {
            return error("9104", "卡号不存在");
        }
        int sum = cents(get(req, "ORDERMONEY"));
        int balance = req.has("CMONEY") ? cents(get(req, "CMONEY")) : card.balance;
        return verified(sum <= 0 ? "充值金额错误" : balance + sum > PURSE_LIMIT ? "充值后卡内余额超过上限" : null);
    }

    private JsonObject mayRechargeMonths(JsonObject req) {
        Card card = cards.get(get(req, "CARDNO"));
        if (card == null || !card.cityNo.equals(get(req, "CITYNO"))) {
            return error("9104", "卡号不存在");
        }
        String[] bases = card.monthMoney.split("#");
        String from = get(req, "SDATE"), to = get(req, "EDATE");
        int type = get(req, "MONTHMONEYTYPE").matches("\\d+") ? Integer.parseInt(get(req, "MONTHMONEYTYPE")) : -1;
        String refused = card.monthMoney.isEmpty() ? "该卡不是月票卡"
                : !from.matches("\\d{6}") || !to.matches("\\d{6}") || to.compareTo(from) < 0 ? "充值月份错误"
                : to.compareTo(card.ycDate.substring(0, 6)) > 0 ? "充值月份超过卡片有效期"
                : type < 0 || type >= bases.length ? "月票档位错误"
                : cents(get(req, "MMONEY")) != Integer.parseInt(bases[type]) * 100 * months(from, to) ? "充值金额错误" : null;
        return verified(refused);
    }

    private JsonObject poundage(JsonObject req) {
        if (!get(req, "PAYTYPE").matches("[134]")) {
            return error("9110", "不支持的支付方式");
        }
        JsonObject reply = ok("查询成功");
        reply.addProperty("POUNDAGE", "0");
        return reply;
    }

    private JsonObject newOrder(JsonObject req) {
        Card card = cards.get(get(req, "CARDNO"));
        if (card == null || !card.cityNo.equals(get(req, "CITYNO"))) {
            return error("9104", "卡号不存在");
        }
        if (!get(req, "PAYTYPE").matches("[134]") || cents(get(req, "ORDERMONEY")) <= 0) {
            return error("9111", "订单参数错误");
        }
        long open = orders.values().stream().filter(o -> o.userId.equals(get(req, "USERID")) && "0".equals(o.state)).count();
        if (open >= OPEN_ORDERS) {
            return error("9212", "未完成订单过多");
        }
        String time = now();
        Order order = new Order(time.substring(0, 8) + String.format("%08d", nextNo++), get(req, "USERID"), card.cardNo,
                get(req, "ORDERTYPE"), "0", yuan(cents(get(req, "ORDERMONEY"))), time, "");
        order.cityNo = card.cityNo;
        order.payType = get(req, "PAYTYPE");
        order.poundage = get(req, "POUNDAGE");
        order.supplyType = get(req, "MONTHTYPE");
        order.sDate = get(req, "SDATE");
        order.eDate = get(req, "EDATE");
        order.monthMoneyType = get(req, "MONTHMONEYTYPE");
        addOrder(order);
        JsonObject reply = ok("下单成功");
        reply.addProperty("ORDERNO", order.orderNo);
        reply.addProperty("SIGN", sign());
        return reply;
    }

    /** A sum in cents; -1 when it is no whole number. */
    private static int cents(String text) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }

    private static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** yyyyMM to yyyyMM, both counted. */
    private static int months(String from, String to) {
        return (Integer.parseInt(to.substring(0, 4)) - Integer.parseInt(from.substring(0, 4))) * 12
                + Integer.parseInt(to.substring(4)) - Integer.parseInt(from.substring(4)) + 1;
    }

    private static JsonObject cardItem(String cardNo, String nickName) {
        JsonObject item = new JsonObject();
        item.addProperty("CARDNO", cardNo);
        item.addProperty("NICKNAME", nickName);
        return item;
    }

    static String get(JsonObject req, String key) {
        JsonElement value = req.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject ok(String msg) {
        return error("9000", msg);
    }

    static JsonObject error(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("RETCODE", code);
        reply.addProperty("RETMSG", msg);
        return reply;
    }

    /** What the app checks a reply's SIGN against: MD5 of ServiceClient.buildSignString with no keys,
     *  i.e. of the blank AppConfig.signKey. */
    private static String sign() {
        return md5("");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
