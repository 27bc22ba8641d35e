package com.zalmevel.common.form.setting.viewlinkage.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.dto.FormViewLinkageDto;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 视图关联 Service
 *
 * @Description:
 * <pre></pre>
 */
public interface FormViewLinkageService extends BaseDefaultInterface {

    /**
     * 查询表单视图关联数据 基础方法
     *
     * @param formId         表单 id
     * @param refId          关联 id
     * @param moduleSource 模块
     * @return
     */
    @Deprecated
    Page<FormViewLinkage> pageByFormIdAndRefId(Long formId, String refId, ModuleSource moduleSource, SimpleEmployee loginUser, Page<FormViewLinkage> page);

    /**
     * 根据 视图关联 id 查询视图关联 实体
     *
     * @Description:
     * <pre></pre>
     * @param id 视图关联 id
     * @param moduleSource 模块
     * @return: com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage
     */
    public FormViewLinkage queryById(Long id, ModuleSource moduleSource, SimpleEmployee loginUser);

    /**
     * 根据 参数实体 查询 视图关联 分页列表
     *
     * @Description:
     * <pre></pre>
     * @Param: param 查询参数
     * @Param: loginUser 登录人信息
     * @return: com.zalmevel.teams.core.orm.mybatis.Page
     */
    public Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee loginUser, Page<FormViewLinkage> page);

    /**
     * 根据 条件配置 过滤视图联动查询条件
     * 根据 条件配置 生效人员 过滤视图联动查询条件
     * 根据 生效人ids不为空 过滤视图联动查询条件
     *
     * @Description:
     * <pre></pre>
     * @Param: param 查询参数
     * @Param: loginUser 登录人信息
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> listViewLinkageByEffectIds(FdViewLinkageParam param, ModuleSource moduleSource, SimpleEmployee loginUser);

    /**
     * 根据 生效人 查询视图联动，走缓存
     *
     * @param param
     * @param loginUser
     * @return
     */
    public List<FormViewLinkageDto> listViewLinkageByCache(FdViewLinkageParam param, ModuleSource moduleSource, SimpleEmployee loginUser);

    /**
     * 根据 实体Ids 查询 视图联动
     *
     * @Description:
     * <pre></pre>
     * @Param: ids 实体Ids
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    @Deprecated
    public List<FormViewLinkage> listViewLinkageByIds(List<Long> ids, Long formId, String refId, SimpleEmployee loginUser);

    /**
     * 根据 条件配置 过滤视图联动查询条件
     *
     * @Description:
     * <pre></pre>
     * @Param: param 查询参数
     * @Param: loginUser 登录人信息
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> listRunViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee loginUser);

    /**
     * 根据 参数实体 查询 视图关联 分页列表 ，转换实体参数，不返回明细 / 条件 / 选项设置数据请使用此方法
     *
     * @Description:
     * <pre></pre>
     * @Param: param 查询参数
     * @Param: page 分页参数
     * @Param: loginUser 登录人信息
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> listPageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee loginUser, Page<FormViewLinkage> page);

    /**
     * 新增视图关联设置
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkage 视图关联实体
     * @Param: loginUser 登录人信息
     * @return: java.lang.Integer
     */
    public Integer insert(FormViewLinkage viewLinkage, SimpleEmployee loginUser);

    /**
     * 根据 视图联动 集合 保存视图联动集合
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkageList 视图联动集合
     * @Param: loginUser 登录人信息
     * @return: void
     */
    public void saveFormViewLinkageList(List<FormViewLinkage> viewLinkageList, SimpleEmployee loginUser);

    /**
     * 根据 视图联动id 修改视图联动设置
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkage 视图关联实体
     * @Param: loginUser 登录人信息
     * @return: java.lang.Integer
     */
    public Integer update(FormViewLinkage viewLinkage, SimpleEmployee loginUser);

    /**
     * 修改视图联动生效状态
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkage 视图联动实体
     * @Param: loginUser 登录人信息
     * @return: com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage
     */
    public FormViewLinkage updateEnableStateByEntity(FormViewLinkage viewLinkage, SimpleEmployee loginUser);

    /**
     * 保存新的排序
     *
     * @Description:
     * <pre></pre>
     * @Param: viewLinkageList 视图联动实体集合
     * @Param: loginUser 登录人信息
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> updateSortOrderByList(List<FormViewLinkage> viewLinkageList, SimpleEmployee loginUser);

    /**
     * 根据 id 删除视图联动
     *
     * @Description:
     * <pre></pre>
     * @Param: ids 视图关联id
     * @Param: loginUser 登录人信息
     * @return: java.lang.Integer
     */
    public Integer deleteByIds(String ids, SimpleEmployee loginUser);

    /**
     * 根据 实体Ids 逻辑删除视图联动
     *
     * @Description:
     * <pre></pre>
     * @Param: param 查询参数
     * @Param: opType 操作类型
     * @Param: loginUser 登录人信息
     * @return: java.lang.Integer
     */
    public Integer deleteByParam(FdViewLinkageParam param, Integer opType, SimpleEmployee loginUser);

    /**
     * 复制 比如实体 id ，module 等信息需要自己设置再调用此方法
     * @Description:
     * <pre></pre>
     * @Param: linkageId 视图关联id
     * @return: com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage
     */
    @Deprecated
    public FormViewLinkage copy(Long linkageId, ModuleSource module, SimpleEmployee loginUser);

    /**
     * 复制 视图关联
     *
     * @Description:
     * <pre></pre>
     * @Param: copyParam 复制参数
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    @Deprecated
    public List<FormViewLinkage> copyList(FdViewLinkageCopyParam copyParam, SimpleEmployee loginUser);

    /**
     * 获取完整视图关联列表数据
     *
     * @Description:
     * <pre></pre>
     * @Param: [param, loginUser]
     * @return: java.util.List<com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage>
     */
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee loginUser);

    /**
     * 该表单id/字段/明细是否存在视图关联配置
     *
     * @param param
     * @param loginUser
     * @return
     */
    public boolean isExistViewLinkageSetting(FdViewLinkageParam param, SimpleEmployee loginUser);

    /**
     * 获取视图联动结果字段
     *
     * @param param
     * @param loginUser
     * @return
     */
    public List<String> getViewLinkageResultFields(FdViewLinkageParam param, SimpleEmployee loginUser);

}
