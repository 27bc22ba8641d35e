/*
 * Declares the FdEffect mapper. It inherits BaseMapper CRUD and adds single and batch insert, a
 * batch update that takes the login user, and an id lookup by form and tenant.
 */
package com.zalmevel.common.form.setting.effect.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 影响关系实体表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface FdEffectMapper extends BaseMapper<FdEffect> {

    void insertFdEffect(FdEffect fdEffect);

    /**
     * The service calls this only after it has filled the id, audit fields and tenant on each new
     * entity.
     */
    void batchInsertFdEffect(@Param("fdEffectList") List<FdEffect> fdEffectList, SimpleEmployee loginUser);

    void updateBatch(@Param("entityList") List<FdEffect> fdEffectList, SimpleEmployee loginUser);

    /**
     * 查看未建立影响应用关系的数据
     */
    List<Long> getNotEffectLinkageIdsByFormId(@Param("formId") Long formId, @Param("tenantKey") String tenantKey);
}
