package org.seldatix.kafka.example;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.seldatix.kafka.support.KafkaOpsTemplate;

/**
 * The example service on its two clusters, as each test class starts it with its own settings.
 */
abstract class ExampleServiceTest {

	@Autowired
	protected KafkaOpsTemplate<String, String> template;

	@Autowired
	protected ApplicationContext context;

	/**
	 * Runs before the subclass's Spring context is built, so the cluster address properties exist
	 * when the settings are resolved. Each test class gets new clusters.
	 */
	@BeforeAll
	static void startClusters() {
		ExampleApplication.startClusters();
	}
}
