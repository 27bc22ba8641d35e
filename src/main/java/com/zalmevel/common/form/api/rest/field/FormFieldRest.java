package com.zalmevel.common.form.api.rest.field;

import com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 表单字段接口
 *
 */
public interface FormFieldRest {

    /**
     * Rest 名
     */
    String REST_NAME = "FormFieldRest";

    /**
     * 查询表单字段
     *
     * @param fieldId 字段Id
     * @param user 操作人
     * @return {@link FormField}
     */
    FormField getFormFieldById(Long fieldId, SimpleEmployee user);

    /**
     * 查询一个表单所有的字段<br/>
     * 根据 表单id 【formId】 ，获取其 所有 字段
     *
     * @param formId 表单Id
     * @param user 操作人
     * @return {@link Map}
     */
    Map<Long, FormField> getFieldMapByFormId(Long formId, SimpleEmployee user);

    /**
     * 根据formId查询字段列表
     *
     * @param formId 表单Id
     * @param status 字段状态；传空显示所有字段
     * @param user 操作人
     * @return 字段列表
     */
    List<SimpleFormFieldDto> listAllFormFieldByFormId(Long formId, Integer status, SimpleEmployee user);

    /**
     * 根据formId查询字段列表(多语言标签)
     *
     * @param formId 表单Id
     * @param status 字段状态 0-逻辑删除 1-有效；不传递查所有
     * @param user 操作人
     * @return 字段列表
     */
    List<FormFieldI18nDto> listAllFormFieldByFormIdWithI18n(Long formId, Integer status, SimpleEmployee user);

    /**
     * 根据formId和被删状态查询从表列表
     *
     * @param formId formId
     * @param status 从表状态 1-正常 0-被删
     * @param user 操作人人
     * @return 从表列表
     */
    List<SubFormDto> getSubFormListbyStatus(Long formId, Integer status, SimpleEmployee user);

    /**
     * 根据字段ID获取选项列表
     *
     * @param fieldId 字段Id
     * @param user 操作人
     * @return 选项列表
     */
    List<FieldOption> getFieldOptionByFieldId(Long fieldId, SimpleEmployee user);

    /**
     * 查询表单字段(通用查询)
     *
     * @param formFieldSearchEntity 表单字段查询实体
     * @param user 操作人
     * @return 表单字段
     */
    List<SimpleFormFieldDto> listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity formFieldSearchEntity,
            SimpleEmployee user);

    /**
     * 根据表单字段查询实体查询表单字段及其子字段相关信息
     *
     * @param formFieldSearchEntity 表单字段查询实体
     * @param user 操作人用户
     * @return {@link List< FormField>}
     */
    default List<FormField> listFieldAndSubFieldByEntity(FormFieldSearchEntity formFieldSearchEntity,
            SimpleEmployee user) {
        // The default returns null, not an empty list, so "no override" and "no matching fields"
        // cannot be told apart by size. Iterating or streaming the result without a null check
        // throws a NullPointerException when the implementation in use does not override this
        // method. The search entity and user are ignored here.
        return null;
    }

    /**
     *
     * 查询分组字段
     * 获取分组结构
     *
     * @param formId
     * @param user
     * @return
     */
    List<FormFieldGroup> listFieldGroups(Long formId, SimpleEmployee user);

    /**
     * 根据主表ID 查询从表信息
     *
     * @param formId
     * @param user
     * @return  List<SubForm>
     */
    default List<SubForm> listSubFormByFormId(Long formId, SimpleEmployee user) {
        // Like listFieldAndSubFieldByEntity, the default gives null rather than an empty list,
        // whatever formId is passed, including null. Callers that loop over the sub forms of a
        // main form need a null check unless the implementation overrides this.
        return null;
    }

    /**
     * 根据字段Id查询简单字段转换字段
     *
     * @param fieldId 字段Id
     * @param user 操作人
     * @return
     */
    SimpleFormFieldDto getSimpleFormFieldById(Long fieldId, SimpleEmployee user);

    /**
     * 分页查询数据模版绑定的字段信息
     *
     * @param formFieldSearchEntity
     * @param page
     * @param user
     * @return com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.dto.datasource.FormTemplateRelateFieldDto>
     */
    Page<FormTemplateRelateFieldDto> pageDataTemplateRelateField(FormFieldSearchEntity formFieldSearchEntity,
            Page<FormTemplateRelateFieldDto> page, SimpleEmployee user);

    /**
     * 查询绑定模版字段信息
     *
     * @param formId 数据模版Id
     * @param mainFormId 主表单Id
     *     用户归属主表单Id，非空时返回数据模版中
     *     表单id为0，或者为mainFormId的字段
     * @param user 用户信息
     * @return 模版字段列表
     */
    List<FormField> selectFormField(Long formId, Long mainFormId, SimpleEmployee user);

    /**
     * 根据formId查询字段列表
     *
     * @param formId 表单Id
     * @param status 字段状态；传空显示所有字段
     * @param user 操作人
     * @return 字段列表
     * @deprecated 使用{@link #listAllFormFieldByFormId}
     */
    @Deprecated
    List<SimpleFormFieldDto> getFormFieldListByStatus(Long formId, Integer status, SimpleEmployee user);

    /**
     * 查询面板字段列表
     *
     * @param searchEntity 查询实体
     * @param user 操作人员
     * @return 面板字段列表
     */
    List<PanelField> listPanelFieldByEntity(FormFieldSearchEntity searchEntity, SimpleEmployee user);
}
