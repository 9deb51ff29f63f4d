/*
 * Checks swimlane handling when the service itself has no lane. Records take the sending thread's
 * lane, and the orders listener, which has no lane, consumes a laned record only while no consumer
 * group of that lane listens. The test also calls the default factory's record interceptor
 * directly to see how the white-list entries set in the properties decide which records pass.
 */
package org.seldatix.kafka.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.listener.RecordInterceptor;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.ActiveProfiles;
import org.zodiac.tracing.swimlane.SwimlaneContext;
import org.seldatix.kafka.util.KafkaUtil;

/**
 * The service has no swimlane of its own in the test environment; its orders listener is in group default--example.
 */
@SpringBootTest(classes = ExampleApplication.class, properties = {
		"seldatix.kafka.swimlane.customized-consume-white-lists[0].topics=white-listed",
		"seldatix.kafka.swimlane.customized-consume-white-lists[0].conditions[0].swim-lanes=blue",
		"seldatix.kafka.swimlane.customized-consume-white-lists[0].conditions[1].consumer-groups=default--example",
		"seldatix.kafka.swimlane.customized-consume-white-lists[0].conditions[1].profiles=test",
		"seldatix.kafka.swimlane.customized-consume-white-lists[1].topics=white-listed-elsewhere",
		"seldatix.kafka.swimlane.customized-consume-white-lists[1].conditions[0].consumer-groups=default--example",
		"seldatix.kafka.swimlane.customized-consume-white-lists[1].conditions[0].profiles=prod",
		"seldatix.kafka.swimlane.customized-consume-white-lists[2].topics=white-listed-without-condition",
		"seldatix.kafka.swimlane.customized-consume-white-lists[2].conditions[0].ips=" })
@ActiveProfiles("test")
class SwimlaneDisabledTest extends ExampleServiceTest {

	@Test
	void sendsInTheThreadsLaneAndConsumesItWhileNoGroupOfThatLaneListens() throws InterruptedException {
		// The lane is held per thread, so it applies to the sends made from this test thread.
		SwimlaneContext.inject("green");
		template.send("orders", "green-order");
		ConsumerRecord<String, String> received = ExampleApplication.RECEIVED.poll(30, TimeUnit.SECONDS);
		assertThat(received.value()).isEqualTo("green-order");
		// The template put the thread's lane onto the record.
		assertThat(KafkaUtil.getSwimlaneFromRecord(received)).contains("green");

		// A plain consumer in the orders listener's group with the lane appended plays a service
		// of lane green; auto commit is off.
		try (Consumer<String, String> greenLane = new KafkaConsumer<>(
				KafkaTestUtils.consumerProps(System.getProperty("example.first-cluster"), "default--example-green", "false"))) {
			greenLane.subscribe(Collections.singletonList("orders"));
			// Polls until partitions are assigned, so the green group is known to the cluster
			// before the next send.
			while (greenLane.assignment().isEmpty()) {
				greenLane.poll(Duration.ofMillis(100));
			}
			template.send("orders", "green-order-for-its-lane");
			SwimlaneContext.inject("red");
			template.send("orders", "red-order");
			// one partition: the green record was dropped when the red one arrives first
			assertThat(ExampleApplication.RECEIVED.poll(30, TimeUnit.SECONDS).value()).isEqualTo("red-order");
		}
	}

	@Test
	@SuppressWarnings({ "unchecked", "deprecation" })
	void consumesAWhiteListedTopicOnlyWhereOneOfItsConditionsMatchesWhole() {
		// Read by reflection from the default factory, then called with single records that carry
		// no lane.
		RecordInterceptor<String, String> interceptor = KafkaTestUtils.getPropertyValue(
				context.getBean("kafkaListenerContainerFactory"), "recordInterceptor", RecordInterceptor.class);

		// Entry 0 lets the record through: its second condition matches in full, with the
		// listener's group and the active test profile, although its first condition needs lane
		// blue.
		assertThat(interceptor.intercept(new ConsumerRecord<>("white-listed", 0, 0, null, "order"))).isNotNull();
		// Entry 1 drops the record, since its only condition requires profile prod.
		assertThat(interceptor.intercept(new ConsumerRecord<>("white-listed-elsewhere", 0, 0, null, "order"))).isNull();
		// Entry 2 has a single condition with an empty ips value, which the interceptor is
		// expected to reject with IllegalArgumentException.
		assertThatIllegalArgumentException().isThrownBy(
				() -> interceptor.intercept(new ConsumerRecord<>("white-listed-without-condition", 0, 0, null, "order")));
	}
}
