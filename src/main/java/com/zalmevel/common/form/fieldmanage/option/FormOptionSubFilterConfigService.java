/*
 * Declares the operations on main/sub field option filter configs: listing configurable fields for
 * a form, reading a sub field's configs or options, saving a grouped config and deleting by main
 * field. Every call takes the acting SimpleEmployee.
 */
package com.zalmevel.common.form.fieldmanage.option;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormOptionSubFilterConfigService extends BaseDefaultInterface {
    /**
     * 以表单ID、主字段ID为条件查询可配置因配项的子字段列表
     *
     * @param formId      表单ID
     * @param mainFieldId 主字段ID
     * @return FormFieldDto列表
     */
    List<FormFieldDto> listConfigurableByFormAndMainField(Long formId, Long mainFieldId, Long subFormId, SimpleEmployee user);

    /**
     * Same query without the subFormId argument, marked deprecated in favour of the four-argument
     * form.
     */
    @SuppressWarnings("unused")
    @Deprecated
    List<FormFieldDto> listConfigurableByFormAndMainField(Long formId, Long mainFieldId, SimpleEmployee user);

    /**
     * 以表单ID、子字段ID为条件查询可配置因配项的主字段列表
     *
     * @param formId     表单ID
     * @param subFieldId 子字段ID
     * @return FormOptionSubFilterConfigBusiness列表
     */
    List<FormOptionSubFilterConfigBusiness> listConfigurableByFormAndSubField(Long formId, Long subFieldId, SimpleEmployee user);

    /**
     * Returns the form's configs in the grouped FormOptionSubFilterConfigBusiness shape.
     */
    List<FormOptionSubFilterConfigBusiness> listByFormId(Long formId, SimpleEmployee user);

    List<FieldOption> listSubFieldOption(Long subFieldId, SimpleEmployee user);

    List<FormOptionSubFilterConfig> listSubFieldConfig(Long subFieldId, SimpleEmployee user);


    /**
     * Takes a whole group for one form, meaning one main field and sub field pair together with
     * its per-option entries.
     */
    void save(Long formId, FormOptionSubFilterConfigBusiness config, SimpleEmployee user);


    void deleteByMainField(Long formId, Long mainFieldId, SimpleEmployee user);


}
