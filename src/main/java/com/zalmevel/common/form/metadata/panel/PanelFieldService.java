/*
 * Declares the operations on a form's layout controls (PanelField). They cover saving from
 * org.json or fastjson layout config, reading by form, ids or search entity, and deletion by form
 * or id. The interface extends BaseService keyed by Long, and most methods take the acting
 * SimpleEmployee.
 */
package com.zalmevel.common.form.metadata.panel;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface PanelFieldService extends BaseService<PanelField, Long> {

    /**
     * 批量删除表单的布局控件
     */
    void updateIsDeleteByFormId(Long formId);

    /**
     * 根据json配置 保存布局控件
     */
    PanelField savePanelFieldByJson(JSONObject jsonObject, boolean isCopy, Long formId,
                                    SimpleEmployee user);

    /**
     * 根据formId获取布局控件和布局字段
     */
    List<PanelField> queryListByFormId(Long formId, Integer isDel, SimpleEmployee user);

    /**
     * 获取一批表单的布局控件
     */
    List<PanelField> queryListByFormIds(List<Long> formIds, Integer isDel, SimpleEmployee user);

    /**
     * 获取布局控件
     */
    Map<Long, PanelField> getPanelFieldMapByFormId(Long formId, Integer isDel, SimpleEmployee user);

    /**
     * PanelFieldServiceImpl queries in chunks of 1000 when fieldIdList holds more than 1000 ids.
     */
    List<PanelField> listByFormFieldSearchEntity(FormFieldSearchEntity searchEntity,
                                                 SimpleEmployee user);

    /**
     * PanelFieldServiceImpl treats null or empty ids as a no-op and otherwise passes isDelete 1 to
     * the three-argument overload.
     */
    void batchUpdateIsDelete(Long formId, List<Long> ids);

    /**
     * 删除布局控件
     */
    void batchUpdateIsDelete(Long formId, int isDelete, List<Long> ids);

    /**
     * 根据布局控件名称，获取布局控件信息
     */
    List<PanelField> listByFormFieldExist(Long fromId, String title, SimpleEmployee user);

    /**
     * 根据表单类型保存布局控件
     */
    PanelField savePanelFieldByLayoutConfig(com.alibaba.fastjson.JSONObject layoutData,
                                            String layoutComponentId,
                                            Form form,
                                            boolean isCopy,
                                            SimpleEmployee user);

    /**
     * 转化异构表单更新
     */
    void updateDuringConvertForm(List<PanelField> entitys, SimpleEmployee user);

    /**
     * 转化异构表单更新
     */
    void updateIsDeleteDuringConvertForm(Long formId, SimpleEmployee user);

    List<PanelField> listByIds(List<Long> ids, SimpleEmployee user);

    /**
     * Takes a tenant key string rather than a user, unlike updateDeleteTypeByFormId.
     */
    void deleteByFormId(Long formId, String tenantKey);

    /**
     * The int type is handed unchanged to the DAO by PanelFieldServiceImpl.
     */
    void updateDeleteTypeByFormId(Long formId, int type, SimpleEmployee user);

    /**
     * 获取表单下有DataKey属性的组件（暂选项管理组件）
     */
    List<PanelField> listHasDataKeyField(Long formId, SimpleEmployee user);

    /**
     * 给有DataKey属性的组件赋一个唯一标识数据
     */
    void generateDataKey(Long formId, SimpleEmployee user);
}
