package com.tordevia.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tordevia.tangshan.util.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Base of the page tests: the card back end's stand-in, started per test, with the app pointed at it and
 *  the session the program's start would have set (user 10001, city 1302). */
@RunWith(HessianTestRunner.class)
public abstract class ServerTest {
    /** One port for the whole run: the monthly-ticket addresses are fixed when their class loads. */
    private static int port;
    protected CardServer server;

    @Before
    public void startServer() throws Exception {
        server = new CardServer();
        // The previous port is passed back, so every test reuses the port the first start picked.
        port = server.start(port);
        System.setProperty("tangshan.server", server.url());
        AppConfig.userId = CardService.USER;
        AppConfig.cityNo = CardService.CITY;
        AppConfig.imei = "test-imei";
        AppConfig.terminalId = "TM00000001";
    }

    @After
    public void stopServer() {
        System.clearProperty("tangshan.server");
        server.stop();
    }

    /** The screen a navigator call starts from a host activity, created and resumed. */
    protected static <T extends Activity> T open(Consumer<Context> navigator) throws Exception {
        // A plain Activity hosts the navigator, so the next intent it starts is the wanted screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        navigator.accept(host);
        return started(host);
    }

    /** The screen that from started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from) throws Exception {
        // The intent must name a component; with an implicit one, or none started, this line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the pages answer from worker threads), at most 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms make the 5 s limit; the condition is checked once more afterwards to
        // fail the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected List<String[]> questions() {
        return server.service.questions;
    }

    protected List<String[]> places() {
        return server.service.places;
    }

    /** The user's collected cards: card number -> nickname. */
    protected Map<String, String> collected() {
        return server.service.collected.get(CardService.USER);
    }

    /** The back end's orders, oldest first: number, card, type, state, money (yuan), supply type, months. */
    protected List<String[]> cardOrders() {
        List<String[]> list = new ArrayList<>();
        for (CardService.Order o : server.service.orders.values()) {
            // Eight fields per row: the "months" of the doc is sDate and eDate.
            list.add(new String[]{o.orderNo, o.cardNo, o.orderType, o.state, o.money, o.supplyType, o.sDate, o.eDate});
        }
        return list;
    }

    /** The stand-in's state of an order: "0" unpaid, "1" paid, "2" written onto the card, ... */
    protected String orderState(String orderNo) {
        return server.service.orders.get(orderNo).state;
    }
}
