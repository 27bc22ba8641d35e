/*
 * MyBatis mapper that declares queries and updates over page layouts and layout components. Each
 * @Param value is the name the mapped SQL uses to reach that argument. Most calls are scoped by a
 * SimpleEmployee bound as "employee" and a few by a tenant key string, while the listAll, countAll
 * and refreshAll methods and refreshDeleteType take no employee. Methods pair up by name, a
 * String-list query with its Long count.
 */
package com.zalmevel.common.form.layout.ebuilder;

import com.zalmevel.common.form.dto.layout.designer.FormEbuilderDesignerDto;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormEbuilderDesignerDao {
    /**
     * 根据主页面id，查询子页面信息
     * @param subPageIds
     * @param simpleEmployee
     * @return
     */
    List<PageLayoutEntity> listLayoutEcodeIds(@Param("pageIds") List<Long> subPageIds, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * 根据页面id，查询子页面组件信息
     * @param parentId
     * @param simpleEmployee
     * @return
     */
    List<Long> listSubLayoutByPageId(@Param("pageId") Long parentId, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * 根据总页面业务id，获取控件信息
     * @param businessIds
     * @param simpleEmployee
     * @return
     */
    List<LayoutComponentEntity> listByPageIds(@Param("pageIds") List<Long> businessIds, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * Scoped by a tenant key string instead of an employee, and filtered by an Integer bound as
     * "deleteType".
     */
    List<LayoutComponentEntity> listLayoutComponentByBusinessIds(@Param("businessIds") List<Long> businessIds, @Param("deleteType") Integer deleteType, @Param("tenantKey") String tenant);

    /**
     * Deprecated raw form that returns one column map per row; the service interface declares a
     * method of the same name returning Map<String, Set<Long>> instead.
     */
    @Deprecated
    List<Map<String, Object>> refBusinessIdPageIdMap(@Param("formId") Long formId, @Param("refBusinessIds") List<Long> refBusinessIds, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * Uses the same formId, refBusinessIds and employee bindings as the deprecated query above but
     * returns typed FormEbuilderDesignerDto rows.
     */
    List<FormEbuilderDesignerDto> listFieldVersionId(@Param("formId") Long formId, @Param("refBusinessIds") List<Long> refBusinessIds, @Param("employee") SimpleEmployee simpleEmployee);

    List<String> listNullRefBusinessIdComp(@Param("employee") SimpleEmployee employee);

    List<String> listNullRefBusinessIdSubForm(@Param("employee") SimpleEmployee employee);

    Long countNullRefBusinessIdComp(@Param("employee") SimpleEmployee employee);

    Long countNullRefBusinessIdSubForm(@Param("employee") SimpleEmployee employee);

    /**
     * Unscoped counterparts of the two employee-scoped lists above; they take no parameters at
     * all.
     */
    List<String> listAllNullRefBusinessIdComp();

    List<String> listAllNullRefBusinessIdSubForm();

    Long countAllNullRefBusinessIdComp();

    Long countAllNullRefBusinessIdSubForm();

    List<LayoutComponentEntity> listByIds(@Param("ids") List<String> ids, @Param("employee") SimpleEmployee employee);

    /**
     * Same lookup as listByIds but without the employee binding.
     */
    List<LayoutComponentEntity> listAllByIds(@Param("ids") List<String> ids);

    /**
     * Passes the given component list bound as "comps"; the All variant below does the same
     * without an employee.
     */
    void refreshRefBusinessId(@Param("comps") List<LayoutComponentEntity> layoutEntities, @Param("employee") SimpleEmployee employee);

    void refreshAllRefBusinessId(@Param("comps") List<LayoutComponentEntity> layoutEntities);
    /**
     * 刷控件删除状态
     */
    void refreshDeleteType();

    /**
     * 通过流程版本获取流程名称
     * @param layoutIds
     * @return
     */
    List<FormEbuilderDesignerDto> listLayoutNameByEbLayoutIds(@Param("ebLayoutIds") List<Long> layoutIds, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * 根据layoutIds获取控件信息
     * @param layoutIds
     * @return
     */
    List<LayoutComponentEntity> listByLayoutIds(@Param("layoutIds") List<Long> layoutIds, @Param("tenantKey") String tenant);

}
