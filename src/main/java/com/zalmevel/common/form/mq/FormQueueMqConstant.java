/*
 * Holds message queue names built from one prefix, so FORM plus _LINKAGE_RUN_LOG yields
 * FORM_LINKAGE_RUN_LOG.
 */
package com.zalmevel.common.form.mq;

  /**
 * @description: 表单消息队列常量
 */
public class FormQueueMqConstant {

    public final static String QUEUE_PREFIX = "FORM";

    public static final String FORM_LINKAGE_RUN_LOG = QUEUE_PREFIX + "_LINKAGE_RUN_LOG";


}
