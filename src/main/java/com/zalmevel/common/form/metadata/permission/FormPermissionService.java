/*
 * Contract for reading and maintaining form permission records. It covers reading a form's latest
 * configuration by module and permission-type group, and replacing a form's flow-apply entries. It
 * also covers copying a departing employee's permission to a receiving employee, and looking up
 * permissions for individual data rows. Write methods take either a tenant key or a SimpleEmployee
 * whose tenant key is passed on.
 */
package com.zalmevel.common.form.metadata.permission;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.ebuilder.datasource.api.search.Filter;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormPermissionService extends BaseService<FormPermission, Long> {
    List<FormPermission> queryOneConfig(FormPermission formPermission);


    List<FormPermission> queryLastConfig(FormPermission formPermission);

    /**
     * queryType picks the permission-type group: "authconfig" or "flowconfig". In
     * FormPermissionServiceImpl any other value leaves the template's type list unset.
     */
    List<FormPermission> queryLastConfig(Long formId, EntityType entityType, String queryType, SimpleEmployee currentUser);

    List<FormPermission> queryFlowApply(Long formId, EntityType entityType, SimpleEmployee currentUser);

    List<FormPermission> queryFormPermission(Long formId, EntityType entityType, PermissionType permissionType, SimpleEmployee currentUser);

    /**
     * Replaces rather than merges: in FormPermissionServiceImpl the existing apply entries are
     * deleted before the given list is inserted.
     */
    void saveFlowApply(Long formId, EntityType entityType, List<FormPermission> formPermissions, SimpleEmployee currentUser);

    /**
     * 查询字段字段权限
     *
     * @param formId 表单ID
     * @return List<FormPermission>
     */
    List<FormPermission> queryFieldCheckAuth(Long formId);

    /**
     * 修改是否发送消息
     *
     * @param id          需修改的id
     * @param messageType 是/否
     */
    void updateMessage(Long id, String messageType, String tenantKey);

    /**
     * 获取所有发送消息为是的信息
     *
     * @return List<FormPermission> 所有配置信息
     */
    List<FormPermission> queryAllMessageConfig(FormPermission formPermission);

    void batchInsert(List<FormPermission> permissions);

    void updateFormPermissionSubdept(Long formId, String subDept, EntityType module, SimpleEmployee user);

    void deleteById(Long id, String tenantKey);

    /**
     * 根据数据id分组查询数据人员权限
     * @param formDataIds 数据id
     * @param formId 表单id
     * @param tenantKey 租户
     * @param currentEmployeeId 当前人员
     * @return 数据的人员权限
     */
    List<FormPermission> queryEmpAuthByFormDataIds(List<Long> formDataIds, Long formId, String tenantKey, Long currentEmployeeId);

    /**
     * FormPermissionServiceImpl runs all three quitTransfer methods through one routine. They
     * differ only in the permissionType the caller supplies.
     */
    void quitTransferFlowApply(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType);

    void quitTransferFlowStatistics(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType);

    void quitTransferFlowMaintain(Filter filter, Form form, Long employeeId, SimpleEmployee transferEmployee, PermissionType permissionType);

    /**
     * FormPermissionServiceImpl returns null when formData is null, without querying.
     */
    List<FormPermission> querySelectCurrentFieldAuth(Long formData, Long formId, Long currentId, String tenantKey, Long currentDeptId);

    void batchDeletes(List<Long> ids, SimpleEmployee simpleEmployee);

    /**
     * FormPermissionServiceImpl returns null, not an empty list, for a null or empty id list.
     */
    List<FormPermission> queryByIds(List<Long> ids);

    void updateFormCreator(Long formId, Long currentUserId, Long toUserId, String tenantKey);
}
