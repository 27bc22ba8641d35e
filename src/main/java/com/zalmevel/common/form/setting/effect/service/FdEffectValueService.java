package com.zalmevel.common.form.setting.effect.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 影响关系值实体表 服务类
 * </p>
 *
 */
public interface FdEffectValueService extends IService<FdEffectValue> {

    /**
     * 插入影响关系值列表
     *
     * @param optionList 影响关系值列表
     * @param loginUser  当前登录用户
     */
    boolean insertOptionList(List<FdEffectValue> optionList, SimpleEmployee loginUser);

    /**
     * 批量根据影响关系id删除影响关系值
     *
     * @param effectIdList 影响关系id列表
     * @param loginUser    当前登录用户
     */
    boolean deleteByEffectIdList(List<Long> effectIdList, SimpleEmployee loginUser);

    /**
     * 根据影响关系id查询完整的影响关系值列表
     *
     * @param effectIdList 影响关系id列表
     * @param loginUser    当前登录用户
     * @return 完整的影响关系值列表
     */
    List<FdEffectValue> queryFullOptionByEffectIdList(List<Long> effectIdList, SimpleEmployee loginUser);

    /**
     * 根据影响关系值列表查询完整的影响关系值列表
     *
     * @param valueIdList 影响关系值列表
     * @param loginUser   当前登录用户
     * @return 完整的影响关系值列表
     */
    List<FdEffectValue> queryFullOptionByValueList(List<String> valueIdList, SimpleEmployee loginUser);

}
