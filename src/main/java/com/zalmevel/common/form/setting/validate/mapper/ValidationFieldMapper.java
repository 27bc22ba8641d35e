/*
 * MyBatis-Plus mapper for ValidationField rows. BaseMapper supplies the generic CRUD methods, and
 * the added query exposes its search entity and employee to its SQL under the names "entity" and
 * "employee".
 */
package com.zalmevel.common.form.setting.validate.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.searchentity.FormDataValidationEntity;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 表单验证条件 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface ValidationFieldMapper extends BaseMapper<ValidationField> {

    List<ValidationField> listValidationByCondition(@Param("entity") FormDataValidationEntity formDataValidationEntity,
                                                    @Param("employee") SimpleEmployee employee);
}
