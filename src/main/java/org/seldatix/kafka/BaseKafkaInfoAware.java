/*
 * Stores one KafkaConfigInfo for subclasses; getKafkaConfigInfo returns null until
 * setKafkaConfigInfo runs, and the setter returns this so subclasses can narrow its type for
 * chaining.
 */
package org.seldatix.kafka;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseKafkaInfoAware implements KafkaInfoAware {
	/**
	 * Named after the runtime subclass, not this base class.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	private KafkaConfigInfo kafkaConfigInfo;

	protected BaseKafkaInfoAware() {

	}

	@Override
    public BaseKafkaInfoAware setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo) {
		this.kafkaConfigInfo = kafkaConfigInfo;
		return this;
	}

	@Override
    public KafkaConfigInfo getKafkaConfigInfo() {
		return kafkaConfigInfo;
	}
}
