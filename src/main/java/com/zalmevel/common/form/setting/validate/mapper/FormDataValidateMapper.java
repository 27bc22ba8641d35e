package com.zalmevel.common.form.setting.validate.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 表单数据表单校验 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface FormDataValidateMapper extends BaseMapper<FormDataValidate> {

    List<FormDataValidate> listConfigsByFormId(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    /** The form's live checks that refuse the submission (treatment NOSUBMISSION), each with its live fields. */
    List<FormDataValidate> listConfigsByFormIdAndNoSubmission(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    List<FormDataValidate> listConfigsByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);
}
