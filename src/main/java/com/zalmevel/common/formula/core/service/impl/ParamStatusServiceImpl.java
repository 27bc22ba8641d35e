/*
 * Reads and writes status-code rows tied to an output parameter. Reads go through a
 * LambdaQueryChainWrapper over the setter-injected ParamStatusDao. Writes use the batch save and
 * update methods inherited from BaseService, and the first element decides which one runs.
 */
package com.zalmevel.common.formula.core.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamStatusEntity;
import com.zalmevel.common.formula.core.dao.ParamStatusDao;
import com.zalmevel.common.formula.core.service.ParamStatusService;
import com.zalmevel.esb.param.service.BaseService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 集成方案出参状态码对应表 服务实现类
 * </p>
 *
 */
@Service
public class ParamStatusServiceImpl extends BaseService<ParamStatusDao, ParamStatusEntity> implements ParamStatusService {

    private final Logger logger = LoggerFactory.getLogger(ParamStatusServiceImpl.class);

    /**
     * Set by Spring through the setter below; getStatusCodeByOutId builds its query on this DAO
     * rather than on baseMapper.
     */
    private ParamStatusDao paramStatusDao;

    public ParamStatusDao getParamStatusDao() {
        return paramStatusDao;
    }

    @Autowired
    public void setParamStatusDao(ParamStatusDao paramStatusDao) {
        this.paramStatusDao = paramStatusDao;
    }

    /**
     * 根据出参id获取出参状态码
     *
     * @param componentId 出参id
     * @return 出参状态码集合
     */
    @Override
    public List<ParamStatusEntity> getStatusCodeByOutId(Long componentId) {
        // Matches rows whose output-params id equals componentId and whose delete type is 0; the
        // method references let the wrapper take column names from the entity.
        List<ParamStatusEntity> paramStatusEntities = new LambdaQueryChainWrapper<>(paramStatusDao)
                .eq(ParamStatusEntity::getOutputParamsId, componentId)
                .eq(ParamStatusEntity::getDeleteType, 0)
                .list();
        return paramStatusEntities;
    }

    /**
     * 保存或更新接口状态参数 （出参）
     *
     * @param paramStatusEntities 接口状态参数集合
     * @return 操作结果
     */
    @Override
    public Boolean saveParamStatus(Collection<ParamStatusEntity> paramStatusEntities) {
        // CollectionUtil.isEmpty is true for null as well as for an empty collection, so both
        // return false before any write.
        if (CollectionUtil.isEmpty(paramStatusEntities))
            return false;
        List<ParamStatusEntity> statusEntities = new ArrayList<>(paramStatusEntities);
        ParamStatusEntity statusEntity = statusEntities.get(0);
        boolean result;
        // Only the first element's id picks the path: null sends the whole batch to saveBatch, and
        // otherwise the whole batch goes to updateBatchById. A collection mixing new and existing
        // rows therefore takes a single path.
        if (statusEntity.getId() == null) {//新增接口状态参数
            result = this.saveBatch(statusEntities);
        } else { //更新接口状态参数
            result = this.updateBatchById(statusEntities);
        }
        return result;
    }
}
