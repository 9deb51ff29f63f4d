/*
 * Registers Spring Kafka listener container factory beans for each configured Kafka entry that has
 * consumer bootstrap servers. A comma-separated listener-names property gives one factory per
 * name, each with its own derived group id and bean name; without it the entry gets a single
 * default factory. initContainerFactory builds a consumer factory from the entry's properties and
 * registers a bean definition. It then fetches the created bean and sets group id, ack and batch
 * settings on it. The entry's consumer settings object is shared across names, so its group id is
 * rewritten before each build.
 */
package org.seldatix.kafka.consumer;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.util.CollectionUtils;
import org.zodiac.core.application.AppContext;
import org.zodiac.core.util.AppInstanceUtil;
import org.zodiac.sdk.toolkit.util.lang.StrUtil;
import org.seldatix.kafka.BaseKafkaInfoAware;
import org.seldatix.kafka.KafkaConsumerInfo;
import org.seldatix.kafka.KafkaInfo;
import org.seldatix.kafka.KafkaListenerInfo;
import org.seldatix.kafka.constants.KafkaConststants;
import org.seldatix.kafka.util.KafkaUtil;

public class KafkaConsumerContainerFactory extends BaseKafkaInfoAware {

    private AppContext appContext;

    public KafkaConsumerContainerFactory(AppContext appContext) {
        this.appContext = appContext;
    }

    public void buildContainerFactory() {
        // Without loaded config nothing is registered.
        if (getKafkaConfigInfo() == null || getKafkaConfigInfo().getConfig() == null) {
            return;
        }

        for (Map.Entry<String, KafkaInfo> entry : getKafkaConfigInfo().getConfig().entrySet()) {
            if (!KafkaUtil.hasConsumerBootstrapServers(entry.getValue())) {
                continue;
            }

            KafkaInfo kafkaInfo = entry.getValue();
            KafkaConsumerInfo consumer = kafkaInfo.getConsumer();

            // 获取配置的监听组名称
            Set<String> listenerNames = new LinkedHashSet<>();
            // Names keep their order and drop duplicates, e.g. "a,b,a" gives [a, b]; an empty
            // segment, as in "a,,b", yields an empty name.
            if ((consumer != null) && StrUtil.isNotEmpty(consumer.getProperties().get(KafkaConststants.PROP_FIELD_LISTENER_NAMES))) {
                for (String listenerName : consumer.getProperties().get(KafkaConststants.PROP_FIELD_LISTENER_NAMES).split(",")) {
                    listenerNames.add(listenerName);
                }
            }

            // 创建多个组实例
            if (!CollectionUtils.isEmpty(listenerNames)) {
                logger.info("多listner-group配置:{}", listenerNames);
                String configuredGroupId = consumer.getGroupId();
                for (String listenerName : listenerNames) {
                    // Restores the configured id so that each pass derives its group id from it,
                    // not from the id derived for the previous name.
                    kafkaInfo.getConsumer().setGroupId(configuredGroupId);
                    kafkaInfo.getConsumer().setGroupId(KafkaUtil.getConsumerGroupId(kafkaInfo,listenerName));
                    initContainerFactory(entry, listenerName, false);
                }
                continue;
            }

            // 创建单个组实例
            logger.info("单listner-group配置");
            // Without listener names, the group id is derived with "default-" and the factory
            // targets the default bean name.
            kafkaInfo.getConsumer().setGroupId(KafkaUtil.getConsumerGroupId(kafkaInfo,"default-"));
            initContainerFactory(entry, "default-", true);

        }
    }

    private AbstractBeanDefinition initContainerFactory(Map.Entry<String, KafkaInfo> entry, String listenerName, boolean isDefault) {
        KafkaInfo kafkaInfo = entry.getValue();
        // In test environments the swimlane consumer interceptor is added to interceptor.classes
        // once, after any interceptors already listed, separated by a comma.
        if (AppInstanceUtil.isTestEnvType()) {
            // 染色
            String interceptors = kafkaInfo.getConsumer().getProperties().get("interceptor.classes");
            if (StrUtil.isEmpty(interceptors)) {
                kafkaInfo.getConsumer().getProperties().put("interceptor.classes", SwimlaneConsumerInterceptor.class.getCanonicalName());
            } else if (!interceptors.contains(SwimlaneConsumerInterceptor.class.getCanonicalName())) {
                kafkaInfo.getConsumer().getProperties().put("interceptor.classes", interceptors + "," + SwimlaneConsumerInterceptor.class.getCanonicalName());
            }
        }
        // 自定义客户端id，可自动生成
        kafkaInfo.getConsumer().setClientId(null);

        // Properties are built here, after the interceptor and client id edits above, so the
        // consumer factory sees those edits.
        DefaultKafkaConsumerFactory factory = new DefaultKafkaConsumerFactory(kafkaInfo.buildConsumerProperties());

        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(ConcurrentKafkaListenerContainerFactory.class);
        beanDefinitionBuilder.addPropertyValue("consumerFactory", factory);
        beanDefinitionBuilder.addPropertyValue("concurrency", KafkaUtil.getListenerConcurrency(kafkaInfo));
        beanDefinitionBuilder.addPropertyValue("containerProperties.pollTimeout", KafkaUtil.getListenerPollTimeout(kafkaInfo));
        // The record interceptor is created while the consumer holds this name's group id.
        beanDefinitionBuilder.addPropertyValue("recordInterceptor", new SwimlaneRecordInterceptor(kafkaInfo, appContext));

        // The first factory built takes the default bean name, even for a named listener; once
        // that name is taken, a default request returns the existing definition and configures
        // nothing.
        if(!getApplicationContext().containsBean(KafkaConststants.DEFAULT_CONSUMER_FACTORY_BEAN_NAME)){
            getBeanFactory().registerBeanDefinition(KafkaConststants.DEFAULT_CONSUMER_FACTORY_BEAN_NAME, beanDefinitionBuilder.getBeanDefinition());
        } else if (isDefault) {
            return (AbstractBeanDefinition) getBeanFactory().getBeanDefinition(KafkaConststants.DEFAULT_CONSUMER_FACTORY_BEAN_NAME);
        }

        String beanName = isDefault ? KafkaConststants.DEFAULT_CONSUMER_FACTORY_BEAN_NAME : listenerName;
        // An empty listener name falls back to the entry key plus a suffix, e.g. key "main" gives
        // "mainKafkaListenerContainerFactory".
        if (StrUtil.isEmpty(beanName)) {
            beanName = entry.getKey() + "KafkaListenerContainerFactory";
        }

        // A default request gets here only when its definition was just registered under the
        // default name above.
        if (!isDefault) {
            getBeanFactory().registerBeanDefinition(beanName, beanDefinitionBuilder.getBeanDefinition());
        }

        KafkaListenerInfo listener = kafkaInfo.getListener();

        // getBean creates the singleton from the registered definition, and the settings below
        // change that instance, not the definition.
        ConcurrentKafkaListenerContainerFactory concurrentKafkaListenerContainerFactory
                = (ConcurrentKafkaListenerContainerFactory) getApplicationContext().getBean(beanName);

        if (kafkaInfo.getConsumer() != null) {
            concurrentKafkaListenerContainerFactory.getContainerProperties().setGroupId(kafkaInfo.getConsumer().getGroupId());
        }

        // Ack mode, count and time are copied only when set, so the container defaults stay
        // otherwise; ack time is converted to milliseconds.
        if (null != listener.getAckMode()) {
            concurrentKafkaListenerContainerFactory.getContainerProperties().setAckMode(listener.getAckMode());
        }

        if (null != listener.getAckCount()) {
            concurrentKafkaListenerContainerFactory.getContainerProperties().setAckCount(listener.getAckCount());
        }

        if (null != listener.getAckTime()) {
            concurrentKafkaListenerContainerFactory.getContainerProperties().setAckTime(listener.getAckTime().toMillis());
        }

        if (isBatchListener(kafkaInfo)) {
            concurrentKafkaListenerContainerFactory.setBatchListener(true);
        }

        return beanDefinitionBuilder.getBeanDefinition();

    }

    /**
     * 用于检查是否需要创建批量监听的kafka消费客户端
     */
    private boolean isBatchListener(KafkaInfo kafkaInfo) {
        // True only when the is-batch-listener property equals "true", ignoring case; a missing
        // consumer or property gives false.
        return Optional.ofNullable(kafkaInfo.getConsumer()).map(consumer ->
                Boolean.TRUE.toString()
                        .equalsIgnoreCase(consumer.getProperties()
                        .get(KafkaConststants.PROP_FIELD_FOR_CONSUMER_IS_BATCH_LISTENER))).orElse(false);
    }

    private ConfigurableApplicationContext getApplicationContext() {
        return (ConfigurableApplicationContext) KafkaUtil.getApplicationContext();
    }

    private DefaultListableBeanFactory getBeanFactory() {
        return (DefaultListableBeanFactory) getApplicationContext().getBeanFactory();
    }

}
