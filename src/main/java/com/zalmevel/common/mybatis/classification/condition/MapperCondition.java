package com.zalmevel.common.mybatis.classification.condition;

/**
 * mapper condition
 */
public class MapperCondition {
}
