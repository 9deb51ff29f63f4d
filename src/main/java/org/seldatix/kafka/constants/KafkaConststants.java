/*
 * Shared bean name and consumer property keys read while building Kafka listener container
 * factories.
 */
package org.seldatix.kafka.constants;

public interface KafkaConststants {

    /**
     * When no bean has this name yet, the first factory built is registered under it.
     */
    String DEFAULT_CONSUMER_FACTORY_BEAN_NAME = "kafkaListenerContainerFactory";

    /**
     * 监听器组名称列表
     */
    String PROP_FIELD_LISTENER_NAMES = "listener-names";
    /**
     * 为消费者自动生成组id
     */
    String PROP_FIELD_ENABLE_AUTO_GENERATE_GROUP_ID = "enable-auto-generate-group-id";
    /**
     * 该消费客户端实例是批量监听
     */
    String PROP_FIELD_FOR_CONSUMER_IS_BATCH_LISTENER = "is-batch-listener";

    String CONFIG_EXCLUSIVE_CONSUME_PREFERENCE_PROFILES = "PROFILES";

    String CONFIG_EXCLUSIVE_CONSUME_PREFERENCE_SWIMLANES = "SWIMLANES";

    String CONFIG_EXCLUSIVE_CONSUME_PREFERENCE_TOPICS = "TOPICS";

    String CONFIG_EXCLUSIVE_CONSUME_PREFERENCE_IPS = "IPS";

}
