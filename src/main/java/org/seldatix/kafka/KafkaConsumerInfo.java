/*
 * Holds one group's consumer settings and turns them into a consumer config map.
 */
package org.seldatix.kafka;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.boot.context.properties.PropertyMapper;

public class KafkaConsumerInfo {

	private String groupId;
	private String clientId;

	/**
	 * 其余的消费者配置，以及listener-names、enable-auto-generate-group-id、is-batch-listener
	 */
	private final Map<String, String> properties = new HashMap<>();

	private final KafkaSSLInfo ssl = new KafkaSSLInfo();

	public String getGroupId() {
		return groupId;
	}

	public KafkaConsumerInfo setGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	public KafkaConsumerInfo setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public KafkaSSLInfo getSsl() {
		return ssl;
	}

	/**
	 * The result is what KafkaInfo.buildConsumerProperties places after the bootstrap servers
	 * entry.
	 */
	public Map<String, Object> buildProperties() {
		KafkaOptionProperties options = new KafkaOptionProperties();
		// Null fields are skipped, so an unset group id or client id adds no key at all.
		PropertyMapper map = PropertyMapper.get().alwaysApplyingWhenNonNull();
		map.from(groupId).to(options.in(ConsumerConfig.GROUP_ID_CONFIG));
		map.from(clientId).to(options.in(ConsumerConfig.CLIENT_ID_CONFIG));
		// String deserializers for key and value go in first; the SSL settings and the free-form
		// properties then go in through with().
		options.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		options.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		return options.with(ssl, properties);
	}
}
