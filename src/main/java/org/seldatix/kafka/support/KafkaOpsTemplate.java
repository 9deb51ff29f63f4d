/*
 * Routes Kafka operations to one of several KafkaTemplates, one per configured group, choosing the
 * template by topic. The constructor builds a template for each group whose producer config has
 * bootstrap servers. It maps every topic in that group's default topic or its "topics" producer
 * property to the group name, and the first template built becomes the default. Topic-based calls
 * look up group, then template, and return null after logging an error when the topic is unmapped.
 * Default-topic, metrics, execute and transaction calls use the default template, and flush covers
 * every group's template.
 */
package org.seldatix.kafka.support;

import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.Metric;
import org.apache.kafka.common.MetricName;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaOperations;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;
import org.springframework.kafka.support.KafkaHeaders;
import org.springframework.kafka.support.SendResult;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.util.concurrent.ListenableFuture;
import org.zodiac.core.util.AppInstanceUtil;
import org.zodiac.sdk.toolkit.util.collection.CollUtil;
import org.zodiac.sdk.toolkit.util.lang.StrUtil;
import org.seldatix.kafka.KafkaConfigInfo;
import org.seldatix.kafka.KafkaInfo;
import org.seldatix.kafka.producer.KafkaProducerListener;
import org.seldatix.kafka.producer.SwimlaneProducerInterceptor;
import org.seldatix.kafka.util.KafkaUtil;

public class KafkaOpsTemplate<K, V> implements KafkaOperations<K, V> {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Topic name to group name; if a topic is listed by several groups, the later put overwrites
     * the earlier one.
     */
    private Map<String, String> topicGroupMapping = CollUtil.concurrentMap(64);
    /**
     * Group name to its template; holds only groups whose producer config has bootstrap servers.
     */
    private Map<String, KafkaTemplate<K, V>> groupTemplateMapping = CollUtil.concurrentMap(16);
    /**
     * First template built; stays null when no group qualifies, and the methods that delegate to
     * it need at least one qualifying group.
     */
    private KafkaTemplate<K, V> defaultTemplate;

    /**
     * Both mappings are filled here once, and nothing in this class adds to them afterwards.
     */
    public KafkaOpsTemplate(KafkaConfigInfo properties) {
        buildTemplateMappings(properties);
    }

    /**
     * Two-step lookup: topic to group name, then group name to template. Returns null when the
     * topic is unmapped and when the group has no template, logging an error in each case. A
     * successful lookup logs at info on every call.
     */
    public KafkaTemplate<K, V> getTemplateByTopic(String topic) {
        String groupName = topicGroupMapping.get(topic);
        if (StrUtil.isEmpty(groupName)) {
            logger.error("topic not have servers,topic:{}", topic);
            return null;
        }
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByGroup(groupName);
        if (kafkaTemplate == null) {
            logger.error("group kafka server not exit,groupName:{}", groupName);
            return null;
        }
        logger.info("group-name:{},topic:{}", groupName, topic);
        return kafkaTemplate;
    }

    public KafkaTemplate<K, V> getTemplateByGroup(String groupName) {
        return groupTemplateMapping.get(groupName);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> sendDefault(V data) {
        return defaultTemplate.sendDefault(data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> sendDefault(K key, V data) {
        return defaultTemplate.sendDefault(key, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> sendDefault(Integer partition, K key, V data) {
        return defaultTemplate.sendDefault(partition, key, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> send(String topic, V data) {
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByTopic(topic);
        // A null future means the topic had no template, so callers must check for null rather
        // than expect an exception.
        return kafkaTemplate == null ? null : kafkaTemplate.send(topic, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> send(String topic, K key, V data) {
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByTopic(topic);
        return kafkaTemplate == null ? null : kafkaTemplate.send(topic, key, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> send(String topic, Integer partition, K key, V data) {
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByTopic(topic);
        return kafkaTemplate == null ? null : kafkaTemplate.send(topic, partition, key, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> send(Message<?> message) {
        MessageHeaders headers = message.getHeaders();
        String topic = headers.get(KafkaHeaders.TOPIC, String.class);
        // A message without a topic header falls back to the default template, and one with a
        // topic header is routed like the other send methods.
        KafkaTemplate<K, V> kafkaTemplate = topic == null ? defaultTemplate : getTemplateByTopic(topic);
        return kafkaTemplate == null ? null : kafkaTemplate.send(message);
    }

    @Override
    public List<PartitionInfo> partitionsFor(String topic) {
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByTopic(topic);
        return kafkaTemplate == null ? null : kafkaTemplate.partitionsFor(topic);
    }

    @Override
    public Map<MetricName, ? extends Metric> metrics() {
        // Reports only the default template's metrics, not those of the other groups.
        return this.defaultTemplate.metrics();
    }

    @Override
    @Deprecated
    public <T> T execute(ProducerCallback<K, V, T> callback) {
        return this.defaultTemplate.execute(callback);
    }

    @Override
    @Deprecated
    public void flush() {
        // Flushes every group's template, unlike the operations that touch only the default one.
        this.groupTemplateMapping.values().forEach(KafkaTemplate::flush);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> sendDefault(Integer partition, Long timestamp, K key, V data) {
        return this.defaultTemplate.sendDefault(partition, timestamp, key, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> send(String topic, Integer partition, Long timestamp, K key, V data) {
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByTopic(topic);
        return kafkaTemplate == null ? null : kafkaTemplate.send(topic, partition, timestamp, key, data);
    }

    @Override
    public ListenableFuture<SendResult<K, V>> send(ProducerRecord<K, V> record) {
        KafkaTemplate<K, V> kafkaTemplate = getTemplateByTopic(record.topic());
        return kafkaTemplate == null ? null : kafkaTemplate.send(record);
    }

    @Override
    public <T> T executeInTransaction(OperationsCallback<K, V, T> callback) {
        // The callback runs against the default template, so sends inside it go through that
        // group's producer.
        return this.defaultTemplate.executeInTransaction(callback);
    }

    @Override
    public boolean isTransactional() {
        return this.defaultTemplate.isTransactional();
    }

    @Override
    public void sendOffsetsToTransaction(Map<TopicPartition, OffsetAndMetadata> offsets) {
        this.defaultTemplate.sendOffsetsToTransaction(offsets);
    }

    @Override
    public void sendOffsetsToTransaction(Map<TopicPartition, OffsetAndMetadata> offsets, String consumerGroupId) {
        this.defaultTemplate.sendOffsetsToTransaction(offsets, consumerGroupId);
    }

    private void buildTemplateMappings(KafkaConfigInfo properties) {
        // With no config, no templates are built and defaultTemplate stays null.
        if (properties == null || properties.getConfig() == null) {
            return;
        }
        for (Map.Entry<String, KafkaInfo> entry : properties.getConfig().entrySet()) {
            // 检查group配置中是否设置了生产者连接Broker的地址，Broker地址不设置的话无法创建producerFactory
            if (!KafkaUtil.hasProducerBootstrapServers(entry.getValue())) {
                // Such a group gets neither a template nor any topic mappings.
                continue;
            }

            // 注入泳道信息
            if (AppInstanceUtil.isTestEnvType()) {
                // The swimlane interceptor is appended to any existing list instead of replacing
                // it; for example, an existing "a.B" becomes "a.B," followed by this class's name.
                // The change is written before the producer factory is built on the next step.
                String interceptors = entry.getValue().getProducer().getProperties().get("interceptor.classes");
                if (StrUtil.isEmpty(interceptors)) {// intercepter配置为空
                    entry.getValue().getProducer().getProperties().put("interceptor.classes", SwimlaneProducerInterceptor.class.getCanonicalName());
                } else {
                    entry.getValue().getProducer().getProperties().put("interceptor.classes", interceptors + "," + SwimlaneProducerInterceptor.class.getCanonicalName());
                }
            }

            ProducerFactory<K, V> producerFactory = new DefaultKafkaProducerFactory<>(entry.getValue().buildProducerProperties());
            KafkaTemplate<K, V> kafkaTemplate = new KafkaTemplate<>(producerFactory);
            kafkaTemplate.setProducerListener(new KafkaProducerListener<>());
            // The same configured value is split on commas later to register this group's topics.
            kafkaTemplate.setDefaultTopic(entry.getValue().getTemplate().getDefaultTopic());
            groupTemplateMapping.put(entry.getKey(), kafkaTemplate);
            // The first qualifying group in the config map's iteration order becomes the default.
            if (defaultTemplate == null) {
                defaultTemplate = kafkaTemplate;
            }
            // 构造Topic和Producer的映射关系
            buildTopicGroupMappings(entry.getKey(), entry.getValue());
        }
    }

    private void buildTopicGroupMappings(String groupName, KafkaInfo kafkaInfo) {
        // Returns without mapping anything when the group name is empty or the producer section is
        // missing.
        if (StrUtil.isEmpty(groupName) || kafkaInfo == null || kafkaInfo.getProducer() == null) {
            return;
        }

        if (!StrUtil.isBlank(kafkaInfo.getTemplate().getDefaultTopic())) {
            String topics = kafkaInfo.getTemplate().getDefaultTopic();
            // Each source is split on commas and trimmed, so " orders, payments " maps both
            // "orders" and "payments" to this group.
            for (String topic : topics.split(",")) {
                topicGroupMapping.put(topic.trim(), groupName);
            }
        }
        // The "topics" producer property lists further topics routed through this group, in
        // addition to the default topic.
        if (!StrUtil.isBlank(kafkaInfo.getProducer().getProperties().get("topics"))) {
            String topics = kafkaInfo.getProducer().getProperties().get("topics");
            for (String topic : topics.split(",")) {
                topicGroupMapping.put(topic.trim(), groupName);
            }
        }
    }
}
