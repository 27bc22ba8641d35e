/*
 * Declares a REST-facing contract through which other code can read and change form data,
 * sub-forms, attachment settings and field options. Each operation pairs a query or parameter
 * object with the SimpleEmployee acting as operator. Implementations decide how these are
 * resolved.
 */
package com.zalmevel.common.form.api.rest.second;

import com.zalmevel.common.form.data.second.FormDataSearchCondition;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.common.form.setting.attachment.dto.FormAttachConfigDto;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * <p>表单服务对外二开接口</p>
 */
public interface FormSecondServiceRest {

    /**
     * Name under which this interface is exposed as a REST service; as an interface field it is
     * implicitly public, static and final.
     */
    String REST_NAME = "FormSecondServiceRest";

    /**
     * 筛选表单主字段值
     */
    Map<String, Object> getFormData(FormDataSearchCondition formData, SimpleEmployee operator);

    /**
     * 返回明细表，按表单布局排序
     */
    List<SubForm> listSubFormByOrder(SubFormParam param, SimpleEmployee operator);

    /**
     * 查询运行表单配置
     */
    Map<String, FormAttachConfigDto> queryRunAttachConfig(FormAttachmentParam param, SimpleEmployee operator);

    /**
     * 列出表单字段配置项
     */
    Map<Long, List<FieldOption>> listFormFieldOptions(FieldOptionSearchEntity param, SimpleEmployee operator);

    /**
     * 查表单字段选项信息
     * @param optionDataReq 查询选项参数
     */
    Map<String, Map<String, RelateData>> getOptionInfoByParam(List<SearchRelateEntity> optionDataReq, SimpleEmployee operator);

    /**
     * Takes one FormFieldParam with the operator and returns a string-keyed map of untyped values,
     * so callers must know which keys the implementation fills.
     */
    Map<String, Object> batchSaveFormField(FormFieldParam param, SimpleEmployee operator);
}
