// Part of the stand-in for Firebase Realtime Database in this project: Firebase's ordering of
// keys and values, and the mapping of JSON nodes to Java values and to the app's classes.
package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class JsonValues {
    private static final Map<Type, Gson> GSONS = new ConcurrentHashMap<>();

    private JsonValues() {
    }

    static <T> T toType(JsonElement json, Type type) {
        return GSONS.computeIfAbsent(type, JsonValues::gsonFor).fromJson(json, type);
    }

    /**
     * Firebase maps classes through their getters and setters, so a subclass may redeclare a field
     * of its superclass (a Flower's container over the Plant's). Gson maps fields and refuses two
     * of one name, so the superclass's copy is left out: the subclass's accessors use its own.
     */
    private static Gson gsonFor(Type type) {
        Set<String> hidden = new HashSet<>();
        collectHiddenFields(type, hidden);
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return hidden.contains(f.getDeclaringClass().getName() + "#" + f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    private static void collectHiddenFields(Type type, Set<String> hidden) {
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                collectHiddenFields(argument, hidden);
            }
            type = ((ParameterizedType) type).getRawType();
        }
        if (!(type instanceof Class)) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (Class<?> c = (Class<?>) type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !names.add(field.getName())) {
                    hidden.add(c.getName() + "#" + field.getName());
                }
            }
        }
    }

    static Object toJava(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // Every object becomes a Map here, even one keyed 0, 1, 2, whereas Firebase gives a List
        // when all keys are integers and more than half the indexes up to the largest are present.
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> child : json.getAsJsonObject().entrySet()) {
                map.put(child.getKey(), toJava(child.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        BigDecimal number = primitive.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException e) {
            return number.doubleValue();
        }
    }

    /** Firebase's order of child values: none, false, true, numbers, strings, then objects. */
    static int compareValues(JsonElement a, JsonElement b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (rankA == 3) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (rankA == 4) {
            return a.getAsString().compareTo(b.getAsString());
        }
        return 0;
    }

    private static int rank(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return 0;
        }
        if (!value.isJsonPrimitive()) {
            return 5;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? 2 : 1;
        }
        return primitive.isNumber() ? 3 : 4;
    }

    /** Firebase's order of keys: keys that are 32-bit integers first, by value, then the rest. */
    static int compareKeys(String a, String b) {
        Integer indexA = asInteger(a);
        Integer indexB = asInteger(b);
        if (indexA != null && indexB != null) {
            return Integer.compare(indexA, indexB);
        }
        if (indexA != null || indexB != null) {
            return indexA != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
