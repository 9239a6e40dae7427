/*
 * Feeds the parsers card-write replies whose OUTAPDU is JSON escaped inside a string, JSON null or
 * the text "null", and checks the fields read out. The nested text must be unpacked into LASTAPDU
 * and an APDU list, while either null form gives an empty command list. An empty RETMSG and an
 * absent PAYISOK must both read as null.
 */
package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card-write replies: OUTAPDU arrives as nested JSON text and carries the next commands. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    /**
     * The escaped quotes keep this object as string content once placed inside the outer reply,
     * the way OUTAPDU arrives.
     */
    private static final String OUT =
            "{\\\"LASTAPDU\\\":\\\"01\\\",\\\"APDU\\\":[{\\\"APDUDATA\\\":\\\"00A40000\\\",\\\"DATAFLAG\\\":\\\"01\\\",\\\"RETSW\\\":\\\"9000\\\"}]}";

    @Test
    public void cpuRechargeUnpacksNestedCommands() throws Exception {
        CpuRechargeBean bean = ResponseParser.parseCpuRecharge(
                "{\"RETCODE\":\"9000\",\"RETMSG\":\"\",\"STEP\":\"2\",\"QMONEY\":\"100\",\"OUTAPDU\":\"" + OUT + "\"}");
        assertEquals("9000", bean.getRETCODE());
        // RETMSG was sent as an empty string but must come back null.
        assertNull(bean.getRETMSG());
        assertEquals("2", bean.getSTEP());
        assertEquals("01", bean.getOUTAPDU().getLASTAPDU());
        assertEquals("00A40000", bean.getOUTAPDU().getAPDU().get(0).getAPDUDATA());
        assertEquals("01", bean.getOUTAPDU().getAPDU().get(0).getDATAFLAG());
    }

    @Test
    public void cpuRechargeWithNullCommandsHasNoOutApdu() throws Exception {
        CpuRechargeBean bean = ResponseParser.parseCpuRecharge("{\"RETCODE\":\"9000\",\"STEP\":\"-1\",\"OUTAPDU\":null}");
        // getOUTAPDU() is not null here; only its command list is empty, so callers can read it
        // without a null check.
        assertTrue(bean.getOUTAPDU().getAPDU().isEmpty());
    }

    @Test
    public void monthlyRechargeWithoutCommandsHasNoOutApdu() throws Exception {
        YuePiaoRechargeBean bean = ResponseParser.parseYuePiaoRecharge(
                "{\"RETCODE\":\"9000\",\"STEP\":\"-1\",\"OUTAPDU\":\"null\"}");
        assertEquals("-1", bean.getSTEP());
        assertTrue(bean.getOUTAPDU().getAPDU().isEmpty());
    }

    @Test
    public void cancelKeepsAbsentPayFlagNull() throws Exception {
        CancelOrderBean bean = ResponseParser.parseCancelOrder("{\"RETCODE\":\"2007\",\"RETMSG\":\"x\"}");
        assertEquals("2007", bean.getRETCODE());
        // The reply has no PAYISOK field, and it must stay null rather than become an empty
        // string.
        assertNull(bean.getPAYISOK());
    }
}
