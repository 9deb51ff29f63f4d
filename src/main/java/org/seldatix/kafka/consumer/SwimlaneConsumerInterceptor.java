/*
 * Logs the swimlane carried in each consumed record and returns the records unchanged. The
 * container factory lists this class in interceptor.classes in test environments, so the Kafka
 * consumer creates it by class name. The commit, close and configure hooks do nothing.
 */
package org.seldatix.kafka.consumer;

import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerInterceptor;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.seldatix.kafka.BaseKafkaInfoAware;
import org.seldatix.kafka.util.KafkaUtil;

public class SwimlaneConsumerInterceptor<K, V> extends BaseKafkaInfoAware implements ConsumerInterceptor<K, V> {

    /**
     * 消息交给消费者前的钩子，记录每条消息头中的泳道信息
     */
    @Override
    public ConsumerRecords<K, V> onConsume(ConsumerRecords<K, V> records) {
        records.forEach(record -> logSwimLane(record));
        return records;
    }

    @Override
    public void onCommit(Map<TopicPartition, OffsetAndMetadata> offsets) {
    }

    @Override
    public void close() {
    }

    @Override
    public void configure(Map<String, ?> configs) {
    }

    private void logSwimLane(ConsumerRecord<K, V> record) {
        // A record without a swimlane logs null.
        logger.info("Env 'swim-lane' is {}", KafkaUtil.getSwimlaneFromRecord(record).orElse(null));
    }


}
