/*
 * Kafka producer interceptor that, only in a test environment, adds a swimlane header to each
 * outgoing record so consumers can filter on it. The swimlane comes from the application context
 * when swimlane support is enabled, and otherwise from the current thread's context.
 * KafkaUtil.setSwimlaneToRecord adds nothing when no value is present. The same record instance is
 * returned, and the configure, acknowledgement and close hooks do nothing.
 */
package org.seldatix.kafka.producer;

import java.util.Map;

import org.apache.kafka.clients.producer.ProducerInterceptor;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.zodiac.core.application.AppContext;
import org.zodiac.core.util.AppInstanceUtil;
import org.zodiac.tracing.swimlane.SwimlaneContext;
import org.seldatix.kafka.BaseKafkaInfoAware;
import org.seldatix.kafka.util.KafkaUtil;

/**
 * 根据泳道，为消息的 Header 中打标，供消费者根据过滤条件过滤消费
 */
public class SwimlaneProducerInterceptor<K, V> extends BaseKafkaInfoAware implements ProducerInterceptor<K, V> {
    private AppContext appContext;

    /**
     * Kafka通过interceptor.classes以无参构造函数创建拦截器
     */
    public SwimlaneProducerInterceptor() {
        // Uses the shared application context instance, since no context can be passed in this
        // way.
        this(AppContext.getAppContextInstance());
    }

    public SwimlaneProducerInterceptor(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void configure(Map<String, ?> configs) {
    }

    @Override
    public ProducerRecord<K, V> onSend(ProducerRecord<K, V> producerRecord) {
        // Outside a test environment the record passes through with no header added.
        if (!AppInstanceUtil.isTestEnvType()) {
            return producerRecord;
        }
        if (KafkaUtil.swimlaneEnabled()) {
            KafkaUtil.setSwimlaneToRecord(producerRecord, SwimlaneContext.getSwimlane(appContext));
        } else {// 从线程上下文中取泳道
            KafkaUtil.setSwimlaneToRecord(producerRecord, SwimlaneContext.getSwimlaneFromThreadContext());
        }
        return producerRecord;
    }

    @Override
    public void onAcknowledgement(RecordMetadata recordMetadata, Exception e) {
    }

    @Override
    public void close() {
    }
}
