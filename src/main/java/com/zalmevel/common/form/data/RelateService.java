/*
 * Declares the operations that resolve related data for a form: computing detail values from
 * relate functions, filling related values into a FormData, querying related entities by form or
 * by data ids, and converting form fields to business fields. Several operations come as
 * overloads, where a shorter form omits the newType flag or the component map that the fullest
 * form takes.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.RelateFunc;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.teams.attend.entity.vo.AttendFilterVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责关联数据的处理（根据监管设置、regress设置，获取对应的值，已经数据查询）
 */
public interface RelateService {

    /**
     * 根据当前组件id，获取该组件对应的回归数据信息
     * @param formData
     * @param relateFuncs
     * @param currComponentIds
     * @param currRegressIds
     * @param employee
     * @return
     */
    List<FormDataDetail> getRelateDetails(FormData formData, List<RelateFunc> relateFuncs,
        Map<String, Component> componentMaps, List<Long> currComponentIds, List<Long> currRegressIds,
        SimpleEmployee employee);

    /**
     * Takes the same inputs as getRelateDetails, except that fields are looked up in a
     * SimpleFormField map instead of a Component map.
     */
    List<FormDataDetail> getRelateDetailsBySimpleFormField(FormData formData, List<RelateFunc> relateFuncs,
        Map<String, SimpleFormField> fieldMap, List<Long> currComponentIds, List<Long> currRegressIds,
        SimpleEmployee employee);

    FormData fillRelateValue(FormData formData, SimpleEmployee employee);

    FormData fillRelateValue(FormData formData, boolean newType, SimpleEmployee employee);

    /**
     * The fullest fillRelateValue overload; the two shorter ones take no component map, and the
     * shortest takes no newType flag either.
     */
    FormData fillRelateValue(FormData formData, Map<String, Component> componentMaps, boolean newType,
        SimpleEmployee employee);

    /**
     * 根据表单id，源表单id，查询这些字段的信息
     * @param formId
     * @param layoutId
     * @return
     */
    RelateObject queryRelateEntity(Long formId, Long layoutId, List<RelateField> relateFields,
        List<RelateDataTable> simpleFormFields, String tableName_list_data, SimpleEmployee employee,
        AttendFilterVo attendFilterVo) throws Exception;

    /**
     * Both queryRelateEntity overloads declare throws Exception, so every caller must catch or
     * propagate a checked failure.
     */
    RelateObject queryRelateEntity(Long formId, Long layoutId, List<RelateField> relateFields,
        List<RelateDataTable> simpleFormFields, String tableName_list_data, boolean newType,
        SimpleEmployee employee, AttendFilterVo attendFilterVo) throws Exception;

    /**
     * Returns a LinkedHashMap keyed by Long, whose iteration follows insertion order; the other
     * parameters match queryRelateEntity, and the next overload adds the newType flag.
     */
    LinkedHashMap<Long, RelateObject> queryRelateEntityMap(List<Long> dataIds, Long layoutId,
        List<RelateField> relateFields, List<RelateDataTable> formFields, String tableName, SimpleEmployee employee,
        AttendFilterVo attendFilterVo) throws Exception;

    LinkedHashMap<Long, RelateObject> queryRelateEntityMap(List<Long> dataIds, Long layoutId,
        List<RelateField> relateFields, List<RelateDataTable> formFields, String tableName, boolean newType,
        SimpleEmployee employee, AttendFilterVo attendFilterVo) throws Exception;

    List<BusinessField> convertFormFieldToBusinessField(List<FormField> formFields);
}
