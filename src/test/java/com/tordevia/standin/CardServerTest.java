package com.tordevia.standin;

import static org.junit.Assert.assertEquals;

import com.caucho.hessian.client.HessianProxyFactory;
import com.tordevia.tangshan.network.IAppService;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The card back end's stand-in keeps collected cards per user, through the app's Hessian framing. */
public class CardServerTest {
    private CardServer server;
    private IAppService service;

    @Before
    public void start() throws Exception {
        server = new CardServer();
        server.start(0);
        // The proxy is built only after start, because url() gives the address the server is
        // listening on.
        service = (IAppService) new HessianProxyFactory().create(IAppService.class, server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Frames the request as ServiceClient.sendRequest does: the JSON, then the MD5 of its URL encoding. */
    private JSONObject send(JSONObject json) throws Exception {
        // Backslashes are dropped before hashing, so the digest covers exactly the text that is
        // sent.
        String text = json.toString().replace("\\", "");
        return new JSONObject(service.executeService("", text + CardService.md5(URLEncoder.encode(text, "UTF-8"))));
    }

    private JSONObject request(String... pairs) throws Exception {
        JSONObject json = new JSONObject();
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put(pairs[i], pairs[i + 1]);
        }
        json.put("CALLTIME", System.currentTimeMillis());
        json.put("SIGN", CardService.md5(""));
        return json;
    }

    @Test
    public void collectedCardsAddRenameDelete() throws Exception {
        String card = "3100130200000002";
        JSONObject list = request("USERID", "u2", "IMEI", "1", "CITYNO", CardService.CITY);
        // This one list request, with its CALLTIME fixed when it was built, is sent four times;
        // 9100 is what it gets while the user has no card.
        assertEquals("9100", send(list).getString("RETCODE"));
        JSONObject added = send(request("USERID", "u2", "IMEI", "1", "CITYNO", CardService.CITY, "CARDNO", card));
        assertEquals("9000", added.getString("RETCODE"));
        assertEquals(card, send(list).getJSONArray("CARDS").getJSONObject(0).getString("CARDNO"));
        send(request("USERID", "u2", "IMEI", "1", "CITYNO", CardService.CITY, "CARDNO", card, "NICKNAME", "妈妈的卡"));
        assertEquals("妈妈的卡", send(list).getJSONArray("CARDS").getJSONObject(0).getString("NICKNAME"));
        // Same fields as the add, only put in another order, and afterwards the list answers 9100
        // again; keep this order when editing.
        JSONObject deleted = send(request("IMEI", "1", "CITYNO", CardService.CITY, "CARDNO", card, "USERID", "u2"));
        assertEquals("9000", deleted.getString("RETCODE"));
        assertEquals("9100", send(list).getString("RETCODE"));
    }

    @Test
    public void badDigestAndUnknownRequestAreRefused() throws Exception {
        String text = request("USERID", "u2", "IMEI", "1", "CITYNO", CardService.CITY).toString();
        // The digest is taken over a different string than the one sent, so it cannot match.
        JSONObject badDigest = new JSONObject(service.executeService("", text + CardService.md5(text + "x")));
        assertEquals("9991", badDigest.getString("RETCODE"));
        assertEquals("9999", send(request("IMEI", "1", "WHATEVER", "1")).getString("RETCODE"));
    }
}
