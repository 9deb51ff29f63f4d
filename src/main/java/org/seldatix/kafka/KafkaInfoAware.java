package org.seldatix.kafka;

public interface KafkaInfoAware {
	/**
	 * 设置Kafka配置信息
	 *
	 * @param kafkaConfigInfo Kafka配置信息
	 */
    KafkaInfoAware setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo);

	/**
	 * 获取Kafka配置信息
	 */
	KafkaConfigInfo getKafkaConfigInfo();
}
