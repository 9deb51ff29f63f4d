/*
 * Drives the availability event listener by publishing readiness events directly, then checks
 * which listener containers keep running.
 */
package org.seldatix.kafka.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.zodiac.core.application.availability.ReadinessState;
import org.zodiac.core.event.application.AppAvailabilityChangeEvent;
import org.seldatix.kafka.availability.KafkaAvailability;
import org.seldatix.kafka.availability.KafkaReadinessMode;

@SpringBootTest(classes = ExampleApplication.class)
class KafkaAvailabilityTest extends ExampleServiceTest {

	@Autowired
	private KafkaListenerEndpointRegistry registry;

	@Autowired
	private KafkaAvailability availability;

	@Test
	void refusingTrafficStopsTheMatchedListenerContainersAndAcceptingStartsThemAgain() {
		// In the mode set at startup, refusing traffic stops every container and accepting traffic
		// starts all of them again.
		publish(ReadinessState.REFUSING_TRAFFIC);
		assertThat(runningTopics()).isEmpty();
		publish(ReadinessState.ACCEPTING_TRAFFIC);
		assertThat(runningTopics()).containsExactlyInAnyOrder("orders", "payments");

		// Switching to MATCHED with payments listed limits the next stop to the payments container
		// and leaves orders running.
		availability.getReadiness().setMode(KafkaReadinessMode.MATCHED).getMatchedTopics().add("payments");
		publish(ReadinessState.REFUSING_TRAFFIC);
		assertThat(runningTopics()).containsExactly("orders");
	}

	private void publish(ReadinessState state) {
		context.publishEvent(new AppAvailabilityChangeEvent(this, state));
	}

	private List<String> runningTopics() {
		// Takes each running container's first topic; each listener here has exactly one.
		return registry.getAllListenerContainers().stream().filter(container -> container.isRunning())
				.map(container -> container.getContainerProperties().getTopics()[0]).collect(Collectors.toList());
	}
}
