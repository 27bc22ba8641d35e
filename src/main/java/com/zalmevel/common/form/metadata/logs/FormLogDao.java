/*
 * MyBatis mapper that reads operation-log records. It returns main log entries for a target id,
 * filtered by operate type, interface name and tenant key, and detail entries under one main id
 * and tenant key.
 */
package com.zalmevel.common.form.metadata.logs;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormLogDao {
    /**
     * 根据targetId获取log
     */
    List<LoggerContext> listByTargetId(@Param("targetId") Long targetId, @Param("operateType") String operateType, @Param("interfaceName") String interfaceName, @Param("tenantKey") String tenantKey);
    List<LoggerDetailContext> listByMainId(@Param("mainId") String mainId, @Param("tenantKey") String tenantKey);
}
