package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 模块样式设置表(formmodulestyle) - dao
 */
@Mapper
public interface FormModuleStyleDao extends EntityDao<FormModuleStyle> {

    /**
     * 查询模块样式设置
     * @param entity
     * @param employee
     * @return
     */
	List<FormModuleStyle> listByModule(@Param("entity") FormModuleStyleParam entity, @Param("employee") SimpleEmployee employee);

    /**
     * 根据终端查询模块样式设置
     * @param entity
     * @param employee
     * @return
     */
    FormModuleStyle getByTerminalType(@Param("entity") FormModuleStyleParam entity, @Param("employee") SimpleEmployee employee);
}
