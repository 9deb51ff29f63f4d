/*
 * Listener kind for KafkaListenerInfo, which defaults to SINGLE.
 */
package org.seldatix.kafka;

public enum KafkaListenerType {

	/**
	 * 单条（默认）
	 */
	SINGLE,
	/**
	 * 批量
	 */
	BATCH;
}
