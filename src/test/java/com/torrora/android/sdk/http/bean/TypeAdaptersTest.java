/*
 * Checks the lenient Gson adapters used on server replies. Each Boolean adapter reads true from
 * "true" and from its own digit, as a number or a string. Every other number or string reads
 * false, and null reads false rather than null. LongTypeAdapter reads whole numbers and numeric
 * text, turns anything else, including null, into 0, and writes null as JSON null. The Flags class
 * lets the tests run the Long adapter inside a full Gson parse and round trip.
 */
package com.torrora.android.sdk.http.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loose-typed adapters as Gson runs them on server replies. */
@RunWith(RobolectricTestRunner.class)
public class TypeAdaptersTest {

    /**
     * Only the id field uses the registered Long adapter. The Boolean fields are read by Gson's
     * own handling.
     */
    static class Flags {
        Boolean one;
        Boolean zero;
        Boolean two;
        Long id;
    }

    /**
     * A shared Gson used only to write values back to JSON in the round-trip check.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .create();

    /**
     * Builds a fresh Gson with the Long adapter for each parse.
     */
    private Flags read(String json) {
        return new GsonBuilder()
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .create()
                .fromJson(json, Flags.class);
    }

    private static boolean bool(com.google.gson.TypeAdapter<Boolean> adapter, String json) throws Exception {
        // Unboxing the adapter's Boolean would throw on null, so the "null" case can only pass if
        // the adapter returns false.
        return adapter.fromJson(json);
    }

    @Test
    public void eachBooleanAdapterTrueOnlyOnItsOwnNumberOrTrue() throws Exception {
        BooleanTypeAdapter one = new BooleanTypeAdapter();
        BooleanType0Adapter zero = new BooleanType0Adapter();
        BooleanType2Adapter two = new BooleanType2Adapter();
        // BooleanTypeAdapter accepts 1, BooleanType0Adapter accepts 0 and BooleanType2Adapter
        // accepts 2. Each rejects the other adapters' digits.
        assertEquals(true, bool(one, "1"));
        assertEquals(false, bool(one, "2"));
        assertEquals(true, bool(zero, "0"));
        assertEquals(false, bool(zero, "1"));
        assertEquals(true, bool(two, "2"));
        assertEquals(false, bool(two, "0"));
        // strings: "true" in any case or the adapter's own digit
        assertEquals(true, bool(one, "\"TRUE\""));
        assertEquals(true, bool(two, "\"2\""));
        assertEquals(false, bool(one, "\"yes\""));
        // An empty string reads false even for the zero-digit adapter.
        assertEquals(false, bool(zero, "\"\""));
        // booleans pass through, null reads as false
        assertEquals(true, bool(zero, "true"));
        assertEquals(false, bool(one, "null"));
    }

    @Test
    public void booleanWriteKeepsNull() throws Exception {
        // Writing keeps null as JSON null instead of turning it into false.
        assertEquals("null", new BooleanTypeAdapter().toJson(null));
        assertEquals("true", new BooleanType2Adapter().toJson(true));
    }

    @Test
    public void longReadsNumbersAndNumericTextElseZero() throws Exception {
        LongTypeAdapter adapter = new LongTypeAdapter();
        // A quoted "42" and a number past the int range, 9000000000, both read as the full long.
        assertEquals(Long.valueOf(42), adapter.fromJson("\"42\""));
        assertEquals(Long.valueOf(9000000000L), adapter.fromJson("9000000000"));
        // A fraction such as 4.5, as a number or as text, reads as 0 rather than being cut to 4.
        assertEquals(Long.valueOf(0), adapter.fromJson("4.5"));
        assertEquals(Long.valueOf(0), adapter.fromJson("\"4.5\""));
        assertEquals(Long.valueOf(0), adapter.fromJson("\"abc\""));
        assertEquals(Long.valueOf(0), adapter.fromJson("true"));
        // The boolean under "id" becomes 0, and the parse still reaches "one" and reads it as
        // true. So the adapter uses up the token it rejects and the stream stays in step.
        assertEquals(true, read("{\"id\":true,\"one\":true}").one);
        assertEquals(Long.valueOf(0), adapter.fromJson("null"));
    }

    @Test
    public void longWritesNullAndReadsItBackAsZero() {
        Flags flags = new Flags();
        // serializeNulls makes Gson pass the null id to the adapter, which writes null instead of
        // dropping the key.
        String json = new GsonBuilder().serializeNulls()
                .registerTypeAdapter(Long.class, new LongTypeAdapter()).create().toJson(flags);
        assertEquals(true, json.contains("\"id\":null"));
        assertEquals(Long.valueOf(0), read(json).id);
        // Text "7" reads as 7, is written back as a number and reads as 7 again.
        assertEquals(Long.valueOf(7), read(gson.toJson(read("{\"id\":\"7\"}"))).id);
    }
}
