/*
 * Holds the SSL settings of one consumer or producer and maps each setting that is set to its
 * Kafka SslConfigs key. The setters return this, so settings can be chained as the tests do.
 */
package org.seldatix.kafka;

import java.util.Map;

import org.apache.kafka.common.config.SslConfigs;
import org.springframework.boot.context.properties.PropertyMapper;

public class KafkaSSLInfo {

	/**
	 * All fields start null and stay null unless set, which keeps their keys out of the built map.
	 */
	private String keyPassword;
	private String keyStoreLocation;
	private String keyStorePassword;
	private String keyStoreType;
	private String trustStoreLocation;
	private String trustStorePassword;
	private String trustStoreType;
	private String protocol;

	public KafkaSSLInfo setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
		return this;
	}

	public KafkaSSLInfo setKeyStoreLocation(String keyStoreLocation) {
		this.keyStoreLocation = keyStoreLocation;
		return this;
	}

	public KafkaSSLInfo setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
		return this;
	}

	public KafkaSSLInfo setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
		return this;
	}

	public KafkaSSLInfo setTrustStoreLocation(String trustStoreLocation) {
		this.trustStoreLocation = trustStoreLocation;
		return this;
	}

	public KafkaSSLInfo setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
		return this;
	}

	public KafkaSSLInfo setTrustStoreType(String trustStoreType) {
		this.trustStoreType = trustStoreType;
		return this;
	}

	public KafkaSSLInfo setProtocol(String protocol) {
		this.protocol = protocol;
		return this;
	}

	/**
	 * Each non-null field yields one entry and each null field is skipped, so an instance with
	 * nothing set gives an empty map. Example: trust store location truststore.jks and protocol
	 * TLSv1.2 give exactly two entries, ssl.truststore.location=truststore.jks and
	 * ssl.protocol=TLSv1.2.
	 */
	public Map<String, Object> buildProperties() {
		KafkaOptionProperties options = new KafkaOptionProperties();
		PropertyMapper map = PropertyMapper.get().alwaysApplyingWhenNonNull();
		map.from(keyPassword).to(options.in(SslConfigs.SSL_KEY_PASSWORD_CONFIG));
		map.from(keyStoreLocation).to(options.in(SslConfigs.SSL_KEYSTORE_LOCATION_CONFIG));
		map.from(keyStorePassword).to(options.in(SslConfigs.SSL_KEYSTORE_PASSWORD_CONFIG));
		map.from(keyStoreType).to(options.in(SslConfigs.SSL_KEYSTORE_TYPE_CONFIG));
		map.from(trustStoreLocation).to(options.in(SslConfigs.SSL_TRUSTSTORE_LOCATION_CONFIG));
		map.from(trustStorePassword).to(options.in(SslConfigs.SSL_TRUSTSTORE_PASSWORD_CONFIG));
		map.from(trustStoreType).to(options.in(SslConfigs.SSL_TRUSTSTORE_TYPE_CONFIG));
		map.from(protocol).to(options.in(SslConfigs.SSL_PROTOCOL_CONFIG));
		// The options object itself is the returned map that the callers merge.
		return options;
	}
}
