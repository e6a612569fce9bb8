package com.ixnevio.azubutv.comm.backend.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * Unwraps the {"data": {...}} envelope of single-object responses. An object whose "data" member
 * is itself an object is read from that member; lists ({"data": [...], "total": n}), boolean
 * replies ({"data": true}) and bare objects are read as they are. Models that declare their own
 * "data" field are never unwrapped. Writing is left unchanged.
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    private static final String DATA = "data";

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!isUnwrappable(rawType)) {
            return null;
        }

        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                if (element != null && element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    JsonElement data = object.get(DATA);
                    if (data != null && data.isJsonObject()) {
                        element = data;
                    }
                }
                return delegate.fromJsonTree(element);
            }
        };
    }

    /**
     * Only plain model classes are candidates: no primitives, arrays, enums, JDK types (strings,
     * numbers, dates, collections, maps, Object), JSON trees, and no class with a field mapped to
     * "data".
     */
    private static boolean isUnwrappable(Class<?> rawType) {
        if (rawType.isPrimitive() || rawType.isArray() || rawType.isEnum() || rawType.getName().startsWith("java.")
                || JsonElement.class.isAssignableFrom(rawType) || Collection.class.isAssignableFrom(rawType)
                || Map.class.isAssignableFrom(rawType)) {
            return false;
        }
        return !declaresDataField(rawType);
    }

    private static boolean declaresDataField(Class<?> rawType) {
        for (Class<?> c = rawType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String name = serializedName != null ? serializedName.value() : field.getName();
                if (DATA.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
