/*
 * Hook taking a MyBatis BoundSql, its parameter, classification settings and parameter mappings,
 * and returning an object array.
 */
package com.zalmevel.common.mybatis.classification;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.BoundSql;

public interface CustomDataClassification {

    Object[] register(String target,Object parameter, BoundSql boundSql , Map<String,String> weaDataClassificationConfig, List<Map<String, Object>> parameterMappingList);
}
