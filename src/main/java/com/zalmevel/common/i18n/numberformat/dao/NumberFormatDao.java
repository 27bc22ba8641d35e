/*
 * MyBatis mapper that reads the stored number format per employee or per tenant; either lookup may
 * return null.
 */
package com.zalmevel.common.i18n.numberformat.dao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NumberFormatDao {

    Integer getByEmpId(@Param("empId") long empId);

    Integer getByTk(@Param("tenantKey") String tenantKey);

}
