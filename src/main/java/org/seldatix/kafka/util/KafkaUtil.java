/*
 * Static holder and helpers for Kafka configuration shared across the module. The config info and
 * the Spring application context are each set once, the first call winning, and the swimlane
 * checks read them later. Admin clients are cached per group config. The other helpers check for
 * bootstrap servers, derive consumer group IDs with a swimlane suffix when enabled, supply
 * listener defaults, and read or write the swimlane record header.
 */
package org.seldatix.kafka.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.zodiac.core.application.AppContext;
import org.zodiac.sdk.toolkit.constants.CharsetConstants;
import org.zodiac.sdk.toolkit.util.lang.StrUtil;
import org.zodiac.tracing.swimlane.SwimlaneContext;
import org.seldatix.kafka.KafkaConfigInfo;
import org.seldatix.kafka.KafkaInfo;
import org.seldatix.kafka.properties.CustomizedConsumeWhiteList;

/**
 * kakfa配置工具
 */
public abstract class KafkaUtil {
    // 私有默认构造函数的
    private KafkaUtil() {
        throw new IllegalStateException("Can't instantiate a utility class");
    }

    private static volatile AtomicReference<KafkaConfigInfo> configInfoRef = new AtomicReference<>();
    private static volatile AtomicReference<ApplicationContext> applicationContextRef = new AtomicReference<>();
    /**
     * Keyed by the KafkaInfo object itself, so lookups depend on its equals and hashCode.
     */
    private static volatile Map<KafkaInfo, AdminClient> adminClients = new ConcurrentHashMap<>();

    public static void setConfigInfo(KafkaConfigInfo configInfo) {
        // compareAndSet from null makes the first call win; later calls are ignored, even when
        // they pass a different value.
        configInfoRef.compareAndSet(null, configInfo);
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        // Same first-call-wins rule; until this is set, swimlaneEnabled returns false.
        applicationContextRef.compareAndSet(null, applicationContext);
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContextRef.get();
    }

    public static void addAdminClient(KafkaInfo kafkaInfo, AdminClient adminClient) {
        adminClients.put(kafkaInfo, adminClient);
    }

    public static AdminClient getAdminClient(KafkaInfo kafkaInfo) {
        return adminClients.get(kafkaInfo);
    }

    public static boolean hasConsumerBootstrapServers(KafkaInfo kafkaInfo) {
        if (kafkaInfo == null) {
            return false;
        }
        // Builds the full property map only to check the bootstrap servers key, and any non-null
        // value counts.
        Map<String, Object> propertiesMap = kafkaInfo.buildConsumerProperties();
        return propertiesMap != null && propertiesMap.get(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG) != null;
    }

    public static boolean hasProducerBootstrapServers(KafkaInfo kafkaInfo) {
        if (kafkaInfo == null) {
            return false;
        }
        Map<String, Object> propertiesMap = kafkaInfo.buildProducerProperties();
        return propertiesMap != null && propertiesMap.get(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG) != null;
    }

    /**
     * 获取消费者组的分组id
     * @param kafkaInfo 分组配置
     * @param listenerName 监听器的名称
     */
    public static String getConsumerGroupId(KafkaInfo kafkaInfo, String listenerName) {
        // Passing null makes the overload fall back to the shared AppContext instance.
        return getConsumerGroupId(null, kafkaInfo, listenerName);
    }

    /**
     * 获取消费者组的GroupId，启用泳道时追加泳道后缀
     */
    public static String getConsumerGroupId(AppContext appContext, KafkaInfo kafkaInfo, String listenerName) {
        AppContext context = null != appContext ? appContext : AppContext.getAppContextInstance();

        String groupId;
        // Example: listener "orderListener", service id "svc" and configured group "g" give
        // "orderListener-svc-g"; with no configured group the result is "orderListener-svc". When
        // auto-generation is off, the configured group ID is used unchanged.
        if (isAutoGenerateGroupId(kafkaInfo)) {
            groupId = listenerName + "-" + AppContext.getAppServiceId() + (kafkaInfo.getConsumer().getGroupId() == null ? "" : "-" + kafkaInfo.getConsumer().getGroupId());
        } else {
            groupId = kafkaInfo.getConsumer().getGroupId();
        }

        // 泳道
        String role = context.getAppInstance().getRole();
        String swimLane = SwimlaneContext.getSwimlane(context).orElse(role);
        if (swimlaneEnabled() && StrUtil.isNotEmpty(swimLane)) {
            groupId += "-" + swimLane;
        }

        return groupId;
    }

    private static boolean isAutoGenerateGroupId(KafkaInfo kafkaInfo) {
        // Auto-generation is on when the flag is "true" in any letter case or is absent, and off
        // for any other value; a missing consumer section gives false.
        return Optional.ofNullable(kafkaInfo.getConsumer()).map(consumer -> "true".equalsIgnoreCase(consumer.getProperties().get("enable-auto-generate-group-id")) || consumer.getProperties().get(
                "enable-auto-generate-group-id") == null).orElse(false);
    }

    /**
     * 获取监听器的并发度
     */
    public static int getListenerConcurrency(KafkaInfo kafkaInfo) {
        // Defaults to 3 when the config, its listener section or the concurrency value is missing.
        return kafkaInfo == null || kafkaInfo.getListener() == null || kafkaInfo.getListener().getConcurrency() == null ? 3 : kafkaInfo.getListener().getConcurrency();
    }

    /**
     * 获取监听器的拉取超时时间（毫秒）
     */
    public static long getListenerPollTimeout(KafkaInfo kafkaInfo) {
        // Defaults to 3000 ms; a configured Duration is converted with toMillis to match that
        // unit.
        return kafkaInfo == null || kafkaInfo.getListener() == null || kafkaInfo.getListener().getPollTimeout() == null ? 3000 : kafkaInfo.getListener().getPollTimeout().toMillis();
    }

    // 检验是否支持泳道
    public static boolean swimlaneEnabled() {
        // Three gates must all pass: the application context is set; swimlane support is signalled
        // by SwimlaneContext or by one of the listed discovery metadata role properties; and
        // config info is set with its swimlane section enabled.
        if (null == getApplicationContext()) {
            return false;
        }
        Environment environment = getApplicationContext().getEnvironment();
        boolean result = SwimlaneContext.isSwimlaneEnabled() || environment.containsProperty("eureka.instance.metadata-map.role") || environment.containsProperty(
                "eureka.instance.metadataMap.role") || environment.containsProperty("eureka.metadataMap.role") || environment.containsProperty(
                        "nacos.discovery.metadata.role") || environment.containsProperty("spring.cloud.discovery.nacos.metadata.role");
        if (!result) {
            return false;
        }
        if (null == configInfoRef.get()) {
            return false;
        }
        return result && configInfoRef.get().getSwimlane().isEnabled();
    }

    public static List<CustomizedConsumeWhiteList> getCustomizedConsumeWhiteLists() {
        // Returns an empty list while config info has not been set.
        return null != configInfoRef.get() ? configInfoRef.get().getSwimlane().getCustomizedConsumeWhiteLists() : Collections.emptyList();
    }

    public static Optional<String> getSwimlaneFromRecord(ConsumerRecord consumerRecord) {
        // Takes the last header with this key, so the most recently added value wins, and decodes
        // its bytes as UTF-8.
        Header swimlaneHeader = consumerRecord.headers().lastHeader("tracingspidz-role");
        return Optional.ofNullable(swimlaneHeader != null ? new String(swimlaneHeader.value(), CharsetConstants.UTF_8) : null);
    }

    public static void setSwimlaneToRecord(ProducerRecord producerRecord, Optional<String> swimLane) {
        // Adds rather than replaces the header, so a record that already has one gets a second,
        // and readers take the last.
        swimLane.ifPresent(s -> producerRecord.headers().add("tracingspidz-role", s.getBytes(CharsetConstants.UTF_8)));
    }

    public static int getSwimlaneDescribeGroupTimeout() {
        // Returns -1 when config info has not been set.
        return null != configInfoRef.get() ? configInfoRef.get().getSwimlane().getDescribeConsumerGroupsMillis() : -1;
    }

    public static long getSwimlaneDetectGroupTimeout() {
        // Same -1 result as the describe timeout while config info is unset.
        return null != configInfoRef.get() ? configInfoRef.get().getSwimlane().getDetectTimeoutMillis() : -1;
    }
}
