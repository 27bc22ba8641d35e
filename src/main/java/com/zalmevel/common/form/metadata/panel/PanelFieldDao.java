/*
 * MyBatis mapper for PanelField rows, whose SQL lives in mapped statements outside this interface,
 * with each method name serving as the id of the statement it runs. Most calls take one form id or
 * a list of form ids, and many also pass the current SimpleEmployee. Every @Param name here is the
 * name the mapped SQL must use for that argument. Further generic operations are inherited from
 * EntityDao, and batchInsert is redeclared here so its arguments get names.
 */
package com.zalmevel.common.form.metadata.panel;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PanelFieldDao extends EntityDao<PanelField> {
    /**
     * This method has a single unannotated argument, so the mapped SQL may refer to the form id
     * under any placeholder name.
     */
    void updateIsDeleteByFormId(Long formId);

    List<PanelField> queryListByFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    List<PanelField> queryListByFormIdByComponentKeys(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("componentKeys") List<String> componentKeys, @Param("employee") SimpleEmployee employee);

    List<PanelField> queryListByFormIds(@Param("formIds") List<Long> formIds, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    List<PanelField> listByFormFieldSearchEntity(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee);

    void batchUpdateIsDelete(@Param("formId") Long formId, @Param("ids") List<Long> ids);

    void batchUpdateDelete(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("ids") List<Long> ids);

    void batchCompletelyDelete(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("ids") List<Long> ids, @Param("fieldDelPrefix") String fieldDelPrefix, @Param("fieldDelSuffix") String fieldDelSuffix);

    List<PanelField> listByFormFieldExist(@Param("formId") Long formId, @Param("fieldName") String fieldName, @Param("employee") SimpleEmployee employee);

    List<PanelField> listByFormIdSearchEntity(@Param("entity") FormFieldSearchEntity entity, @Param("employee") SimpleEmployee employee, Page<PanelField> page);

    int changeGroupId(@Param("oldGroupId") Long oldGroupId, @Param("newGroupId") Long newGroupId, @Param("formId") Long formId, @Param("fieldList") List<FormField> fieldList);

    /**
     * Redeclared from EntityDao so that the list and the caller are bound as panelFieldList and
     * employee for this mapper's statement.
     */
    @Override
    void batchInsert(@Param("panelFieldList") List<PanelField> panelFieldList, @Param("employee") SimpleEmployee employee);

    List<PanelField> listPanelFieldsByFormIds(@Param("formIds") List<Long> formIds, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    /**
     * The list is bound under the name entitys, not panelFields, so the SQL must iterate over
     * entitys.
     */
    void updateDuringConvertForm(@Param("entitys") List<PanelField> panelFields, @Param("employee") SimpleEmployee employee);

    void updateIsDeleteDuringConvertForm(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    List<PanelField> listByIds(@Param("ids") List<Long> ids, @Param("employee") SimpleEmployee employee);

    void deleteByFormId(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    void updateDeleteTypeByFormId(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);

    List<PanelField> listByCompoentKey(@Param("formId") Long formId, @Param("componentKeys") List<String> componentKeys, @Param("employee") SimpleEmployee employee);

    void generateDataKey(@Param("formId") Long formId, @Param("componentKeys") List<String> componentKeys, @Param("employee") SimpleEmployee employee);
}
