package com.zalmevel.common.async.consumer.anno.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a Spring bean as the consumer of a queue or of a topic. The method takes one
 * AsyncBean&lt;T&gt; and answers an AsyncListenerResultBean. Names may hold ${...} placeholders
 * of the settings; queues may list several names separated by commas. AsyncCommandLineRunnerImpl
 * collects the methods at start.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AsyncListener {

    /** The queue (or queues) whose messages the method consumes. */
    String queues() default "";

    /** The topic whose broadcasts the method consumes. */
    String topic() default "";
}
