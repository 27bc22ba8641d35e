package com.zalmevel.common.form.setting.effect.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.effect.param.FdEffectParam;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 影响关系实体表 服务类
 * </p>
 *
 */
public interface FdEffectCrudService extends IService<FdEffect> {

    /**
     * 插入一个影响关系
     *
     * @param fdEffect   影响关系
     * @param loginUser 当前登录用户
     * @return 是否插入成功
     */
    boolean insertEffect(FdEffect fdEffect, SimpleEmployee loginUser);

    /**
     * 批量插入影响关系
     *
     * @param FdEffectList 影响关系原子列表
     * @param loginUser   当前登录用户
     */
    void batchInsertEffect(List<FdEffect> FdEffectList, SimpleEmployee loginUser);

    /**
     * 删除影响关系
     *
     * @param referenceId 影响关系id列表
     * @param loginUser   当前登录用户
     * @return 是否删除成功
     */
    boolean deleteEffectByIdList(List<Long> referenceId, SimpleEmployee loginUser);

    /**
     * 删除影响关系
     *
     * @param idList    影响关系idList列表
     * @param loginUser 当前登录用户
     * @return 是否删除成功
     */
    boolean deleteEffectByRefIdList(List<String> idList, SimpleEmployee loginUser);

    /**
     * 精准更新约束关系
     *
     * @param param     影响关系参数结构
     * @param loginUser 当前登录用户
     * @return 是否更新成功
     */
    boolean updateEffectByEntity(FdEffect param, SimpleEmployee loginUser);

    /**
     * 查询完整影响关系
     *
     * @param param     影响关系参数结构
     * @param loginUser 当前登录用户
     * @return 完整影响关系列表
     */
    List<FdEffect> queryFullFdEffectByEntity(FdEffect param, SimpleEmployee loginUser);

    /**
     * 根据refId列表案例查询影响关系
     *
     * @param referenceIdList 影响关系id列表
     * @param loginUser       当前登录用户
     * @return 多个影响关系
     */
    List<FdEffect> queryFullFdEffectByRefIdList(List<Long> referenceIdList, SimpleEmployee loginUser);

    /**
     * 根据影响关系值列表反向查询，影响关系的refId列表
     *
     * @param param     控件参数
     * @param values    值列表
     * @param loginUser 当前登录用户
     * @return 影响关系refId列表
     */
    List<String> queryRefIdByValue(FdEffectParam param, List<String> values, SimpleEmployee loginUser);

    /**
     * 持久化影响关系
     *
     * @param fdEffect 数据实体
     */
    void saveFdEffect(FdEffect fdEffect);

    /**
     * 批量持久化影响关系
     *
     * @param fdEffectList 实体数据列表
     * @param loginUser    当前登录用户
     */
    void batchInsertFdEffect(List<FdEffect> fdEffectList, SimpleEmployee loginUser);

    /**
     * 测试 构建对应联动的影响关系
     */
    List<FdEffect> testBuildNoEffectDataLinkage(FdEffectParam param, SimpleEmployee employee);
}
