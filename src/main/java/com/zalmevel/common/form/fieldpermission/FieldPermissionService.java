package com.zalmevel.common.form.fieldpermission;

import com.zalmevel.common.form.dto.relate.FormViewAttrDto;
import com.zalmevel.common.form.fieldpermission.param.FieldPermissionSaveParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionSearchParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FieldPermissionService 
 */
public interface FieldPermissionService  extends BaseService<FieldPermission, Long>{

    /**
     *
     * @Title saveFieldPermission
     * @Description: 保存字段权限
     * @param fieldPermission
     * @param employee
     * @return com.zalmevel.common.form.fieldpermission.FieldPermission
     * @throws
     */
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee);


    /**
     * @Title saveFieldPermissionRewirte
     * @Description: 重构版的保存字段权限接口
     * @param fieldPermissionSave
     * @param employee
     * @return void
     * @throws
     */
    public void saveFieldPermissionRewirte(FieldPermissionSaveParam fieldPermissionSave, SimpleEmployee employee);


    /**
     * @Title: getFieldPermissionViewDataById
     * @Description: 根据id查询字段授权视图的相关数据
     * @param permissionId
     * @param employee
     * @return java.util.Map<java.lang.String, java.lang.Object>
     * @throws
     */
    Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId,Integer viewType, SimpleEmployee employee);

    /**
     * @Title: getFieldPermissionViewDataById
     * @Description: 根据id查询字段授权视图的相关数据
     * @param permissionId
     * @param employee
     * @return java.util.Map<java.lang.String, java.lang.Object>
     * @throws
     */
    Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Integer viewType, Map<String, Object> fieldFilterParamMap, SimpleEmployee employee);


    /**
     *
     * @Title copyFieldPermission
     * @Description: 复制字段权限数据
     * @param permissionId
     * @param employee
     * @return com.zalmevel.common.form.fieldpermission.FieldPermission
     * @throws
     */
    FieldPermission copyFieldPermission(Long permissionId, SimpleEmployee employee);


    /**
     * @Title copyFieldPermissionAndUpdateFieldId
     * @Description: 复制字段权限数据，并更新对应的字段id
     * @param permissionId 复制的字段权限id
     * @param fieldIdByMap 字段id对应的“复制”字段id
     * @param employee
     * @return com.zalmevel.common.form.fieldpermission.FieldPermission
     * @throws
     */
    FieldPermission copyFieldPermissionAndUpdateFieldId(Long permissionId, Map<String, String> fieldIdByMap, SimpleEmployee employee);

    /**
     *
     * @Title batchCopyFieldPermission
     * @Description: 字段权限批量复制
     * @param permissionIds 字段的授权ID
     * @param formIds 表单ID
     * @param fieldIdMap 字段ID的对照map
     * @param employee
     * @return java.util.Map<java.lang.Long, com.zalmevel.common.form.fieldpermission.FieldPermission> 旧的授权id：新的授权数据
     * @throws
     */
    Map<Long, FieldPermission> batchCopyFieldPermission(List<Long> permissionIds, List<Long> formIds, Map<String, String> fieldIdMap, SimpleEmployee employee);

    /**
     *
     * @Title batchCopyFieldPermission
     * @Description: 重载的字段权限复制
     * @param permissionIds
     * @param formIds
     * @param fieldIdMap
     * @param keepOldId 保留旧ID
     * @param employee
     * @return java.util.Map<java.lang.Long, java.util.List<com.zalmevel.common.form.fieldpermission.FieldPermission>>
     * @throws
     */
    Map<Long, List<FieldPermission>> batchCopyFieldPermission(List<Long> permissionIds, List<Long> formIds, Map<String, String> fieldIdMap, boolean keepOldId, SimpleEmployee employee);

    /**
     * Entity-carrying variant of the batch copy. Permission ids, form ids and the field id map
     * travel in one FieldPermissionCopyEntity, and the result comes back as the same type. The
     * list-based overloads instead return a map keyed by the old permission id.
     */
    public FieldPermissionCopyEntity batchCopyFieldPermission(FieldPermissionCopyEntity copyEntity, SimpleEmployee employee);


    /**
     *
     * @Title batchCopyByParam
     * @Description: 批量复制重载方法
     * @param copyEntity
     * @param employee
     * @return com.zalmevel.common.form.fieldpermission.FieldPermissionCopyEntity
     * @throws
     */
    public FieldPermissionCopyEntity batchCopyByParam(FieldPermissionCopyEntity copyEntity, SimpleEmployee employee);

    /**
     *
     * @Title getFieldPermissionContainsDetailsById
     * @Description: 通过权限id查询数据
     * @param permissionId
     * @param employee
     * @return com.zalmevel.common.form.fieldpermission.FieldPermission
     * @throws
     */
    public FieldPermission getFieldPermissionContainsDetailsById(Long permissionId, SimpleEmployee employee);

    /**
     *
     * @Title getFieldPermissionContainsDetailsByParam
     * @Description: 通过参数查询配置
     * @param param
     * @param employee
     * @return com.zalmevel.common.form.fieldpermission.FieldPermission
     * @throws
     */
    public FieldPermission getFieldPermissionContainsDetailsByParam(FieldPermissionSearchParam param, SimpleEmployee employee);

    /**
     *
     * @Title getFieldPermissionConfig
     * @Description: 查询字段授权配置
     * @param viewAttrParam
     * @param employee
     * @return com.zalmevel.common.form.dto.relate.FormViewAttrDto
     * @throws
     */
    FormViewAttrDto getFieldPermissionConfig(FormViewAttrParam  viewAttrParam, SimpleEmployee employee);

    /**
     * 通过视图配置保存授权配置信息
     * @param param
     * @param employee
     */
    public FieldPermission saveFieldPermissionConfig(FormViewAttrParam param, SimpleEmployee employee);

    /**
     * 根据主数据查询字段授权
     * @param initParam
     * @param employee
     * @return
     */
    public FieldPermission initByParam(FieldPermissionInitParam initParam, SimpleEmployee employee);


    /**
     *
     * @Title listByIds
     * @Description: 根据id批量查询主表
     * @param ids
     * @param employee
     * @return java.util.List<com.zalmevel.common.form.fieldpermission.FieldPermission>
     * @throws
     */
    List<FieldPermission> listByIds(List<Long> ids, SimpleEmployee employee);

    /**
     * @Title: listOldPermissionFormId
     * @Description: 未转换表单id
     * @param employee
     * @return java.util.List<java.lang.Long>
     * @throws
     */
    List<Long> listOldPermissionFormId(SimpleEmployee employee);


    /**
     * @Title: listAllFormIdAfterConvert
     * @Description: 转换后的表单id
     * @param employee
     * @return java.util.List<java.lang.Long>
     * @throws
     */
    List<Long> listAllFormIdAfterConvert(SimpleEmployee employee);


    /**
     *
     * @Title handleErrorData
     * @Description: 处理异常数据。主要是授权和明细的关系对不上的处理
     * @param permissions
     * @param employee
     * @return void
     * @throws
     */
    void handleErrorData(List<FieldPermission> permissions, SimpleEmployee employee);


	/**
     * 
     * @Title: handleErrorModuleData 
     * @Description: 另外的模块异常错误处理
     * @param permissionIds
     * @param module
     * @param employee  
     * @return void
     * @throws
     */
    void handleErrorModuleData(List<Long> permissionIds, String module, SimpleEmployee employee);
    
}
