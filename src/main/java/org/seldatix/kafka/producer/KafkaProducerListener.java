package org.seldatix.kafka.producer;

import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.support.ProducerListener;

public class KafkaProducerListener<K, V> implements ProducerListener<K, V> {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public boolean isInterestedInSuccess() {
        return true;
    }

    @Override
    public void onSuccess(String topic, Integer partition, K key, V value, RecordMetadata recordMetadata) {
        logger.info("Kafka produce success,topic:{},partition:{},key:{},value:{},offset:{}", topic, partition, key, value, recordMetadata.offset());
    }

    @Override
    public void onError(String topic, Integer partition, K key, V value, Exception exception) {
        logger.info("Kafka produce error,topic:{},partition:{},key:{},value:{}", topic, partition, key, value, exception);
    }
}
