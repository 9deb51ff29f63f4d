/*
 * Creates one Kafka AdminClient per configured cluster and registers each through
 * KafkaUtil.addAdminClient, keyed by its KafkaInfo. setKafkaConfigInfo must be called before
 * buildAdminClients, which otherwise returns without doing anything.
 */
package org.seldatix.kafka.admin;

import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.admin.AdminClient;
import org.zodiac.core.util.AppInstanceUtil;
import org.zodiac.sdk.toolkit.util.collection.CollUtil;
import org.seldatix.kafka.BaseKafkaInfoAware;
import org.seldatix.kafka.KafkaConfigInfo;
import org.seldatix.kafka.KafkaInfo;
import org.seldatix.kafka.util.KafkaUtil;

public class KafkaAdminClientFactory extends BaseKafkaInfoAware {

	public void buildAdminClients() {
		// Unless AppInstanceUtil reports a test environment type, no clients are built.
		if (!AppInstanceUtil.isTestEnvType()) {
			return;
		}

		if (getKafkaConfigInfo() == null || getKafkaConfigInfo().getConfig() == null) {
			return;
		}

		for (Map.Entry<String, KafkaInfo> entry : getKafkaConfigInfo().getConfig().entrySet()) {
			if (!KafkaUtil.hasConsumerBootstrapServers(entry.getValue())) {
				continue;
			}
			Properties properties = new Properties();
			String bootstrapServers = CollUtil.joinIterable(entry.getValue().getBootstrapServers());
			// Only bootstrap.servers is set; every other admin setting takes the Kafka client
			// default.
			properties.setProperty("bootstrap.servers", bootstrapServers);
			AdminClient adminClient = AdminClient.create(properties);
			KafkaUtil.addAdminClient(entry.getValue(), adminClient);
		}

	}

	@Override
    public KafkaAdminClientFactory setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo) {
		super.setKafkaConfigInfo(kafkaConfigInfo);
		return this;
	}
}
