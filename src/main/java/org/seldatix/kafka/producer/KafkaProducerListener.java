/*
 * Logs the outcome of each record sent through a Spring Kafka template: successes with topic,
 * partition, key, value and the offset the broker assigned, and failures with the same record
 * fields plus the exception.
 */
package org.seldatix.kafka.producer;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.support.ProducerListener;

public class KafkaProducerListener<K, V> implements ProducerListener<K, V> {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Returning true asks the template to call onSuccess for successful sends, not only onError
     * for failures.
     */
    public boolean isInterestedInSuccess() {
        return true;
    }

    @Override
    public void onSuccess(ProducerRecord<K, V> record, RecordMetadata recordMetadata) {
        logger.info("Kafka produce success,topic:{},partition:{},key:{},value:{},offset:{}", record.topic(), record.partition(), record.key(), record.value(), recordMetadata.offset());
    }

    @Override
    public void onError(ProducerRecord<K, V> record, RecordMetadata recordMetadata, Exception exception) {
        // The exception comes after the filled placeholders, so SLF4J logs it with its stack trace
        // rather than as a value.
        logger.info("Kafka produce error,topic:{},partition:{},key:{},value:{}", record.topic(), record.partition(), record.key(), record.value(), exception);
    }
}
