/*
 * One named group's cluster settings: the bootstrap servers plus consumer, producer, listener and
 * template sections. The consumer and producer config maps are built on top of the shared servers
 * entry.
 */
package org.seldatix.kafka;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.CommonClientConfigs;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class KafkaInfo {

	/**
	 * Left null until bound; a null or empty list means the built maps carry no bootstrap servers
	 * key.
	 */
	private List<String> bootstrapServers;

	private final KafkaConsumerInfo consumer = new KafkaConsumerInfo();
	private final KafkaProducerInfo producer = new KafkaProducerInfo();
	private final KafkaListenerInfo listener = new KafkaListenerInfo();
	private final KafkaTemplateInfo template = new KafkaTemplateInfo();

	public List<String> getBootstrapServers() {
		return bootstrapServers;
	}

	public KafkaInfo setBootstrapServers(List<String> bootstrapServers) {
		this.bootstrapServers = bootstrapServers;
		return this;
	}

	public KafkaConsumerInfo getConsumer() {
		return consumer;
	}

	public KafkaProducerInfo getProducer() {
		return producer;
	}

	public KafkaListenerInfo getListener() {
		return listener;
	}

	public KafkaTemplateInfo getTemplate() {
		return template;
	}

	public Map<String, Object> buildConsumerProperties() {
		return buildProperties(consumer.buildProperties());
	}

	public Map<String, Object> buildProducerProperties() {
		return buildProperties(producer.buildProperties());
	}

	private Map<String, Object> buildProperties(Map<String, Object> clientProperties) {
		Map<String, Object> properties = new HashMap<>();
		if (!CollectionUtils.isEmpty(bootstrapServers)) {
			// Servers are joined with commas, for example ["a:9092", "b:9092"] becomes
			// "a:9092,b:9092".
			properties.put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, StringUtils.collectionToCommaDelimitedString(bootstrapServers));
		}
		// Client entries go in last, so a client key equal to the bootstrap key would replace the
		// joined list.
		properties.putAll(clientProperties);
		return properties;
	}
}
