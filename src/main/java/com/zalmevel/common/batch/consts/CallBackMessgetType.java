/*
 * Two callback channel kinds, each carrying its lowercase name as a string.
 */
package com.zalmevel.common.batch.consts;

/***
 * 定义批量回调类型
 *
 */
public enum CallBackMessgetType {
    REDIS("redis"),
    RABBITMQ("rabbitmq");

    private String type;

    private CallBackMessgetType(String type) {
        this.type = type;
    }
}
