/*
 * Holds int values in one static map shared across the whole process. put stores under a
 * separately set current key, so setCurrentKey must come first; until then the key is 0.
 */
package com.belrafen.client.tv.util;

import java.util.HashMap;
import java.util.Map;

public class IntValueStore {
    private static Map<Integer, Integer> values = new HashMap<Integer, Integer>();
    private static int currentKey;

    public static void clear() {
        values.clear();
    }

    public static void setCurrentKey(int currentKey) {
        IntValueStore.currentKey = currentKey;
    }

    public static void put(int value) {
        values.put(currentKey, value);
    }

    /**
     * @return 如果value为空，返回0
     */
    public static int get(int key) {
        int result=0;
        try {
            // A missing key yields null, and unboxing null throws NullPointerException, which the
            // catch turns into 0.
            result=values.get(key);
        } catch (Exception e) {
            return  result;
        }
        return  result;
    }

    /**
     * @return 如果value为空，返回0
     */
    public static int getCurrent() {
        int result=0;
        try {
            result = values.get(currentKey);
        } catch (Exception e) {
            return  result;
        }
        return result;
    }
}
