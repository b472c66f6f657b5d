// Stand-in for the Smaato SDK (not served): a small registry of named instances and factories.
package com.smaato.sdk.core.di;

import java.util.HashMap;
import java.util.Map;

public class DiConstructor {
    private final Map<String, Object> instances = new HashMap<>();

    public <T> DiConstructor register(String name, Class<T> type, Object instanceOrFactory) {
        instances.put(name + ":" + type.getName(), instanceOrFactory);
        return this;
    }

    public <T> T get(Class<T> type) {
        return get("", type);
    }

    public <T> T get(String name, Class<T> type) {
        Object value = instances.get(name + ":" + type.getName());
        if (value instanceof ClassFactory) {
            value = ((ClassFactory<?>) value).get(this);
        }
        return type.cast(value);
    }
}
