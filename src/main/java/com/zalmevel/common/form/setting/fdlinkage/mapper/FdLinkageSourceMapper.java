/*
 * MyBatis-Plus mapper for FdLinkageSource rows. It adds to BaseMapper's CRUD a batch rename of
 * data sources, read under the name dataSourceList, and a lookup by a list of ids, read under the
 * name ids.
 */
package com.zalmevel.common.form.setting.fdlinkage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FdLinkageSourceMapper extends BaseMapper<FdLinkageSource> {

    /**
     * 批量更新数据源的名称
     */
    void updateFdLinkageSourceDataSourceName(@Param("dataSourceList") List<FdLinkageSource> dataSourceList);


    /**
     * 根据id列表查询数据源
     */
    List<FdLinkageSource> listFdLinkageSourceByIds(@Param("ids") List<Long> fdLinkageSourceIds);
}
