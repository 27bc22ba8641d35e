/*
 * Registers a MyBatis mapper interface that declares no query methods.
 */
package com.zalmevel.common.form.physical.dao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FormTableAdvanceSqlDao
{


}
