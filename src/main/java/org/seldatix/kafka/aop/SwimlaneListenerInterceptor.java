/*
 * AspectJ-annotated aspect that wraps each method annotated with @KafkaListener in around advice.
 * The advice runs the listener unchanged and returns its result.
 */
package org.seldatix.kafka.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.seldatix.kafka.BaseKafkaInfoAware;
import org.seldatix.kafka.KafkaConfigInfo;

/**
 * 
 * Kafka Listener拦截
 *
 */
@Aspect
public class SwimlaneListenerInterceptor extends BaseKafkaInfoAware {

	@Pointcut("@annotation(org.springframework.kafka.annotation.KafkaListener)")
	public void listeners() {
	}

	@Around(value = "listeners()")
	public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
		// Proceeds with the original arguments; any exception the listener throws propagates
		// unchanged.
		return joinPoint.proceed();
	}

	/**
	 * Overridden only to return this concrete type for chaining.
	 */
	@Override
    public SwimlaneListenerInterceptor setKafkaConfigInfo(KafkaConfigInfo kafkaConfigInfo) {
		super.setKafkaConfigInfo(kafkaConfigInfo);
		return this;
	}
	
}
