/*
 * MyBatis mapper for form permission records, with no SQL annotations here, so each method relies
 * on a mapped statement of the same name. Reads take a FormPermission used as a filter template, a
 * form id or an id list. Writes carry the tenant key next to the affected ids, and each @Param
 * name is the key the statement uses to reach that argument.
 */
package com.zalmevel.common.form.metadata.permission;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.ebuilder.datasource.api.search.Filter;
import com.zalmevel.teams.domain.EntityType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FormPermissionDao extends EntityDao<FormPermission> {
    /**
     * The caller fills in form id, tenant key and permission type on the template before calling.
     * The transfer logic in the service uses it this way.
     */
    List<FormPermission> queryOneConfig(FormPermission formPermission);


    /**
     * The service passes a template with form id, module, tenant key and a list of permission
     * types set.
     */
    List<FormPermission> queryLastConfig(FormPermission formPermission);

    /**
     * 查询字段字段权限
     *
     * @param formId 表单ID
     * @return List<FormPermission>
     */
    List<FormPermission> queryFieldCheckAuth(@Param("formId") Long formId);

    /**
     * 修改是否发送消息
     *
     * @param id          需修改的id
     * @param messageType 是/否
     */
    void updateMessage(@Param("id") Long id, @Param("messageType") String messageType, @Param("tenantKey") String tenantKey);

    /**
     * 获取所有发送消息为是的信息
     *
     * @return List<FormPermission> 所有配置信息
     */
    List<FormPermission> queryAllMessageConfig(FormPermission formPermission);

    /**
     * Rows must already carry their ids, because the service assigns them with IdGenerator before
     * this call.
     */
    void batchInsert(@Param("permissions") List<FormPermission> permissions);

    /**
     * 修改权限子部门状态
     *
     * @param subDept 子部门状态
     */
    void updateFormPermissionSubdept(@Param("formId") Long formId, @Param("subDept") String subDept, @Param("module") EntityType module, @Param("tenantKey") String tenantKey);


    /**
     * The service skips this call for a null or empty id list.
     */
    void batchDeletes(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    void deleteById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    List<FormPermission> queryByIds(@Param("ids") List<Long> ids);

    /**
     * 更新表单所有者
     *
     * @param formId        表单id
     * @param currentUserId 当前用户id
     * @param toUserId      需更新为UserId
     */
    void updateFormCreator(@Param("formId") Long formId, @Param("currentUserId") Long currentUserId, @Param("toUserId") Long toUserId, @Param("tenantKey") String tenantKey);

    /**
     * Used as an existence check: the service treats any non-empty result as the employee holding
     * permissionType on that form.
     */
    List<FormPermission> selectEmpFormPermission(@Param("filter") Filter filter, @Param("formId") Long formId,@Param("employeeId") Long employeeId,@Param("permissionType") PermissionType permissionType);
}
