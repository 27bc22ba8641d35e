/*
 * MyBatis mapper for SubForm rows. It covers per-form reads by a form id or a list of form ids,
 * several delete and restore variants keyed by form and sub-form ids, order and data-key updates,
 * and a value read and inserted by tenant key. Its listSubFormsByFormId and listSubFormIdsByFormId
 * back the cached lookups in SubFormBaseServiceImpl, so changes to their SQL reach those callers
 * only once the cached entries are replaced. Every @Param name is the name its SQL must use.
 */
package com.zalmevel.common.form.metadata.subform;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Mapper: SubForm
 *
 */
@Mapper
public interface SubFormDao extends EntityDao<SubForm> {
    /**
     * This method has a single unannotated argument, as do deleteByFormId and
     * updateIsDeleteByFormId below, so the SQL may name the form id freely.
     */
    List<SubForm> getByFormIdForCopy(Long formId);

    void deleteByFormId(Long formId);// 删除此建模的所有子表

    void updateIsDeleteByFormId(Long formId);

    /**
     * MyBatis finds statements by method name, so this overload and the one without an employee
     * share one mapped statement, and the employee parameter exists only when this overload is
     * called.
     */
    List<SubForm> getSubFormListbyFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    /**
     * This name differs from listSubFormByFormIds only in letter case, so the two are separate
     * mapped statements.
     */
    List<SubForm> ListSubFormByFormIds(@Param("formIds") List<Long> formIds, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    List<SubForm> getSubFormListbyFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel);

    List<SubFormDto> getSubFormsByFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel);

    List<SubFormDto> getSubFormListByFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    //根据条件查询子表
    List<SubForm> listSubFormByFormId(@Param("entity") FormFieldSearchEntity searchEntity, @Param("employee") SimpleEmployee employee, Page<SubForm> page);

    /**
     * The result is boxed, so when no row matches MyBatis returns null rather than zero.
     */
    Integer querySubHasMaxRow(@Param("tenantKey") String tenantKey);

    void insertSubHasMaxRow(@Param("tenantKey") String tenantKey);

    void batchUpdateIsDelete(@Param("formId") Long formId, @Param("ids") List<Long> ids);

    List<SubForm> listSubFormsByDataKey(@Param("formId") Long formId, @Param("dataKey") String dataKey, @Param("employee") SimpleEmployee employee);

    /**
     * The result is boxed, so a null result has to be handled before it is used in arithmetic.
     */
    Double querySubFormMaxOrder(@Param("formId") Long formId, @Param("employee") SimpleEmployee employee);

    List<SubForm> checkSubFormNameRepeat(@Param("formId") Long formId, @Param("subFormId") Long subFormId, @Param("title") String title, @Param("employee") SimpleEmployee employee);

    void batchUpdateIsDeleteThorough(@Param("formId") Long formId, @Param("ids") List<Long> ids);

    void batchCompletelyDeleteSubForms(@Param("formId") Long formId, @Param("subFormIds") List<Long> subFormIds, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);

    void updateSubFormSetSortColumns(@Param("subFormId") Long subFormId, @Param("orderData") String orderData, @Param("employee") SimpleEmployee employee);

    List<SubForm> listSubFormByIds(@Param("ids") List<Long> ids, SimpleEmployee simpleEmployee);

    void updateDataKeyById(@Param("id") Long id, @Param("dataKey") String dataKey);

    /**
     * Redeclared from EntityDao so the arguments are bound as subFormList and employee.
     */
    @Override
    void batchInsert(@Param("subFormList") List<SubForm> subFormList, @Param("employee") SimpleEmployee employee);

    Long getSubFormCounts(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    List<SubForm> listSubFormsOnlyByDataKey(@Param("dataKey") String dataKey, @Param("employee") SimpleEmployee employee);

    List<SubForm> listSubFormByOrder(@Param("param") SubFormParam param, @Param("employee") SimpleEmployee employee);

    /**
     * 查询表单定义子表
     * @param formIds 表单定义id
     * @param tenantKey 租户id
     */
    List<SubForm> listSubFormByFormIds(@Param("formIds") List<Long> formIds, @Param("tenantKey") String tenantKey);

    void batchRestoreSubForms(@Param("formId") Long formId, @Param("subFormIds") List<Long> subFormIds, @Param("employee") SimpleEmployee employee);

    void updateDuringConvertForm(@Param("entitys") List<SubForm> subForms, @Param("employee") SimpleEmployee employee);

    List<SubForm> listSubFormsByFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);

    void updateDeleteTypeByFormId(@Param("formId") Long formId, @Param("deleteType") int deleteType, @Param("employee") SimpleEmployee employee);



    /**
     * With REQUIRES_NEW, wherever Spring's transaction handling wraps this call, the delete runs
     * in its own transaction and suspends the caller's, so it commits or rolls back independently
     * of that caller.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    void deleteById(@Param("id") Long id, @Param("employee") SimpleEmployee employee);

    /**
     * The Java parameter name columnIsDel does not matter here, because the SQL sees the value as
     * isDel.
     */
    List<Long> listSubFormIdsByFormId(@Param("formId") Long formId, @Param("isDel") Integer columnIsDel, @Param("employee") SimpleEmployee employee);

    /** The form's sub-forms (id, title, delete type) whatever their delete type; callers keep those they want. */
    List<SimpleSubForm> listSimpleSubFormsByFormId(@Param("formId") Long formId, @Param("isDel") Integer isDel, @Param("employee") SimpleEmployee employee);
}
