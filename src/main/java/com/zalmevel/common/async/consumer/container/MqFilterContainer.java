/*
 * Collects the consumer filters and runs them before and after each message is consumed. Spring
 * stores the context through setApplicationContext. After startup, Spring Boot calls run, which
 * gathers every bean annotated with AsyncConsumerFilter that implements MqConsumerFilter into one
 * static list, sorts it with MqConsumerFilterComparator and sets containerInited. The static
 * executorBefore and executorAfter walk that same list in the same order. Until the flag is set,
 * both methods return without doing anything.
 */
package com.zalmevel.common.async.consumer.container;

import com.google.common.collect.Lists;
import com.zalmevel.common.async.anno.AsyncConsumerFilter;
import com.zalmevel.common.async.consumer.comparator.MqConsumerFilterComparator;
import com.zalmevel.common.async.consumer.filter.MqConsumerFilter;
import com.zalmevel.common.async.entity.MqConsumerAfterDTO;
import com.zalmevel.common.async.entity.MqConsumerBeforeDTO;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * mq 过滤器容器
 */
@Component
public class MqFilterContainer extends CustomizeSpringContextHolder implements ApplicationRunner {

    /**
     * Filled through setApplicationContext; if it stays null, run only logs a warning and the
     * filters never run.
     */
    private ApplicationContext applicationContext;

    private static final Logger logger = LoggerFactory.getLogger(MqFilterContainer.class);

    private MqConsumerFilterComparator comparator = new MqConsumerFilterComparator();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * 过滤器类容器
     */
    private static final List<MqConsumerFilter> MQ_CONSUMER_AFTER_FILTERS = Lists.newArrayList();

    /**
     * 过滤器类容器是否已经初始化
     */
    public static boolean containerInited = false;

    /**
     * 执行前置过滤
     *
     * @param dto 日志信息
     */
    public static void executorBefore(MqConsumerBeforeDTO dto) {
        // A null dto, or a call before run has finished, skips all filters.
        if (dto == null || !containerInited) {
            return;
        }
        // One try covers the whole loop, so the first filter that throws stops the rest for this
        // message; the throwable is caught and handed to ErrorCodeBuilder instead of reaching the
        // consumer.
        try {
            for (MqConsumerFilter mqConsumerFilter : MQ_CONSUMER_AFTER_FILTERS) {
                if (mqConsumerFilter == null) {
                    continue;
                }
                mqConsumerFilter.beforeMqFilter(dto);
            }
        } catch (Throwable ex) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
        }
    }

    /**
     * 执行后置过滤
     *
     * @param dto 日志信息
     */
    public static void executorAfter(MqConsumerAfterDTO dto) {
        if (dto == null || !containerInited) {
            return;
        }
        try {
            // Uses the same list and order as the before hook.
            for (MqConsumerFilter mqConsumerFilter : MQ_CONSUMER_AFTER_FILTERS) {
                if (mqConsumerFilter == null) {
                    continue;
                }
                mqConsumerFilter.afterMqFilter(dto);
            }
        } catch (Throwable ex) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
        }
    }

    /**
     * 添加过滤器
     *
     * @param mqConsumerFilter 过滤器类
     */
    public static void addFilter(MqConsumerFilter mqConsumerFilter) {
        // Adds without checking for nulls or duplicates; nulls are skipped at run time. A filter
        // added after run is appended to the end, because the list is sorted only once.
        MQ_CONSUMER_AFTER_FILTERS.add(mqConsumerFilter);
    }

    @Override
    public void run(ApplicationArguments args) {

        if (applicationContext == null) {
            logger.warn("mq filter container cant be init, because application context is null");
            return;
        }
        try {
            String[] beanNames = applicationContext.getBeanNamesForAnnotation(AsyncConsumerFilter.class);
            for (String beanName : beanNames) {
                if (StringUtils.isEmpty(beanName)) {
                    continue;
                }
                Object filterObj = applicationContext.getBean(beanName);
                // A bean that carries the annotation but does not implement MqConsumerFilter is
                // skipped.
                if (!(filterObj instanceof MqConsumerFilter)) {
                    continue;
                }
                MqConsumerFilter filter = (MqConsumerFilter) filterObj;
                addFilter(filter);
            }
            // 方法链排序
            MQ_CONSUMER_AFTER_FILTERS.sort(comparator);
            // Set only when the whole scan succeeds; if it throws, the flag stays false and no
            // filter runs, even those already added.
            containerInited = true;
        } catch (Throwable ex) {
            ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
        }
    }

}
