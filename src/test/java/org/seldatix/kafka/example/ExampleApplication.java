/*
 * Runs the example end to end. It starts two embedded single-broker clusters, publishes their
 * addresses as system properties, starts the Spring application, sends one record to each
 * cluster's topic and waits for the listeners. Each listener prints what it got and adds it to a
 * shared queue, which both main and the test classes read to see that delivery happened.
 */
package org.seldatix.kafka.example;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.seldatix.kafka.support.KafkaOpsTemplate;

/**
 * The README's example: two Kafka clusters on this machine, a group of settings for each (application.properties),
 * one record sent through {@link KafkaOpsTemplate} to a topic of each group, printed as its listener receives it.
 */
@SpringBootApplication
public class ExampleApplication {

	/**
	 * Static and unbounded, so records stay in it until polled.
	 */
	static final BlockingQueue<ConsumerRecord<String, String>> RECEIVED = new LinkedBlockingQueue<>();

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws InterruptedException {
		// Must come before run, because the application's settings read the addresses set here.
		startClusters();
		ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
		KafkaOpsTemplate<String, String> template = context.getBean(KafkaOpsTemplate.class);
		template.send("orders", "order-1");
		template.send("payments", "payment-1");
		// Waits for at most two records, up to 60 seconds each, and stops at the first timeout;
		// the loop body is empty because poll does the waiting.
		for (int i = 0; i < 2 && RECEIVED.poll(60, TimeUnit.SECONDS) != null; i++) {
		}
		System.exit(SpringApplication.exit(context));
	}

	/**
	 * Starts two single-broker clusters, each holding only its own topic, whose addresses application.properties reads.
	 */
	static void startClusters() {
		startCluster("example.first-cluster", "orders");
		startCluster("example.second-cluster", "payments");
	}

	private static void startCluster(String addressProperty, String topic) {
		// One broker, one partition and no automatic topic creation, so each cluster holds only
		// its own topic and records on it keep their order.
		EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1, topic).brokerProperty("auto.create.topics.enable", false);
		// afterPropertiesSet starts the broker; its address is read only after this call.
		broker.afterPropertiesSet();
		System.setProperty(addressProperty, broker.getBrokersAsString());
		System.out.printf("cluster %s holds topic %s%n", broker.getBrokersAsString(), topic);
	}

	@KafkaListener(topics = "orders")
	public void onOrder(ConsumerRecord<String, String> record) {
		received("the default factory", record);
	}

	/**
	 * Takes a list because the payments factory delivers batches.
	 */
	@KafkaListener(topics = "payments", containerFactory = "payments")
	public void onPayments(List<ConsumerRecord<String, String>> records) {
		records.forEach(record -> received("the batch factory 'payments'", record));
	}

	private static void received(String factory, ConsumerRecord<String, String> record) {
		System.out.printf("received '%s' from topic %s through %s%n", record.value(), record.topic(), factory);
		RECEIVED.add(record);
	}
}
