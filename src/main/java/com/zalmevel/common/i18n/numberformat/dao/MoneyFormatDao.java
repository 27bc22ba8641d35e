/*
 * MyBatis mapper that reads money-format settings per employee or per tenant.
 */
package com.zalmevel.common.i18n.numberformat.dao;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MoneyFormatDao {

    @Deprecated
    Integer getByEmpId(@Param("empId") long empId);

    Integer getByTk(@Param("tenantKey") String tenantKey);

    Map<String, Object> getMoneyFormatSettingByTk(String tenantKey);
}
