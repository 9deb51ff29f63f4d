/*
 * Checks that a service in lane blue sends in its own lane even when the thread carries another
 * one. It also checks that the service drops records of other lanes or with no lane, and adds its
 * lane to a listener-name factory's group id.
 */
package org.seldatix.kafka.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.ActiveProfiles;
import org.zodiac.tracing.swimlane.SwimlaneContext;
import org.seldatix.kafka.util.KafkaUtil;

/**
 * The service runs in swimlane blue of the test environment.
 */
@SpringBootTest(classes = ExampleApplication.class, properties = "eureka.instance.metadata-map.role=blue")
@ActiveProfiles("test")
class SwimlaneEnabledTest extends ExampleServiceTest {

	@Test
	void sendsInItsOwnLaneAndConsumesOnlyRecordsOfIt() throws InterruptedException {
		// A raw producer bypasses the template, so these two records keep exactly the lane headers
		// set here: green, and none.
		try (Producer<Integer, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(System.getProperty("example.first-cluster")))) {
			ProducerRecord<Integer, String> otherLane = new ProducerRecord<>("orders", "green-order");
			KafkaUtil.setSwimlaneToRecord(otherLane, Optional.of("green"));
			producer.send(otherLane);
			producer.send(new ProducerRecord<>("orders", "order-without-lane"));
		}
		// The thread's green lane is overridden: the record sent below arrives with lane blue.
		SwimlaneContext.inject("green");
		template.send("orders", "blue-order");

		// one partition: the records before it were dropped when this one arrives first
		ConsumerRecord<String, String> received = ExampleApplication.RECEIVED.poll(30, TimeUnit.SECONDS);
		assertThat(received.value()).isEqualTo("blue-order");
		assertThat(KafkaUtil.getSwimlaneFromRecord(received)).contains("blue");
		// Compared with the run without a lane in KafkaOpsTemplateTest, the group id gains the
		// suffix -blue.
		assertThat(context.getBean("refunds", ConcurrentKafkaListenerContainerFactory.class).getContainerProperties().getGroupId())
				.isEqualTo("refunds-example-shop-blue");
	}
}
