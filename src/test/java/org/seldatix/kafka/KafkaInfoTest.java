/*
 * Checks that each client of a group gets only its own SSL settings in its built config, and that
 * no bootstrap servers entry appears while the server list is unset.
 */
package org.seldatix.kafka;

import static org.apache.kafka.clients.CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG;
import static org.apache.kafka.common.config.SslConfigs.SSL_KEYSTORE_LOCATION_CONFIG;
import static org.apache.kafka.common.config.SslConfigs.SSL_KEY_PASSWORD_CONFIG;
import static org.apache.kafka.common.config.SslConfigs.SSL_PROTOCOL_CONFIG;
import static org.apache.kafka.common.config.SslConfigs.SSL_TRUSTSTORE_LOCATION_CONFIG;
import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class KafkaInfoTest {

	@Test
	void sslSettingsOfEachClientBecomeItsKafkaSslConfigs() {
		KafkaInfo group = new KafkaInfo();
		// Consumer and producer get disjoint SSL settings, so any setting that crossed from one
		// client to the other would show.
		group.getConsumer().getSsl().setTrustStoreLocation("truststore.jks").setProtocol("TLSv1.2");
		group.getProducer().getSsl().setKeyStoreLocation("keystore.jks").setKeyPassword("secret");

		// The consumer map must lack the producer's key store location.
		assertThat(group.buildConsumerProperties()).containsEntry(SSL_TRUSTSTORE_LOCATION_CONFIG, "truststore.jks")
				.containsEntry(SSL_PROTOCOL_CONFIG, "TLSv1.2").doesNotContainKeys(SSL_KEYSTORE_LOCATION_CONFIG, BOOTSTRAP_SERVERS_CONFIG);
		assertThat(group.buildProducerProperties()).containsEntry(SSL_KEYSTORE_LOCATION_CONFIG, "keystore.jks")
				.containsEntry(SSL_KEY_PASSWORD_CONFIG, "secret").doesNotContainKeys(SSL_TRUSTSTORE_LOCATION_CONFIG, BOOTSTRAP_SERVERS_CONFIG);
	}
}
