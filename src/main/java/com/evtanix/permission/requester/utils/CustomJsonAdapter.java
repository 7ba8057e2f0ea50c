package com.evtanix.permission.requester.utils;

import com.evtanix.permission.requester.text.Text;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson form of the abstract {@link Text}: a string text keeps "text", a resource text keeps "textRes".
 */
public final class CustomJsonAdapter implements JsonSerializer<Text>, JsonDeserializer<Text> {

    @Override
    public JsonElement serialize(Text src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src, src.getClass());
    }

    @Override
    public Text deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        if (object.has("text")) {
            return Text.of(object.get("text").getAsString());
        }
        if (object.has("textRes")) {
            return Text.of(object.get("textRes").getAsInt());
        }
        throw new JsonParseException("unknown text: " + json);
    }
}
