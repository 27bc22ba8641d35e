/*
 * Holds string keys that name source modules. ESB and ESB_MODULE hold the same value, so either
 * one matches the other.
 */
package com.zalmevel.common.formula.core.bean;

/**
 *
 * 模块key键
 */
public class EsbModuleKey {
    public static final String ESB = "ESB";
    public static final String WORKFLOW_MODULE = "WORKFLOW_MODULE";
    public static final String DOC_MODULE = "DOC_MODULE";

    public static final String ESB_MODULE = "ESB";
}
