package com.zalmevel.common.component.permission.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.permission.table.FrontForm;
import com.zalmevel.common.component.permission.table.model.PermissionFormListColumn;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.List;
import java.util.Map;

/**
 * The overloads of queryById, delete and copyPermission each add arguments on top of the shorter
 * form. The shorter forms are the ones to use when the extra identifiers, parse type, operation
 * table or tenant key are not known. Results come back in different shapes. add, update, sort and
 * copyPermission report success as a boolean. deletePermission returns an int, addList returns a
 * String-to-String map, queryApplet and queryPermissionById return generic maps, and the list
 * queries return WeaTable. Callers must handle each shape separately.
 */
public interface PermissionDataFrontService {

    /**
     * 列表页面展示
     * @param page
     * @param params
     * @return
     */
    public WeaTable query(Page<PermissionShareBean> page, Map<String,Object> params);

    /**
     * 第二个列表页面展示
     * @param page
     * @param params
     * @return
     */
    public WeaTable queryNew(Page<PermissionShareBean> page, Map<String,Object> params);

    /**
     * 列表页面展示,只有权限配置
     * @param page
     * @param params
     * @return
     */
    public WeaTable querySimple(Page<PermissionShareBean> page, Map<String,Object> params);

    /**
     * 列表页面展示,只有权限配置
     * @param page
     * @param params
     * @return
     */
    public WeaTable queryComplete(Page<PermissionShareBean> page, Map<String,Object> params);


    /**
     * 列表页面展示,可用作分享浏览框
     * @param page
     * @param params
     * @return
     */
    public WeaTable queryByShareBrowser(Page<PermissionShareBean> page, Map<String,Object> params);

    /**
     * 小程序用列表页面展示,可用作分享浏览框
     * @param page
     * @param params
     * @return
     */
    public Map<String, Object> queryApplet(Page<PermissionShareBean> page, Map<String,Object> params);

    /**
     * 查询单条权限配置form
     * @param id
     * @param codeId
     * @return
     */
    public WeaForm queryById(String id, String codeId);

    /**
     * 获取当前数据的权限配置
     * @param moduleId 当前数据id
     * @param moduleName 模块名
     * @return Map<String, Object>
     */
    public Map<String, Object> queryPermissionById(String moduleId, String moduleName);


    /**
     * 获取当前数据的权限配置
     * @param moduleId 当前数据id
     * @param moduleName 模块名
     * @param pageInfo 当前编辑或者新建页面
     * @return
     */
    public Map<String, Object> queryPermissionById(String moduleId, String moduleName, String pageInfo);


    /**
     * 查询单条权限配置form
     * @param id
     * @param codeId
     * @param extId
     * @return
     */
    public WeaForm queryById(String id, String codeId, String extId);

    /**
     * 查询单条权限配置form
     * @param id
     * @param codeId
     * @param extId
     * @param parseType
     * @return
     */
    public WeaForm queryById(String id, String codeId, String extId, int parseType);


    /**
     * 查询单条权限配置form
     * @param id
     * @param codeId
     * @param extId
     * @param parseType
     * @param shareTypeName
     * @return
     */
    public WeaForm queryById(String id, String codeId, String extId, int parseType, String shareTypeName);


    /**
     * 查询单条权限配置form
     * @param id
     * @param codeId
     * @param extId
     * @param parseType
     * @param shareTypeName
     * @param resourceType
     * @return
     */
    public WeaForm queryById(String id, String codeId, String extId, int parseType, String shareTypeName, String resourceType);

    /**
     * 删除单条权限配置
     * @param id
     * @param codeId
     * @return
     */
    public boolean delete(String id, String codeId);

    /**
     * 删除单条权限配置
     * @param id
     * @param codeId
     * @param extId
     * @param extIdName
     * @return
     */
    public boolean delete(String id, String codeId, String extId, String extIdName);

    /**
     * 删除单条权限配置
     * @param id
     * @param codeId
     * @param extId
     * @param extIdName
     * @param queryTaskId
     * @return
     */
    public boolean delete(String id, String codeId, String extId, String extIdName, String queryTaskId);

    /**
     * 删除权限配置
     * @param shareBean
     * @return
     */
    public int deletePermission(PermissionShareBean shareBean);

    /**
     * 添加权限配置
     * @param shareBean
     * @return  boolean
     */
    public boolean add(PermissionShareBean shareBean);

    /**
     * 添加权限配置
     * @param shareBeans
     * @return  boolean
     */
    public boolean add(List<PermissionShareBean> shareBeans);

    /**
     * 批量添加权限配置
     * @param shareBeans
     * @return
     */
    public Map<String, String> addList(List<PermissionShareBean> shareBeans);

    /**
     * 更新权限配置
     * @param shareBean
     * @return
     */
    public boolean update(PermissionShareBean shareBean);

    /**
     * 权限配置排序
     * @param shareBean
     * @return
     */
    public boolean sort(PermissionShareBean shareBean);

    /**
     * 复制权限配置
     * @param module
     * @param type
     * @param sourceId
     * @param targetId
     * @return
     */
    public boolean copyPermission(String module, Integer type, Long sourceId, Long targetId);

    /**
     * 复制权限配置
     * @param module
     * @param type
     * @param sourceId
     * @param targetId
     * @param operationTable 操作表
     * @return
     */
    public boolean copyPermission(String module, Integer type, Long sourceId, Long targetId, String operationTable);


    /**
     * 复制权限配置
     * @param module
     * @param type
     * @param sourceId
     * @param targetId
     * @param operationTable 操作表
     * @param tenantKey
     * @return
     */
    public boolean copyPermission(String module, Integer type, Long sourceId, Long targetId, String operationTable, String tenantKey);

    /**
     * 获取单条权限配置的展示数据
     * @param deleteFlag
     * @param editflag
     * @param p
     * @param shareLevel
     * @param userId
     * @param isPowerCheck
     * @param weaTableColumns
     * @param frontForm
     * @param updateFlag
     * @param hrmSeclevel
     * @return
     */
    public Map<String, Object> getPermissionMap(Boolean deleteFlag, Boolean editflag, PermissionShareBean p, String shareLevel, Long userId, Integer isPowerCheck, List<PermissionFormListColumn> weaTableColumns, FrontForm frontForm, boolean updateFlag, HrmSeclevelRange hrmSeclevel);

    /**
     * 人力资源人员名称多语言
     *
     * @param id
     * @param user
     * @param listDatas
     */
    public List<Map<String, Object>> hrmNameI18n(String id, Integer user, List<Map<String, Object>> listDatas);
}
