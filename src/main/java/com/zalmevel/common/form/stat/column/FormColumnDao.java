/*
 * MyBatis mapper for a form's list-view columns, its fixed-column entries and its fixed-column
 * configs, built on EntityDao<FormColumn>. Most statements are scoped by formId and tenantKey, and
 * often by employeeId. Each @Param name is the name its SQL statement uses. Methods taking one
 * unannotated object expose that object's properties to their statement directly.
 */
package com.zalmevel.common.form.stat.column;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormColumnDao extends EntityDao<FormColumn> {
    public void deleteByForm(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    void deleteDefault(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    List<FieldColumn> getColumnByForm(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * isDefault is a primitive boolean, so callers must always choose a value; apply is passed to
     * the statement as is.
     */
    List<FieldColumn> getStatColumnFieldByForm(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("isDefault") boolean isDefault,
                                               @Param("apply") String apply,
                                               @Param("tenantKey") String tenantKey
    );

    List<FieldColumn> getStatColumnFieldByFieldIds(@Param("formId") Long formId,
                                                   @Param("tenantKey") String tenantKey,
                                                   @Param("fieldIds") List<Long> fieldIds);

    /**
     * The int return is primitive, so a null result from the statement makes MyBatis throw instead
     * of returning 0.
     */
    int queryColumnField(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("isDefault") boolean isDefault, @Param("tenantKey") String tenantKey);

    List<FieldColumn> findColumnFieldForWeb(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey, @Param("filterSub") String filterSub);

    void deleteFormColumnsByFormIdForWeb(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    void saveFormColumnsForWeb(List<FormColumn> formColumns);

    List<FormColumn> queryLastColumnSortForWeb(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    void insertFixedColumn(FormFixedColumn fixedColumn);

    /**
     * The signature takes no form, tenant or module, so nothing in the call limits which rows the
     * statement deletes.
     */
    void deleteFixedColumns();

    List<FormFixedColumn> findFormFixedColumnByModule(@Param("module") String module);

    List<FormColumn> queryFormColumn(@Param("formId") Long formId, @Param("employeeId") Long employeeId, @Param("isDefault") boolean isDefault, @Param("apply") String apply, @Param("tenantKey") String tenantKey);

    /**
     * A single-object return gives null when no row matches, and MyBatis throws if the statement
     * returns more than one row. Unlike most lookups here, it takes no tenantKey.
     */
    FormFixedConfig selectFixedConfig(@Param("formId") Long formId, @Param("userId") Long userId);

    void insertFixedConfig(FormFixedConfig fixedConfig);

    void deleteFixedConfig(@Param("formId") Long formId, @Param("userId") Long userId);


    /**
     * 获取可排序模型字段列
     */
    List<FormColumn> listFieldColumnByFormId(@Param("formColumn") FormColumn formColumn,
                                             @Param("employee") SimpleEmployee employee);

    /**
     * 获取不可排序系统字段列
     */
    List<FormColumn> listStaticFieldColumnByFormId(@Param("formColumn") FormColumn formColumn,
                                                   @Param("employee") SimpleEmployee employee);

    /**
     * The FormColumn's properties feed both the condition and the new values of the update.
     */
    void updateByCondition(FormColumn formColumn);

    void insertByCondition(FormColumn formColumn);
}
