/*
 * Builds the multi-cluster Kafka support from one bound KafkaConfigInfo. Settings under
 * seldatix.kafka and seldatix.kafka.availability are bound onto two beans. The container factory
 * bean uses the first of them to fill KafkaUtil's static state, build the admin clients and build
 * the listener container factories. The send template, the availability event listener and the
 * swimlane listener interceptor get the same config or availability object. A static
 * post-processor makes Spring Kafka's listener annotation processor depend on the container
 * factory bean, so all of this work is done before any listener is resolved.
 */
package org.seldatix.kafka;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.annotation.EnableKafka;
import org.springframework.kafka.config.KafkaListenerConfigUtils;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.zodiac.core.application.AppContext;
import org.seldatix.kafka.admin.KafkaAdminClientFactory;
import org.seldatix.kafka.aop.SwimlaneListenerInterceptor;
import org.seldatix.kafka.availability.KafkaAvailability;
import org.seldatix.kafka.availability.KafkaAvailabilityEventListener;
import org.seldatix.kafka.consumer.KafkaConsumerContainerFactory;
import org.seldatix.kafka.support.KafkaOpsTemplate;
import org.seldatix.kafka.util.KafkaUtil;

/**
 * 多Kafka集群的自动配置
 */
@Configuration
@EnableKafka
@EnableConfigurationProperties
public class KafkaAutoConfiguration {

	/**
	 * Used both as the bean name and in the depends-on entry, so the two always agree; renaming
	 * only one of them would break the ordering.
	 */
	private static final String CONTAINER_FACTORY_BEAN_NAME = "kafkaConsumerContainerFactory";

	@Bean
	@ConfigurationProperties(prefix = "seldatix.kafka")
	public KafkaConfigInfo kafkaConfigInfo() {
		return new KafkaConfigInfo();
	}

	@Bean
	@ConfigurationProperties(prefix = "seldatix.kafka.availability")
	public KafkaAvailability kafkaAvailability() {
		return new KafkaAvailability();
	}

	/**
	 * {@code @KafkaListener}的处理器按名称查找监听容器工厂，须在其之前注册各分组、各监听器名称的工厂
	 */
	@Bean
	public static BeanFactoryPostProcessor kafkaListenerAfterContainerFactories() {
		// Static so that Spring can run it before this configuration class is instantiated.
		// setDependsOn overwrites any depends-on list the processor's definition already had, and
		// getBeanDefinition throws if @EnableKafka has not registered that processor.
		return beanFactory -> beanFactory.getBeanDefinition(KafkaListenerConfigUtils.KAFKA_LISTENER_ANNOTATION_PROCESSOR_BEAN_NAME)
				.setDependsOn(CONTAINER_FACTORY_BEAN_NAME);
	}

	@Bean(CONTAINER_FACTORY_BEAN_NAME)
	public KafkaConsumerContainerFactory kafkaConsumerContainerFactory(KafkaConfigInfo kafkaConfigInfo, AppContext appContext,
			ApplicationContext applicationContext) {
		// Set during creation of the bean the annotation processor waits on, so this static state
		// is in place before listener methods are processed.
		KafkaUtil.setConfigInfo(kafkaConfigInfo);
		KafkaUtil.setApplicationContext(applicationContext);
		// The admin client factory is not kept; only the effects of buildAdminClients remain.
		new KafkaAdminClientFactory().setKafkaConfigInfo(kafkaConfigInfo).buildAdminClients();
		KafkaConsumerContainerFactory containerFactory = new KafkaConsumerContainerFactory(appContext);
		containerFactory.setKafkaConfigInfo(kafkaConfigInfo);
		containerFactory.buildContainerFactory();
		return containerFactory;
	}

	@Bean
	public KafkaOpsTemplate<?, ?> kafkaOpsTemplate(KafkaConfigInfo kafkaConfigInfo) {
		return new KafkaOpsTemplate<>(kafkaConfigInfo);
	}

	@Bean
	public KafkaAvailabilityEventListener kafkaAvailabilityEventListener(KafkaListenerEndpointRegistry registry,
			KafkaAvailability kafkaAvailability) {
		return new KafkaAvailabilityEventListener(registry, kafkaAvailability);
	}

	@Bean
	public SwimlaneListenerInterceptor swimlaneListenerInterceptor(KafkaConfigInfo kafkaConfigInfo) {
		return new SwimlaneListenerInterceptor().setKafkaConfigInfo(kafkaConfigInfo);
	}
}
