/*
 * Holds the default topic name for a template; the setter returns this for chaining.
 */
package org.seldatix.kafka;

public class KafkaTemplateInfo {

	private String defaultTopic;

	public String getDefaultTopic() {
		return defaultTopic;
	}

	public KafkaTemplateInfo setDefaultTopic(String defaultTopic) {
		this.defaultTopic = defaultTopic;
		return this;
	}

}
