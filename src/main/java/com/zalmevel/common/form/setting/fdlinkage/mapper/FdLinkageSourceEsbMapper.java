/*
 * MyBatis-Plus mapper for FdLinkageSourceEsb rows. On top of BaseMapper's CRUD it adds batch save
 * and update, lookups by id and by entity id, and deletes by id and by entity id.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FdLinkageSourceEsbMapper extends BaseMapper<FdLinkageSourceEsb> {


    void saveBatch(@Param("entityList")List<FdLinkageSourceEsb> entityList, SimpleEmployee currentUser);

    void updateBatch(@Param("entityList") List<FdLinkageSourceEsb> entityList, SimpleEmployee currentUser);

    /**
     * Returns ids rather than entities, reading its input list under the name ids.
     */
    List<Long> listByIds(@Param("ids")List<Long> ids, SimpleEmployee currentUser);

    List<FdLinkageSourceEsb> listQueryByEntityIds(@Param("entityIds")List<Long> entityIds, SimpleEmployee currentUser);

    void deleteByEntityIds(@Param("entityIds")List<Long> entityIds, SimpleEmployee currentUser);

    /**
     * Unlike deleteByEntityIds, it takes no employee, so its statement sees only the ids list.
     */
    void deleteByIds(@Param("ids")List<Long> ids);
}
