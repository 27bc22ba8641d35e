package com.zalmevel.common.form.formmanage.basesetting;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingStyleTemplateDto;
import com.zalmevel.common.form.formmanage.entity.FormBaseSettingParam;
import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 基础配置service
 */
public interface FormBaseSettingService {

    /**
     * 获取系统基础配置
     *
     * @param moduleKey
     * @param formUser
     * @return
     */
    FormBaseSetting getSystemBaseSetting(String moduleKey, FormUser formUser, Map<String, Object> param);

    /**
     * 保存基础配置
     *
     * @param moduleKey
     * @param formBaseSetting
     * @param formUser
     * @return
     */
    FormBaseSetting saveBaseSetting(String moduleKey, FormBaseSetting formBaseSetting, FormUser formUser, Map<String, Object> param);

    /**
     * 根据formId获取对应的基础配置
     *
     * @param formId
     * @param moduleKey
     * @param formUser
     * @return
     */
    FormBaseSetting getBaseSetting(Long formId, String moduleKey, FormUser formUser, Map<String, Object> param);

    /**
     * 根据表单Id获取基础配置简单dto
     *
     * @param formId      表单ID
     * @param moduleKey   模块标识
     * @param formUser    当前用户
     * @param initParam   不同模块需要额外传入的参数，非必传
     * @return 基础配置简单dto
     */
    FormBaseSettingDto getBaseSettingSimple(Long formId, String moduleKey, FormUser formUser, Map<String, Object> initParam);

    /**
     * 根据表单id集合批量获取对应的移动端布局基础配置
     *
     * @param formIdList  表单id列表
     * @param moduleKey   模块标识
     * @param formUser    当前用户
     * @param initParam   不同模块需要额外传入的参数，非必传
     * @return 配置key对应的表单id列表
     */
    Map<String, List<Long>> getMobileLayoutSettingMapByFormIds(List<Long> formIdList, String moduleKey, FormUser formUser, Map<String, Object> initParam);


    /**
     * 根据表单id和分类获取基础配置
     * @param formId
     * @param baseSettingPartType  分类
     * @param formUser  当前用户
     * @param param
     * @return
     */
    FormBaseSetting getFormBaseSettingSupportPart(Long formId, BaseSettingPartType baseSettingPartType, FormUser formUser, Map<String, Object> param);

    /**
     * 根据from获取配置
     *
     * @param from
     * @param employee
     * @return
     */
    FormBaseSetting getFormBaseSettingByForm(Form from, SimpleEmployee employee);


    /**
     * 根据from获取布局版本号
     *
     * @param from
     * @param operator
     * @return
     */
    boolean getGenerateLayoutVersion(Form from, SimpleEmployee operator);


    /**
     * 新版本是否读取逻辑，0-读取旧版本，1-读取新版本
     *
     * @param formId
     * @param moduleKey
     * @param operator
     * @return
     */
    boolean  getGenerateLayoutVersion(final Long formId, String moduleKey, SimpleEmployee operator);

    /**
     * 是否使用跨布局配置
     *
     * @param formId
     * @param moduleKey
     * @param operator
     * @return
     */
    boolean getCrossLayout(Long formId, String moduleKey, SimpleEmployee operator);


    /**
     * 是否使用字段权限+查看配置
     *
     * @param moduleKey
     * @param user
     * @return
     */
    boolean getPermissionOrViewConfig(String moduleKey, final FormUser user, final Map<String, Object> param);

    /**
     * 是否使用字段权限+查看配置
     *
     * @param moduleKey
     * @param user
     * @param param
     * @return
     */
    boolean getPermissionOrViewConfig(String moduleKey, FormUser user, Map<String, Object> param, Map<String, Object> addCreateParam);

    /**
     * 是否使用字段权限+查看配置
     *
     * @param settingSearchParam
     * @param user
     * @return
     */
    boolean getPermissionOrViewConfig(FormBaseSettingSearchParam settingSearchParam, FormUser user);

    /**
     * 是否使用分割线配置
     *
     * @param formId
     * @param moduleKey
     * @param operator
     * @return
     */
    boolean getDisplayDivider(Long formId, String moduleKey, SimpleEmployee operator);

    /**
     * 是否使用只读配置
     *
     * @param searchParam
     * @param operator
     * @return
     */
    boolean getReadOnlySimple(FormBaseSettingSearchParam searchParam, SimpleEmployee operator);


    /**
     * 智能填充开关
     *
     * @param formBaseSetting
     * @param operator
     * @param param
     * @return
     */
    FormBaseSetting updateIntelligentFillStatus(FormBaseSetting formBaseSetting, SimpleEmployee operator, Map<String, Object> param);

    /**
     * 获取系统基础配置
     * @param moduleKey
     * @param formUser
     * @param param
     * @return
     */
    FormBaseSettingDto getSystemSettingSimple(String moduleKey, FormUser formUser, Map<String, Object> param);

    /**
     * 同步表单基础设置
     * @param syncEntity
     * @param operator
     * @return
     */
    WeaResult<Map<String,Object>> batchSyncFormBaseSetting(FormBaseSettingParam syncEntity, SimpleEmployee operator);

    /**
     * 更新系统基础设置
     * @param moduleKey
     * @param formBaseSettingDto
     * @param operator
     * @param param
     */
    FormBaseSetting saveSystemFormBaseSetting(String moduleKey, FormBaseSetting formBaseSettingDto, SimpleEmployee operator, Map<String, Object> param);


    /**
     * 初始化是否使用字段+查看权限
     * @param moduleKey 模块key
     * @param operator 操作人
     * @return RefreshFormBaseSetting
     */
    FormBaseSetting initPermissionFieldConfig(String moduleKey, SimpleEmployee operator);

    /**
     * 更新是否使用字段权限+查看配置
     * @param moduleKey 模块key
     * @param permissionOrViewConfig 控制是否使用字段权限+查看权限
     * @param operator 当前用户
     * @return RefreshFormBaseSetting
     */
    FormBaseSetting updateSystemPermissionFieldConfig(String moduleKey, Boolean permissionOrViewConfig, SimpleEmployee operator);

    /**
     * 通过表单id（流程模版) , 获取流程模板名称
     * @param formId
     * @param operator
     * @return Map<Long,FlowTemplateEntity>
     */
    Map<Long, FlowTemplateEntity> listTemplateNameByIds(List<Long> formId, SimpleEmployee operator);


    /**
     * 通过表单id（流程模版) , 获取流程模板名称
     * @param formId
     * @param operator
     * @return Map<Long,FlowTemplateEntity>
     */
    Map<String, FlowTemplateEntity> listTemplateNameByIdList(List<Long> formId, SimpleEmployee operator);

    /**
     * 获取流程模版布局风格设置
     *
     * @param formId    表单ID
     * @param moduleKey 模块标识
     * @param formUser  当前用户
     * @param initParam 不同模块需要额外传入的参数
     * @return 布局风格设置
     */
    FormBaseSettingStyleTemplateDto getLayoutStyleTemplateSetting(Long formId, String moduleKey, FormUser formUser, Map<String, Object> initParam);

    /**
     * 获取对应模块及用户的缓存KEY
     *
     * @param moduleKey 模块
     * @param operator  当前用户
     * @return KEY
     */
    String getModuleCacheKeyUid(String moduleKey, SimpleEmployee operator);
}
