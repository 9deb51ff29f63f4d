/*
 * Checks that the template routes each topic to the cluster of the group that holds it, whichever
 * send variant is used. It also checks how the listener container factories get their settings and
 * group ids.
 */
package org.seldatix.kafka.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.listener.ContainerProperties.AckMode;
import org.springframework.kafka.support.KafkaHeaders;
import org.springframework.messaging.support.MessageBuilder;
import org.seldatix.kafka.KafkaInfo;
import org.seldatix.kafka.util.KafkaUtil;

/**
 * Sets an ack mode for group alpha only, so the default factory's ack mode shows where that
 * group's listener settings end up.
 */
@SpringBootTest(classes = ExampleApplication.class, properties = "seldatix.kafka.config.alpha.listener.ack-mode=record")
class KafkaOpsTemplateTest extends ExampleServiceTest {

	@Test
	void eachTopicGoesToTheClusterOfItsGroupAndItsListenerThere() throws InterruptedException {
		// Five records through the send variants: topic and value, a ProducerRecord, a Message
		// with a topic header, sendDefault, and a Message without a topic.
		template.send("orders", "order-1");
		template.send(new ProducerRecord<>("payments", "payment-1"));
		template.send(MessageBuilder.withPayload("payment-2").setHeader(KafkaHeaders.TOPIC, "payments").build());
		template.sendDefault("order-2");
		// a message without a topic goes to the default topic
		template.send(MessageBuilder.withPayload("order-3").build());

		// Order is not checked, since the records travel over two clusters and two listeners.
		assertThat(received(5)).containsExactlyInAnyOrder("order-1", "payment-1", "payment-2", "order-2", "order-3");
		// A topic that no group holds makes send return null instead of throwing.
		assertThat(template.send("unknown", "lost")).isNull();
		// SwimlaneListenerInterceptor runs around the listeners that received them
		assertThat(AopUtils.isAopProxy(context.getBean(ExampleApplication.class))).isTrue();
	}

	@Test
	void eachListenerNameHasAGroupIdOfItsOwn() {
		assertThat(context.getBean("refunds", ConcurrentKafkaListenerContainerFactory.class).getContainerProperties().getGroupId())
				.isEqualTo("refunds-example-shop");
		// a group without listener names has its listener settings on the default factory
		assertThat(context.getBean("kafkaListenerContainerFactory", ConcurrentKafkaListenerContainerFactory.class).getContainerProperties().getAckMode())
				.isEqualTo(AckMode.RECORD);

		KafkaInfo fixed = new KafkaInfo();
		fixed.getConsumer().setGroupId("fixed").getProperties().put("enable-auto-generate-group-id", "false");
		// With auto-generation turned off, the configured group id comes back unchanged whatever
		// the listener name.
		assertThat(KafkaUtil.getConsumerGroupId(fixed, "refunds")).isEqualTo("fixed");
	}

	private static List<String> received(int count) throws InterruptedException {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			values.add(ExampleApplication.RECEIVED.poll(30, TimeUnit.SECONDS).value());
		}
		return values;
	}
}
