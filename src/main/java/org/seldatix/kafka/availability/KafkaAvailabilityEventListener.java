/*
 * Starts and stops Kafka listener containers as the application's readiness state changes. A
 * readiness event is handled only while readiness handling is enabled. An accepting state starts
 * every matching stopped container and resumes it if it is paused. A refusing state stops every
 * matching running container. A container matches when the shared readiness settings accept its
 * configured topics, so one settings object drives both the event gate and the per-container
 * filter.
 */
package org.seldatix.kafka.availability;

import java.util.Set;

import org.springframework.context.ApplicationListener;
import org.springframework.context.Lifecycle;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.listener.MessageListenerContainer;
import org.springframework.lang.NonNull;
import org.zodiac.core.application.availability.ReadinessState;
import org.zodiac.core.event.application.AppAvailabilityChangeEvent;
import org.zodiac.sdk.toolkit.util.collection.CollUtil;

public class KafkaAvailabilityEventListener implements ApplicationListener<AppAvailabilityChangeEvent> {

    private KafkaListenerEndpointRegistry registry;
    private KafkaAvailability availability;

    public KafkaAvailabilityEventListener(KafkaListenerEndpointRegistry registry, KafkaAvailability availability) {
        this.registry = registry;
        this.availability = availability;
    }

    @Override
    public void onApplicationEvent(@NonNull AppAvailabilityChangeEvent applicationAvailabilityChangeEvent) {
        // Liveness events and a disabled readiness setting leave all containers as they are.
        if (applicationAvailabilityChangeEvent.isReadinessEvent() && this.availability.getReadiness().isEnabled()) {
            ReadinessState readinessState = (ReadinessState)applicationAvailabilityChangeEvent.getState();
            if (readinessState.isAcceptTraffic()) {
                registry.getAllListenerContainers().stream()
                        .filter(it ->  isMatch(it) && !it.isRunning())
                        .forEach(it -> {
                            it.start();
                            // A container that reports itself paused after starting is resumed as
                            // well, so it does not stay in the paused state.
                            if (it.isContainerPaused()) {
                                it.resume();
                            }
                        });
            } else if (readinessState.isRefusingTraffic() && registry.isRunning()) {
                registry.getAllListenerContainers().stream()
                        .filter(it -> isMatch(it) && it.isRunning())
                        .forEach(Lifecycle::stop);
            }
        }
    }

    private boolean isMatch(MessageListenerContainer container) {
        // The container's configured topic names become a set, which the readiness settings test
        // against their mode and topic list.
        Set<String> configTopics = CollUtil.set(container.getContainerProperties().getTopics());
        return availability.getReadiness().isMatched(configTopics);
    }

}
