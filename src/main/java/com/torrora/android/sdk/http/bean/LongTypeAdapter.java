/*
 * Gson type adapter that reads a Long from a JSON number or a numeric string, falling back to 0
 * instead of null or an exception. write emits the number, or JSON null for a null Long. read
 * never returns null, so a null that was written reads back as 0.
 */
package com.torrora.android.sdk.http.bean;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.torrora.android.sdk.utils.log.QGLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter jsonWriter, Long value) throws IOException {
        if (null == value) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.value(value);
    }

    @Override
    public Long read(JsonReader jsonReader) throws IOException {
        long result = 0L;
        switch (jsonReader.peek()) {
            case STRING:
                String s = jsonReader.nextString();
                // "42" → 42, while "abc" or "4.5" → 0, with a warning logged by toLong.
                result = toLong(s);
                break;
            case NUMBER:
                try {
                    result = jsonReader.nextLong();
                } catch (NumberFormatException e) {
                    // 4.5 → 0: the number stays unread and is taken as text, like the STRING case.
                    result = toLong(jsonReader.nextString());
                }
                break;
            case BOOLEAN:
                jsonReader.nextBoolean();
                result = 0L;
                break;
            case NULL:
                jsonReader.nextNull();
                result = 0;
                break;
        }
        return result;
    }

    public static long toLong(String obj) {
        // Long.parseLong throws on null, blank, decimal or out-of-range text; each of these is
        // caught, logged, and turned into 0.
        try {
            return Long.parseLong(obj);
        } catch (Exception e) {
            QGLog.w("StringToLong", "parseLong " + e.getMessage());
        }
        return 0;
    }

}
