/*
 * Names function nodes by string keys; each value equals its constant's name.
 */
package com.zalmevel.common.threadPool.constant;

/**
 * 功能节点有需要再继续扩充
 */
public class FunctionConstant {
    public static final String TEST = "TEST";
}
