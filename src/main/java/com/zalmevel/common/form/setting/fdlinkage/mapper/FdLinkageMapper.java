/*
 * MyBatis-Plus mapper for FdLinkage rows. BaseMapper supplies generic CRUD, and the declared
 * methods add a run-time query, single and batch inserts, a batch update, state and full updates
 * by id, and a lookup by id, each bound to its mapped statement by method name.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FdLinkageMapper extends BaseMapper<FdLinkage> {

    List<FdLinkage> queryByRunParam(@Param("param") FdLinkageParam param,SimpleEmployee simpleEmployee);

    void insertFdLinkage(FdLinkage fdLinkage);

    void batchInsertFdLinkage(@Param("fdLinkageList")List<FdLinkage> fdLinkageList,SimpleEmployee currentUser);

    void updateBatch(@Param("fdLinkageList")List<FdLinkage> fdLinkageList,SimpleEmployee currentUser);


    void updateLinkageStateById(FdLinkage updateEntity);

    void updateLinkageById(FdLinkage updateEntity);

    /**
     * Both arguments are named, so the statement refers to them as id and employee.
     */
    FdLinkage getFdLinkageById(@Param("id")Long id, @Param("employee")SimpleEmployee currentUser);
}
