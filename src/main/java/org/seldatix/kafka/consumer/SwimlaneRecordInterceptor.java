/*
 * Decides, in test environments only, whether each record reaches the listener; returning null
 * makes the Spring Kafka container skip the record. The record's swimlane is first injected into
 * the swimlane context. If a whitelist exists for the topic, it alone decides; otherwise the
 * swimlane switch decides. With swimlanes enabled, the instance takes only records whose lane
 * equals its own. With swimlanes disabled, it takes unlabelled records, plus labelled ones whose
 * lane has no active consumer group on the topic, which it learns by asking the broker.
 */
package org.seldatix.kafka.consumer;

import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.ConsumerGroupDescription;
import org.apache.kafka.clients.admin.DescribeConsumerGroupsOptions;
import org.apache.kafka.clients.admin.DescribeConsumerGroupsResult;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.ConsumerGroupState;
import org.apache.kafka.common.KafkaFuture;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.RecordInterceptor;
import org.zodiac.core.application.AppContext;
import org.zodiac.core.util.AppInstanceUtil;
import org.zodiac.sdk.toolkit.util.AssertUtil;
import org.zodiac.sdk.toolkit.util.collection.CollUtil;
import org.zodiac.tracing.swimlane.SwimlaneContext;
import org.seldatix.kafka.KafkaInfo;
import org.seldatix.kafka.properties.CustomizedConsumeCondition;
import org.seldatix.kafka.properties.CustomizedConsumeWhiteList;
import org.seldatix.kafka.util.KafkaUtil;

public class SwimlaneRecordInterceptor<K, V> implements RecordInterceptor<K, V> {

    /**
     * Group states that count as having no live swimlane consumer.
     */
    private static final Set<ConsumerGroupState> INVALID_STATE_SET = CollUtil.set(
            ConsumerGroupState.DEAD, ConsumerGroupState.EMPTY, ConsumerGroupState.UNKNOWN);

    protected Logger logger = LoggerFactory.getLogger(getClass());

    private KafkaInfo kafkaInfo;

    private String groupId;

    private AppContext appContext;

    public SwimlaneRecordInterceptor(KafkaInfo kafkaInfo, AppContext appContext) {
        this.kafkaInfo = Objects.requireNonNull(kafkaInfo, "kafkaInfo");
        this.appContext = Objects.requireNonNull(appContext, "appContext");
        // Captured once, because the container factory later rewrites the shared consumer settings
        // for other listener names.
        this.groupId = this.kafkaInfo.getConsumer().getGroupId();
    }

    @Override
    public ConsumerRecord<K, V> intercept(ConsumerRecord<K, V> consumerRecord) {
        if (!AppInstanceUtil.isTestEnvType()) {
            return consumerRecord; // if env is not test, then record will be consumed directly
        }

        // 从消息头获取泳道并注入上下文
        Optional<String> swimlaneFromRecord = KafkaUtil.getSwimlaneFromRecord(consumerRecord);

        swimlaneFromRecord.ifPresent(SwimlaneContext::inject);

        // 独占消费配置
        Optional<CustomizedConsumeWhiteList> matchedWhiteList = KafkaUtil.getCustomizedConsumeWhiteLists().stream()
                .filter(whiteList -> whiteList.getTopics().contains(consumerRecord.topic()))
                .findFirst();

        // Only the first whitelist listing the topic is used: the record passes if any of its
        // conditions matches and is dropped otherwise, and the swimlane rules below are skipped.
        if (matchedWhiteList.isPresent()) {
            boolean matched = matchedWhiteList.get().getConditions().stream().anyMatch(condition -> matchByCondition(consumerRecord, condition));
            if (matched) {
                return consumerRecord;
            }

            return null;
        }

        if (KafkaUtil.swimlaneEnabled() && swimlaneFromRecord.isPresent()) {
            // Compares the two lanes as Optionals, so both must hold the same value.
            if (SwimlaneContext.getSwimlane(appContext).equals(swimlaneFromRecord)) {
                this.logger.info("Swim-lane matched: (record: {}, env: {})", swimlaneFromRecord.get(), SwimlaneContext.getSwimlane(this.appContext).orElse(null));
                return consumerRecord;
            }
            this.logger.info("Swim-lane not matched: (record: {}, env: {})", swimlaneFromRecord.get(), SwimlaneContext.getSwimlane(this.appContext).orElse(null));
            return null;

        } else if (KafkaUtil.swimlaneEnabled() && !swimlaneFromRecord.isPresent()) {

            // With swimlanes enabled, records carrying no lane are dropped.
            return null;

        } else if (!KafkaUtil.swimlaneEnabled() && swimlaneFromRecord.isPresent()) {

            // With swimlanes disabled, a labelled record is taken here only when no consumer group
            // for its lane is handling the topic.
            if (noMatchedSwimlaneEnvironmentConfigured(consumerRecord, swimlaneFromRecord.get())) {
                return consumerRecord;
            }

            return null;
        }

        // Swimlanes are disabled and the record carries no lane, so it is consumed normally.
        return consumerRecord;
    }

    /**
     * Every non-empty criterion must hold. For example, groups {g1} with lanes {blue} fail for
     * group g1 when the context has no lane, because the lane then defaults to "default". A
     * condition whose criteria are all empty fails the assertion.
     */
    private boolean matchByCondition(ConsumerRecord<K, V> consumerRecord, CustomizedConsumeCondition condition) {

        boolean matched = true;

        boolean valid = CollUtil.isNotEmptyColl(condition.getConsumerGroups())
                || CollUtil.isNotEmptyColl(condition.getSwimLanes())
                || CollUtil.isNotEmptyColl(condition.getProfiles())
                || CollUtil.isNotEmptyColl(condition.getIps());
        AssertUtil.isTrue(valid, "At least one of [consumer-group,swmim-lane,profiles, ips] should not be null");

        if (CollUtil.isNotEmptyColl(condition.getConsumerGroups())) {
            matched &= condition.getConsumerGroups().contains(this.groupId);
        }

        if (CollUtil.isNotEmptyColl(condition.getSwimLanes())) {
            matched &= condition.getSwimLanes().contains(SwimlaneContext.getSwimlane(this.appContext).orElse("default"));
        }

        if (CollUtil.isNotEmptyColl(condition.getProfiles())) {
            // Profiles match when any listed environment type is active.
            matched &= AppInstanceUtil.isAnyEnvTypeActiveOf(AppContext.getSpringEnvironment(), condition.getProfiles());
        }

        if (CollUtil.isNotEmptyColl(condition.getIps())) {
            matched &= condition.getIps().contains(this.appContext.getAppInstance().getAppHost());
        }

        return matched;
    }

    /**
     * The lane's group name is this group id, a dash and the lane, e.g. "orders" and "blue" give
     * "orders-blue". The method returns true when that group is dead, empty or unknown, or when
     * none of its members holds a partition of the record's topic.
     */
    private boolean noMatchedSwimlaneEnvironmentConfigured(ConsumerRecord<K, V> consumerRecord, String swimlaneFromRecord) {

        AdminClient adminClient = KafkaUtil.getAdminClient(this.kafkaInfo);
        AssertUtil.isTrue(adminClient != null, "'adminClient' should not be null");

        String swimlaneGroup = this.groupId + "-" + swimlaneFromRecord;

        try {
            DescribeConsumerGroupsOptions options = new DescribeConsumerGroupsOptions();
            // Two limits apply, both in milliseconds: the request timeout set here and the wait on
            // the result future below.
            options.timeoutMs(KafkaUtil.getSwimlaneDescribeGroupTimeout());
            DescribeConsumerGroupsResult describeConsumerGroup =
                    adminClient.describeConsumerGroups(Collections.singletonList(swimlaneGroup), options);
            KafkaFuture<ConsumerGroupDescription> consumerGroupDescriptionFuture =
                    describeConsumerGroup.describedGroups().get(swimlaneGroup);
            ConsumerGroupDescription consumerGroupDescription = consumerGroupDescriptionFuture
                    .get(KafkaUtil.getSwimlaneDetectGroupTimeout(), TimeUnit.MILLISECONDS);

            if (INVALID_STATE_SET.contains(consumerGroupDescription.state())) {
                return true;
            }

            boolean isTopicPresent = consumerGroupDescription.members().stream()
                    .filter(cg -> matchTopic(cg.assignment().topicPartitions(), consumerRecord.topic())).findFirst().isPresent();
            return !isTopicPresent;
        } catch (Exception e) {
            // Any failure, including a timeout, is logged and falls through to true, so the record
            // is consumed here.
            logger.error("get consumerGroupDescription error (topic:{}, groupId:{})", consumerRecord.topic(), swimlaneGroup, e);
        }

        return true;
    }

    /**
     * Topic names are compared ignoring case; a null assignment set matches nothing.
     */
    private boolean matchTopic(Set<TopicPartition> topicPartitions, String targetTopic) {
        return topicPartitions != null ? topicPartitions.stream()
                .filter(topicPartition -> topicPartition.topic().equalsIgnoreCase(targetTopic)).findFirst().isPresent() : false;
    }

}
