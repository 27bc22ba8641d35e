package com.zalmevel.common.hrm.remote.hrmfield;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrm.domain.card.HrmUserField;

import java.util.List;
import java.util.Map;

/**
 * 人力云中台对外提供Hrm自定义字段远程服务接口
 *
 */
public interface HrmRemoteHrmFieldService {

    /**
     * 返回字段实体列表
     *
     * @param tenantKey 租户Key
     * @param scope 人员字段配置的组
     * @return 字段实体列表
     */
    List<HrmUserField> getListByTenantAndGroup(String tenantKey, String scope);

    /**
     * 根据tenantKey和formKey,获取需要导入的formId
     *
     * @param tenantKey 租户信息
     * @param formKey  FormKey
     * @return formId
     */
    Long getForm(String tenantKey, String formKey);

    /**
     * 获取Hrm自定义字段的EditableComponent
     *
     * @param entity          FormDataImportEntity
     * @param simpleEmployee  SimpleEmployee
     * @return List<EditableComponent>
     */
    List<EditableComponent> listImportComponentByFormId(FormDataImportEntity entity, SimpleEmployee simpleEmployee);
    /**
     * 根据参数对象查询人员运用的集成控件返回的数据列表
     *
     * @param condition      条件
     * @param selectIgnoreSearch 是否忽略查询参数
     * @param needReturnSearch   是否需要返回查询参数
     * @param type               组件数据类型
     * @param lang               语言
     * @param paramString        值
     * @param keys               labelKey
     * @param page               分页参数对象
     * @return List<BrowserDataDto>
     */
    List<BrowserDataDto> findDataList(Map<String, Object> condition,Boolean selectIgnoreSearch,
                                           Boolean needReturnSearch,HrmIntegrationDataType type,
                                           String lang,String paramString, List<String>keys,Page<HrmField> page);

}
