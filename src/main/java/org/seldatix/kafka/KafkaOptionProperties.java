/*
 * A string-keyed HashMap of client options, filled key by key through in() consumers or in bulk
 * through with().
 */
package org.seldatix.kafka;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

class KafkaOptionProperties extends HashMap<String, Object> {

	private static final long serialVersionUID = -6832486366967957874L;

	KafkaOptionProperties() {
		super();
	}

	KafkaOptionProperties(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	KafkaOptionProperties(int initialCapacity) {
		super(initialCapacity);
	}

	KafkaOptionProperties(Map<? extends String, ? extends Object> map) {
		super(map);
	}

	/**
	 * Each call to the returned consumer puts its value under key, replacing any earlier one; for
	 * example in("client.id").accept("a") stores "a".
	 */
	public <V> Consumer<V> in(String key) {
        return value -> KafkaOptionProperties.this.put(key, value);
    }

    public KafkaOptionProperties with(KafkaSSLInfo ssl, Map<String, String> properties) {
		// SSL entries go in first, so any key also in properties ends with the properties value.
		this.putAll(ssl.buildProperties());
		this.putAll(properties);
		return this;
	}

}
