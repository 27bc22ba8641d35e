/*
 * Empty MyBatis mapper interface that declares no query methods.
 */
package com.zalmevel.common.form.stat.dao.search;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FormDataSearchSqlDao {

}
