package com.zalmevel.common.form.stat.dao.search;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 @Description:搜索管理数据 dao
 */
@Sharding(converter = "FormDataSharding")
@Mapper
public interface FormDataSearchDao {

    /**
     * @param param 统计查询参数
     * @param filterSubDataDetail 过滤的子表条件
     * @param tenantKey 租户id
     * @Return : java.util.List<java.util.Map<java.lang.String,java.lang.String>> 查询到的数据
     * @Description 获取统计需要用到的数据
     */
    List<Map<String, String>> findFormListStat(@Param("searchParam") FilterFormDataSearchParam param, @Param("filterSubDataDetail") String filterSubDataDetail,@Param("tenantKey") String tenantKey);

}
