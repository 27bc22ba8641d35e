/*
 * Each value is spelled exactly as a method name, so the case of every letter matters.
 */
package com.zalmevel.common.ei.consts;

/**
 * batch service调用方法名称
 */
public class ExecuteBatchServiceMethodConst {

    public static final String SAVE_BATCH = "saveBatch";

    public static final String UPDATE_BATCH_BY_ID = "updateBatchById";
}
