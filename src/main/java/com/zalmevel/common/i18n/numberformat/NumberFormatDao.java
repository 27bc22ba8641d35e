/*
 * MyBatis mapper with two Integer lookups, one by tenant key and one by employee id.
 */
package com.zalmevel.common.i18n.numberformat;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NumberFormatDao {

    Integer getByTk(@Param("tenantKey") String tenantKey);
    /**
     * The mapped SQL sees this argument as empId, not userId.
     */
    Integer getByEmpId(@Param("empId") long userId);

}
