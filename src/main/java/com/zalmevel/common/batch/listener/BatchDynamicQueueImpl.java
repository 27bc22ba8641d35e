/*
 * Builds ten queue names from the module name, the service name and the group key. Once Spring has
 * injected those properties, it passes each name to AsyncContainer.setAsyncDynamicQueue.
 */
package com.zalmevel.common.batch.listener;

import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.dynamic.queue.AsyncDynamicQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Batch Dynamic Queue
 *
 */
@Component
public class BatchDynamicQueueImpl implements AsyncDynamicQueue {

    /**
     * Each property falls back to its default when it is unset: the module and service names to
     * demo, and the group key to 0.
     */
    @Value("${weaver.batch.module:demo}")
    protected String moduleName;
    @Value("${spring.application.name:demo}")
    protected String serviceName;
    @Value("${weaver.publishkit.group:0}")
    protected String publishkitGroupKey;

    /**
     * The group key is appended with no separator, so with all defaults the first name is
     * batch_import_demo0 and the second batch_import_demo0_by_file. Because both name defaults are
     * demo, the module and service halves then pass the same five names twice.
     */
    @PostConstruct
    @Override
    public String initAsyncDynamicQueue() {

        // moduleName
        AsyncContainer.setAsyncDynamicQueue("batch_import_" + moduleName + publishkitGroupKey);

        AsyncContainer.setAsyncDynamicQueue("batch_import_" + moduleName + publishkitGroupKey + "_by_file");

        AsyncContainer.setAsyncDynamicQueue("batch_shard_import_" + moduleName + publishkitGroupKey);

        AsyncContainer.setAsyncDynamicQueue("batch_shard_import_" + moduleName + publishkitGroupKey + "_by_file");

        AsyncContainer.setAsyncDynamicQueue("batch_export_callback_" + moduleName + publishkitGroupKey);


        // serviceName
        AsyncContainer.setAsyncDynamicQueue("batch_import_" + serviceName + publishkitGroupKey);

        AsyncContainer.setAsyncDynamicQueue("batch_import_" + serviceName + publishkitGroupKey + "_by_file");

        AsyncContainer.setAsyncDynamicQueue("batch_shard_import_" + serviceName + publishkitGroupKey);

        AsyncContainer.setAsyncDynamicQueue("batch_shard_import_" + serviceName + publishkitGroupKey + "_by_file");

        AsyncContainer.setAsyncDynamicQueue("batch_export_callback_" + serviceName + publishkitGroupKey);

        // The return value carries no queue name; callers get null.
        return null;
    }

}
