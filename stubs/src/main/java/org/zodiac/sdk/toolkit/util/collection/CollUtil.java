/* Stand-in for the zodiac framework's CollUtil: only the members that seldatix-kafka calls. */
package org.zodiac.sdk.toolkit.util.collection;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.CollectionUtils;

public abstract class CollUtil {

	/**
	 * @return the elements joined by commas
	 */
	public static String joinIterable(Iterable<? extends CharSequence> iterable) {
		return String.join(",", iterable);
	}

	@SafeVarargs
	public static <T> Set<T> set(T... elements) {
		return elements == null ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(elements));
	}

	public static <K, V> Map<K, V> concurrentMap(int initialCapacity) {
		return new ConcurrentHashMap<>(initialCapacity);
	}

	public static boolean isNotEmptyColl(Collection<?> collection) {
		return !CollectionUtils.isEmpty(collection);
	}
}
