/* Stand-in for the card back end's seniors' card yearly check (part of IAppService, dispatched by
 * CardService): the holders of the seniors' cards and their yearly-check orders, each with its insurance
 * and face verification state, kept in memory.
 *
 * Requests (the business code is blank; the ID number goes under a blank key, so "" is among the keys):
 * - the yearly-check order (ORDERTYPE "3"): a new order for a card that is due and has none open;
 * - "",ORDERNO,USERID: is the order insured;
 * - "",ONAME,ORDERNO,USERID: the face verification step, sent alike to ask for the face credentials, to
 *   ask for the result and to upload the yearly check. An open face session is checked with WeBank
 *   (passed -> 9000, else the session ends, refused); without one, credentials are handed out when they
 *   are due (the order was just found insured or made insured, or the last check was refused), else
 *   this is a check that finds nothing, refused.
 * The insurer cannot be had: an order is insured only by a test's own call of insure, or at its creation
 * when SAFECODE is "1" (holders of 70 and over). An order whose face verification passed is ready to be
 * written onto the card (state "1"); CardService's yearly write completes it (state "2"). */
package com.tordevia.standin;

import com.google.gson.JsonObject;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class YearlyService {

    static class Check {
        final String orderNo, cardNo;
        boolean insured, faceDone, credentialsDue;
        String faceId;

        Check(String orderNo, String cardNo) {
            this.orderNo = orderNo;
            this.cardNo = cardNo;
        }
    }

    private final CardService cards;
    final Map<String, String[]> holders = new LinkedHashMap<>(); // CARDNO -> ONAME, OIDNO, EDATE, YEARCHECKVALUE
    final Map<String, Check> checks = new LinkedHashMap<>(); // ORDERNO -> check

    YearlyService(CardService cards) {
        this.cards = cards;
        holders.put("3100130200000003", new String[]{"张三", "130203196001011234", "20241201", "1"});
        holders.put("3100130200000005", new String[]{"李四", "130203195001011234", "20251231", "1"});
        holders.put("3100130200000006", new String[]{"王五", "130203196201011234", "20251201", "1"});
        Check ready = new Check("2025010600000006", "3100130200000003"); // insured, face verified, not yet written
        ready.insured = ready.faceDone = true;
        checks.put(ready.orderNo, ready);
    }

    /** A test's own call: the insurer reports the card's open yearly-check order insured. */
    public synchronized void insure(String cardNo) {
        open(cardNo).insured = true;
    }

    /** The yearly-check fields of a card's data: due or not, the holder and its latest order. */
    void describeCard(JsonObject reply, CardService.Card card) {
        String[] holder = holders.get(card.cardNo);
        reply.addProperty("YEARCHECK", holder != null && CardService.YEARLY_TYPE.equals(card.cmType)
                && due(card.ycDate) ? "1" : "0");
        if (holder == null) {
            return;
        }
        reply.addProperty("ONAME", holder[0]);
        reply.addProperty("OIDNO", holder[1]);
        reply.addProperty("EDATE", holder[2]);
        reply.addProperty("YEARCHECKVALUE", holder[3]);
        Check latest = null;
        for (Check check : checks.values()) {
            latest = check.cardNo.equals(card.cardNo) ? check : latest;
        }
        if (latest != null) {
            reply.addProperty("ORDERNO", latest.orderNo);
            reply.addProperty("SAFESTATE", latest.insured ? "1" : "0");
            reply.addProperty("DISCERNSTATE", latest.faceDone ? "1" : "0");
            reply.addProperty("IS_OK", written(latest) ? "1" : "0");
        }
    }

    /** The yearly-check fields of an order in the order list. */
    void describeOrder(JsonObject item, CardService.Order order) {
        Check check = checks.get(order.orderNo);
        String[] holder = holders.get(order.cardNo);
        item.addProperty("ONAME", holder[0]);
        item.addProperty("OIDNO", holder[1]);
        item.addProperty("SAFESTATE", check.insured ? "1" : "0");
        item.addProperty("DISCERNSTATE", check.faceDone ? "1" : "0");
        item.addProperty("B_MT_EDATE", holder[2]);
        item.addProperty("YC_DATE", cards.cards.get(order.cardNo).ycDate);
    }

    JsonObject order(JsonObject req) {
        CardService.Card card = cards.cards.get(CardService.get(req, "CARDNO"));
        String[] holder = card == null ? null : holders.get(card.cardNo);
        if (holder == null || !due(card.ycDate)) {
            return CardService.error("9201", "该卡无需年检");
        }
        if (!holder[0].equals(CardService.get(req, "ONAME"))) {
            return CardService.error("9203", "持卡人信息不符");
        }
        if (open(card.cardNo) != null) {
            return CardService.error("9205", "该卡已有未完成的年检订单");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime())
                + String.format("%02d", checks.size());
        Check check = new Check(orderNo, card.cardNo);
        check.insured = "1".equals(CardService.get(req, "SAFECODE"));
        check.credentialsDue = check.insured;
        checks.put(orderNo, check);
        cards.addOrder(new CardService.Order(orderNo, CardService.get(req, "USERID"), card.cardNo, "3", "0", "0.00",
                orderNo.substring(0, 14), ""));
        JsonObject reply = CardService.ok("下单成功");
        reply.addProperty("ORDERNO", orderNo);
        return reply;
    }

    JsonObject insured(JsonObject req) {
        Check check = own(req);
        if (check == null) {
            return CardService.error("9105", "订单不存在");
        }
        if (!check.insured) {
            return CardService.error("9202", "未投保");
        }
        check.credentialsDue = true;
        return CardService.ok("已投保");
    }

    JsonObject face(JsonObject req) {
        Check check = own(req);
        if (check == null) {
            return CardService.error("9105", "订单不存在");
        }
        if (!holders.get(check.cardNo)[0].equals(CardService.get(req, "ONAME"))) {
            return CardService.error("9203", "持卡人信息不符");
        }
        if (check.faceId != null) {
            check.faceDone = WbCloudFaceVerifySdk.verified(check.faceId);
            check.faceId = null;
        }
        if (check.faceDone) {
            CardService.Order order = cards.orders.get(check.orderNo);
            order.state = written(check) ? order.state : "1";
            return CardService.ok("人脸核身已通过");
        }
        if (!check.credentialsDue) {
            check.credentialsDue = true;
            return CardService.error("9204", "人脸核身未通过");
        }
        check.credentialsDue = false;
        check.faceId = UUID.randomUUID().toString().replace("-", "");
        JsonObject reply = CardService.ok("获取核身凭证成功");
        reply.addProperty("FACEID", check.faceId);
        reply.addProperty("ORDERNO", check.orderNo);
        reply.addProperty("NOCE", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    private Check own(JsonObject req) {
        CardService.Order order = cards.orders.get(CardService.get(req, "ORDERNO"));
        return order != null && order.userId.equals(CardService.get(req, "USERID")) ? checks.get(order.orderNo) : null;
    }

    private Check open(String cardNo) {
        for (Check check : checks.values()) {
            if (check.cardNo.equals(cardNo) && !written(check)) {
                return check;
            }
        }
        return null;
    }

    private boolean written(Check check) {
        return "2".equals(cards.orders.get(check.orderNo).state);
    }

    /** A yearly-check date (yyyyMMdd) within a month from today, or past. */
    private static boolean due(String ycDate) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, 1);
        return ycDate.compareTo(new SimpleDateFormat("yyyyMMdd").format(limit.getTime())) <= 0;
    }
}
