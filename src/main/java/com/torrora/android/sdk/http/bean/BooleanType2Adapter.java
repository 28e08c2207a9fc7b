/*
 * Gson type adapter that reads loosely typed JSON into a Boolean, with the number 2 counting as
 * true. read accepts numbers, strings, booleans and null, and never returns null. write emits a
 * JSON boolean, or JSON null for a null value.
 */
package com.torrora.android.sdk.http.bean;

import java.io.IOException;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class BooleanType2Adapter extends TypeAdapter<Boolean> {



    @Override
    public void write(JsonWriter jsonWriter, Boolean aBoolean) throws IOException {
        if (aBoolean == null) {
            jsonWriter.nullValue();
            return;
        }

        jsonWriter.value(aBoolean);
    }

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        switch (jsonReader.peek()) {
            case NUMBER:
                int anInt = jsonReader.nextInt();
                // Only 2 gives true: 2 → true, while 0 or 1 → false.
                return anInt == 2;

            case STRING:
                return toBoolean(jsonReader.nextString());

            case BOOLEAN:
                return jsonReader.nextBoolean();

            case NULL:
                jsonReader.nextNull();
                return false;

            default:
                return false;
        }
    }

    public static boolean toBoolean(String str) {
        // A case-insensitive "true" or exactly "2" gives true, so "True" → true and "1" → false;
        // null or empty input → false.
        return !TextUtils.isEmpty(str) && (str.equalsIgnoreCase("true") || str.equals("2"));
    }

}
