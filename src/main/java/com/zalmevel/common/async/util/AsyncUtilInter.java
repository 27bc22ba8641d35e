package com.zalmevel.common.async.util;

/**
 * The broker administration of the configured channel: queues, exchanges and listeners made at run
 * time. AsyncRabbitMQUtilImpl and AsyncRocketMQUtilImpl implement it; at most one is a bean.
 */
public interface AsyncUtilInter {

    boolean createQueue(String queueName, Boolean durable);

    boolean deleteQueue(String queueName);

    /** Declares the queue and the exchange and binds the queue to it. */
    boolean createExchange(String exchangeName, String queueName, Boolean durable, String routingKey);

    /** The number of messages waiting in the queue; null when it cannot be told. */
    Integer getQueueLength(String queueName);

    boolean createExchange(String exchangeName);

    boolean deleteExchange(String exchangeName);

    /** Consumes the queue with the named method of the class (a Spring bean for RabbitMQ). */
    void registerListener(String queueName, String classPath, String methodName);

    void registerListener(String queueName, String classPath, String methodName, int consumerSize);
}
