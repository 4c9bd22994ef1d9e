/*
 * Null-tolerant emptiness tests: each returns true for null or for a value with no characters or
 * elements, so callers need no separate null check.
 */
package app.util;

import java.util.Collection;
import java.util.Map;

/**
 * 判空函数
 *
 */
public class EmptyChecks {

    public static boolean isCharSequenceEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
