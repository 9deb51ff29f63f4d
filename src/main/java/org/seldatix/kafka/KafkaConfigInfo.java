/*
 * Root object for the seldatix.kafka binding: named groups, each a KafkaInfo, kept in the order
 * they are bound, plus the swimlane settings.
 */
package org.seldatix.kafka;

import java.util.LinkedHashMap;
import java.util.Map;

public class KafkaConfigInfo {

	/**
	 * 分组名称 -> 分组的Kafka配置
	 */
	private final Map<String, KafkaInfo> config = new LinkedHashMap<>();

	private final SwimlaneInfo swimlane = new SwimlaneInfo();

	public Map<String, KafkaInfo> getConfig() {
		return config;
	}

	public SwimlaneInfo getSwimlane() {
		return swimlane;
	}

}
