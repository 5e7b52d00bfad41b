/*
 * Checks ShowInfo's per-type counters and their JSON text. Requests, impressions and paid values
 * are keyed by type name, and reset zeroes every counter. It also checks that JSONObject escapes
 * quotes inside string values.
 */
package com.dravotix.hvideofastdownloader.ms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShowInfoTest
{
    @Test
    public void countsScalesPaidValuesResetsAndWritesJson()
    {
        ShowInfo info = new ShowInfo();
        info.incRequest(ShowInfo.Type.NativeManager);
        info.incRequest(ShowInfo.Type.NativeManager);
        info.incImpression(ShowInfo.Type.NativeManager);
        info.incRequest(ShowInfo.Type.AppOpenManager);
        info.addPaidValue(ShowInfo.Type.NativeManager, 0.5);
        // The total comes out as 2.0 = 0.5 + 1500000/10^6, so the large value is scaled down while
        // 0.5 is added as is.
        info.addPaidValue(ShowInfo.Type.NativeManager, 1500000);
        String json = info.toString();
        assertTrue(json, json.contains("\"NativeManagerRequested\":2"));
        assertTrue(json, json.contains("\"AppOpenManagerRequested\":1"));
        // The impression count uses the bare type name as its key, with no suffix.
        assertTrue(json, json.contains("\"NativeManager\":1"));
        assertTrue(json, json.contains("\"NativeManagerPaid\":2.0"));

        info.reset();
        json = info.toString();
        assertTrue(json, json.contains("\"NativeManagerRequested\":0"));
        assertTrue(json, json.contains("\"NativeManager\":0"));
        assertTrue(json, json.contains("\"NativeManagerPaid\":0.0"));

        assertEquals("{\"say\":\"a \\\"b\\\"\"}", new JSONObject().set("say", "a \"b\"").toString());
    }
}
