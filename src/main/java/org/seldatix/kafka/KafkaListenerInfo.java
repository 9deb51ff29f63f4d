/*
 * Collects listener container settings in one object: listener type, Spring Kafka AckMode, client
 * id, concurrency, poll and ack tuning, idle and monitor intervals, and a switch for logging
 * container config. Every field but type is a nullable wrapper left null until set, so readers can
 * tell an unset value from zero or false. Setters return this for chaining, and isBatchType and
 * isSignleType read the type.
 */
package org.seldatix.kafka;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import org.springframework.boot.convert.DurationUnit;
import org.springframework.kafka.listener.ContainerProperties.AckMode;

public class KafkaListenerInfo {

	/**
	 * Starts as SINGLE; setType(null) makes both isBatchType and isSignleType return false.
	 */
	private KafkaListenerType type = KafkaListenerType.SINGLE; // 默认
	/**
	 * No default: stays null until setAckMode is called.
	 */
	private AckMode ackMode;
	private String clientId;
    /**
     * 可选配置。根据实际应用场景配置该参数。
     */
	private Integer concurrency;
	/* 可选配置。 */
	private Duration pollTimeout;
	private Float noPollThreshold;
	private Integer ackCount;
	private Duration ackTime;

	private Duration idleEventInterval;

	/**
	 * When Spring Boot binds a bare number here it reads it as seconds, so 30 means 30 seconds;
	 * the other Duration fields lack this annotation, so a bare number for them binds as
	 * milliseconds.
	 */
	@DurationUnit(ChronoUnit.SECONDS)
	private Duration monitorInterval;
	private Boolean logContainerConfig;

	public KafkaListenerType getType() {
		return type;
	}

	public KafkaListenerInfo setType(KafkaListenerType type) {
		this.type = type;
		return this;
	}

	public AckMode getAckMode() {
		return ackMode;
	}

	public KafkaListenerInfo setAckMode(AckMode ackMode) {
		this.ackMode = ackMode;
		return this;
	}

	public String getClientId() {
		return clientId;
	}

	public KafkaListenerInfo setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public Integer getConcurrency() {
		return concurrency;
	}

	public KafkaListenerInfo setConcurrency(Integer concurrency) {
		this.concurrency = concurrency;
		return this;
	}

	public Duration getPollTimeout() {
		return pollTimeout;
	}

	public KafkaListenerInfo setPollTimeout(Duration pollTimeout) {
		this.pollTimeout = pollTimeout;
		return this;
	}

	public Float getNoPollThreshold() {
		return noPollThreshold;
	}

	public KafkaListenerInfo setNoPollThreshold(Float noPollThreshold) {
		this.noPollThreshold = noPollThreshold;
		return this;
	}

	public Integer getAckCount() {
		return ackCount;
	}

	public KafkaListenerInfo setAckCount(Integer ackCount) {
		this.ackCount = ackCount;
		return this;
	}

	public Duration getAckTime() {
		return ackTime;
	}

	public KafkaListenerInfo setAckTime(Duration ackTime) {
		this.ackTime = ackTime;
		return this;
	}

	public Duration getIdleEventInterval() {
		return idleEventInterval;
	}

	public KafkaListenerInfo setIdleEventInterval(Duration idleEventInterval) {
		this.idleEventInterval = idleEventInterval;
		return this;
	}

	public Duration getMonitorInterval() {
		return monitorInterval;
	}

	public KafkaListenerInfo setMonitorInterval(Duration monitorInterval) {
		this.monitorInterval = monitorInterval;
		return this;
	}

	public Boolean getLogContainerConfig() {
		return logContainerConfig;
	}

	public KafkaListenerInfo setLogContainerConfig(Boolean logContainerConfig) {
		this.logContainerConfig = logContainerConfig;
		return this;
	}

	public boolean isBatchType() {
		return KafkaListenerType.BATCH.equals(type);
	}

	public boolean isSignleType() {
		return KafkaListenerType.SINGLE.equals(type);
	}
}
