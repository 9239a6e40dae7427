/*
 * Checks that GsonUtil.jsonToBean maps a reply onto QrCommonResponse by field name, returns null
 * for an empty string and throws JsonSyntaxException for text that is not JSON.
 */
package com.tordevia.tangshan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;

import org.junit.Test;

/** Replies are parsed by field name; a bad reply throws, which the callers catch. */
public class GsonUtilTest {
    @Test
    public void parsesAndFailsOnBadInput() {
        assertEquals(200, GsonUtil.jsonToBean("{\"state\":200,\"msg\":\"ok\"}", QrCommonResponse.class).getState());
        assertNull(GsonUtil.jsonToBean("", QrCommonResponse.class));
        try {
            GsonUtil.jsonToBean("<html>", QrCommonResponse.class);
            fail("bad input parsed");
        } catch (JsonSyntaxException expected) {
        }
    }
}
