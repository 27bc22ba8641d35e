/*
 * Service contract for the field groups of a form: listing, adding and deleting groups, copying
 * them to another form, batch saving, and building fold panel fields from groups. Every operation
 * takes the acting employee. Several operations span two forms or carry maps between old and new
 * ids.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormFieldGroupService extends BaseService<FormFieldGroup, Long> {



	 /**
     * 获取字段分组信息
     *
     * @return List<FormFieldGroup>
     */
    List<FormFieldGroup> getFieldGroupList(Long formId, SimpleEmployee employee);


    void addFormFieldGroup(FormFieldGroup formFieldGroup, SimpleEmployee employee);

    void deleteFormFieldGroup(FormFieldGroup formFieldGroup, SimpleEmployee employee);

    /**
     * Overrides the BaseService lookup with the same employee-aware signature.
     */
    @Override
    FormFieldGroup getById(Long id, SimpleEmployee employee);


	/**
     * Description:复制表单字段分组
	 * @param formId
	 * @param newFormId
	 * @param employee
	 * @return
	 */
	Map<String, String> copyFormFieldGroup(Long formId, Long newFormId, SimpleEmployee employee);

    /**
     * @Description:批量保存字段分组信息
     * @param formId
     * @param groupList
     */
    void batchSaveFormFieldGroups(Long formId, List<FormFieldGroup> groupList, SimpleEmployee employee);

    List<FormFieldGroup> getByRefFieldIds(Long id, List<Long> refFieldIds, SimpleEmployee simpleEmployee);

    PanelField buildFlodPanelField(FormFieldGroup fieldGroups, SimpleEmployee simpleEmployee);

    List<PanelField> batchBuildFlodPanelField(List<FormFieldGroup> fieldGroups, SimpleEmployee simpleEmployee);

    Map<String, Object> dealGroupFieldOldData(List<Long> fieldIds, SimpleEmployee simpleEmployee);

    void synPanelFieldName(Long id, List<FormFieldGroup> fieldGroups, SimpleEmployee simpleEmployee);

    /**
     * Receives the groups together with the old-to-new field id map, the group link map and the
     * group-name map. With these, one call can both build panel groups and process old data for
     * the form.
     */
    void buildPanelGroupAndProcessOldData(Long formId, List<FormFieldGroup> formFieldGroups, Map<Long, Long> oldFieldIdMap, Map<Long, Long> groupLinkMap, Map<String, FormFieldGroup> newFieldGroupNameMap, SimpleEmployee simpleEmployee);



}
