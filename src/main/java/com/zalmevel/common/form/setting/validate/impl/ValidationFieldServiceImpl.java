/*
 * MyBatis-Plus service for the fields linked to data validation rules, read either by rule ids or
 * through a mapper query built from a search entity.
 */
package com.zalmevel.common.form.setting.validate.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.searchentity.FormDataValidationEntity;
import com.zalmevel.common.form.setting.validate.mapper.ValidationFieldMapper;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.setting.validate.service.ValidationFieldService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 数据校验关联字段实现类
 **/
@Service
public class ValidationFieldServiceImpl extends ServiceImpl<ValidationFieldMapper, ValidationField> implements ValidationFieldService {

    @Autowired
    private ValidationFieldMapper validationFieldMapper;

    /**
     * 查询数据校验关联字段实体集合
     */
    @Override
    public List<ValidationField> listValidationFields(List<Long> ids,SimpleEmployee simpleEmployee){
        // Returns rows whose VALIDATE_ID is among the given rule ids and whose DELETE_TYPE is 0.
        QueryWrapper<ValidationField> queryWrapper = new QueryWrapper<>();
        queryWrapper
                .select()
                .in("VALIDATE_ID",ids)
                .eq("DELETE_TYPE", 0);
        return this.list(queryWrapper);
    }

    /**
     * 表单数据校验查询
     */
    @Override
    public List<ValidationField> listValidationByCondition(FormDataValidationEntity entity, SimpleEmployee simpleEmployee) {
        // Delegates to the mapper's listValidationByCondition, passing the search entity and
        // employee unchanged.
        return validationFieldMapper.listValidationByCondition(entity,simpleEmployee);
    }
}
