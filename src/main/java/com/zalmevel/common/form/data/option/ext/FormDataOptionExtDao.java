/*
 * Mapper for FormDataOptionExt rows, using only inherited generic EntityDao operations.
 */
package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.common.form.dao.EntityDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FormDataOptionExtDao extends EntityDao<FormDataOptionExt> {


}
