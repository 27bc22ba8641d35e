/*
 * MyBatis mapper for FormLayoutMultiple layout records, on top of EntityDao. It covers
 * default-layout lookups per form and terminal type, lookups by ref id and version id, filtered
 * and paged searches driven by FormLayoutMultipleSearchEntity, updates to the isDelete, default
 * and ref id columns, and batch inserts and updates. Many updates come in pairs, a plain form and
 * a Rewrite or ById form that also binds the acting employee.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleUpdateParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormLayoutMultipleDao extends EntityDao<FormLayoutMultiple> {

    /**
     * Picks the default layout by form and terminal type; getDefaultByFormIdAndRefId below takes
     * the same two values plus a ref id.
     */
    FormLayoutMultiple getDefaultByFormId(@Param("formId") Long formId, @Param("terminalType") TerminalType terminalType);

    void updateLayoutType(FormLayoutMultiple entity);

    FormLayoutMultiple getDefaultByFormIdAndRefId(@Param("formId") Long formId, @Param("refId") Long refId, @Param("terminalType") TerminalType terminalType);

    /**
     * Unlike the default lookups, this and getByVersionId take a tenant key rather than a terminal
     * type.
     */
    FormLayoutMultiple getByRefId(@Param("formId") Long formId, @Param("refId") Long refId, @Param("tenantKey") String tenantKey);

    FormLayoutMultiple getByVersionId(@Param("versionId") Long versionId, @Param("tenantKey") String tenantKey);


    void deleteByRefIdAndType(@Param("refId") Long refId, @Param("refType") String refType, @Param("tenantKey") String tenantKey);

    List<FormLayoutMultiple> getFormLayoutMultiplePage(@Param("formId") Long formId, @Param("name") String name, Page<FormLayoutMultiple> page);

    /**
     * Sets one record's isDelete from the given value; updateIsDeleteRewrite takes the same id and
     * value plus the employee.
     */
    void updateIsDelete(@Param("id") Long id, @Param("isDelete") Integer isDelete);

    void updateIsDeleteRewrite(@Param("id") Long id, @Param("isDelete") Integer isDelete, @Param("employee") SimpleEmployee employee);

    void updateIsDeleteByFormTableId(@Param("formTableId") Long formTableId, @Param("isDelete") Integer isDelete, @Param("employee") SimpleEmployee employee);

    void updateIsDefault(FormLayoutMultiple entity);

    void updateVersionId(@Param("id") Long id, @Param("versionId") Long versionId);

    void updateVersionIdRewrite(@Param("id") Long id, @Param("versionId") Long versionId, @Param("employee") SimpleEmployee employee);

    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(@Param("entity") FormLayoutMultipleSearchEntity searchEntity);

    List<FormLayoutMultiple> listDefaultByFormIds(@Param("formIds") List<Long> formIds, @Param("employee") SimpleEmployee employee);

    List<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(@Param("entity") FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> page);

    List<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(@Param("entity") FormLayoutMultipleSearchEntity entity, SimpleEmployee simpleEmployee);

    List<FormLayoutMultiple> pageLayoutMultipleByEntity(@Param("entity") FormLayoutMultipleSearchEntity searchEntity, Page<FormLayoutMultiple> page, @Param("employee") SimpleEmployee simpleEmployee);

    /** 终端表格设置时获取主视图下的分组显示列表 */
    List<FormLayoutMultiple> listByParentIdList(@Param("entity") FormLayoutMultipleSearchEntity searchEntity, @Param("employee") SimpleEmployee simpleEmployee);

    /** 获取主视图分组显示下子视图的ref_id */
    List<Long> listSubLayoutIdByParentIdList(@Param("formId") Long formId, @Param("parentIds") List<Long> parentIds, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * Passes one isDelete value with a list of ids bound as ids; the two methods below take the
     * same values and add the employee.
     */
    void batchUpdateIsDelete(@Param("ids") List<Long> ids, @Param("isDelete") Integer isDelete);

    void batchUpdateIsDeleteRewrite(@Param("ids") List<Long> ids, @Param("isDelete") Integer isDelete, @Param("employee") SimpleEmployee employee);

    void batchUpdateIsDeleteByIds(@Param("ids") List<Long> ids, @Param("isDelete") Integer isDelete, @Param("employee") SimpleEmployee employee);

    void batchInsert(@Param("entitys") List<FormLayoutMultiple> entitys);

    void batchUpdate(@Param("entitys") List<FormLayoutMultiple> entitys);

    List<FormLayoutMultiple> batchQuery(@Param("formLayoutMultipleIds") List<Long> formLayoutMultipleIds);

    /**
     * The ids to rewrite travel as a single map bound as idMap, whose keys and values the mapped
     * SQL reads.
     */
    void batchUpdateRefId(@Param("idMap") Map<Long, Long> idMap);

    void batchUpdateRefIdByParam(@Param("params") List<FormLayoutMultipleUpdateParam> params);

    void updateRefId(@Param("id") Long id, @Param("refId") Long refId, @Param("employee") SimpleEmployee simpleEmployee);

    void updateRefIdById(@Param("id") Long id, @Param("refId") Long refId, @Param("employee") SimpleEmployee simpleEmployee);

    void updateCreatorAndOperator(List<Long> idList, SimpleEmployee simpleEmployee);

    void batchUpdateIsSysLayout(List<Long> idList, SimpleEmployee simpleEmployee);

    /**
     * The layout ids are bound as ids, not by the Java name layoutIdList.
     */
    void batchUpdateIsNotDefault(@Param("formId") Long formId, @Param("ids") List<Long> layoutIdList, @Param("employee") SimpleEmployee simpleEmployee);

    /** 搜索用版本数据 */
    List<FormLayoutMultiple> listByEntity(@Param("entity") FormLayoutMultipleSearchEntity searchEntity, @Param("employee") SimpleEmployee simpleEmployee);

    List<FormLayoutMultiple> listByRefBusinessId(@Param("entity") FormLayoutMultipleSearchEntity searchEntity, @Param("employee") SimpleEmployee simpleEmployee);

    /**
     * deleteType is a primitive int, so a value is always bound; FormLayoutVersionDao has a method
     * of the same signature.
     */
    void updateDeleteTypeByFormId(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);
}
