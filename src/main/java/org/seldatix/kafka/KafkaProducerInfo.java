/*
 * Holds one group's producer settings and builds a producer config map with String key and value
 * serializers, the SSL entries and the free-form properties.
 */
package org.seldatix.kafka;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;

public class KafkaProducerInfo {

	/**
	 * 其余的生产者配置，以及topics
	 */
	private final Map<String, String> properties = new HashMap<>();

	private final KafkaSSLInfo ssl = new KafkaSSLInfo();

	public Map<String, String> getProperties() {
		return properties;
	}

	public KafkaSSLInfo getSsl() {
		return ssl;
	}

	public Map<String, Object> buildProperties() {
		KafkaOptionProperties options = new KafkaOptionProperties();
		options.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		options.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		// Unlike the consumer side, no client id or group id is mapped here.
		return options.with(ssl, properties);
	}
}
