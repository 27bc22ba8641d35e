package com.zalmevel.common.component.permission.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.mybatis.permission.model.PermissionDataFormBean;

import java.util.Map;

/**
 * 相关form表单生产和处理
 */

public interface PermissionDataFormService {

    /**
     * 查询单条数据的form表单
     *
     * @param id
     * @return
     */
    public WeaForm query(String id);

    /**
     * 查询单条数据的form表单
     *
     * @param id
     * @param codeId
     * @return
     */
    public WeaForm query(String id, String codeId);

    /**
     * 查询单条数据的form表单
     *
     * @param id
     * @param codeId
     * @param typeName
     * @return
     */
    public WeaForm query(String id, String codeId, int typeName);

    /**
     * 查询单条数据的form表单
     *
     * @param id
     * @param codeId
     * @param typeName
     * @param showDefaultIcon
     * @return
     */
    public WeaForm query(String id, String codeId, int typeName, boolean showDefaultIcon);

    /**
     * 查询单条数据的form表单
     *
     * @param id
     * @param codeId
     * @param extId
     * @param typeName
     * @param showDefaultIcon
     * @return
     */
    public WeaForm query(String id, String codeId, String extId, int typeName, boolean showDefaultIcon);

    /**
     * 查询单条数据的form表单
     *
     * @param id
     * @param codeId
     * @param typeName
     * @param shareBean
     * @return
     */
    public WeaForm query(String id, String codeId, int typeName, PermissionDataFormBean shareBean);

    /**
     * @param params
     * @param id
     * @param codeId
     * @param typeName
     * @return
     */
    public WeaForm getWeaForm(Map<String, Object> params, String id, String codeId, int typeName);

    /**
     * 删除单条权限配置
     * @return
     */
    public boolean delete();

    /**
     * 添加权限配置
     * @return
     */
    public boolean add();
}
