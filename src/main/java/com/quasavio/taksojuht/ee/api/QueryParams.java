/*
 * Keeps keys and values in two parallel lists that add keeps the same length. The cursor starts
 * before the first pair and never resets, so the pairs can be walked only once. toString joins
 * them as key=value with & and no encoding, e.g. a=1&b=2.
 */
package com.quasavio.taksojuht.ee.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters in the order added, read back with a cursor: hasNext(), next(), then getKey()
 * and getValue() give the current pair.
 */
public class QueryParams {

    private final List<String> keys;
    private final List<String> values;
    /**
     * At -1, before the first next(), getKey and getValue throw IndexOutOfBoundsException.
     */
    private int position = -1;

    public QueryParams(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public void add(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    public boolean hasNext() {
        return position + 1 < keys.size();
    }

    /**
     * next() does not check hasNext(); past the end, getKey throws.
     */
    public void next() {
        position++;
    }

    public String getKey() {
        return keys.get(position);
    }

    public String getValue() {
        return values.get(position);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            builder.append(i == 0 ? "" : "&").append(keys.get(i)).append('=').append(values.get(i));
        }
        return builder.toString();
    }
}
