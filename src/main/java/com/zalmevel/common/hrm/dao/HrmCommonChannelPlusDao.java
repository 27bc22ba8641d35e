package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
    * 群组信息表 Mapper 接口
*/
@Mapper
public interface HrmCommonChannelPlusDao extends BaseMapper<HrmChannel> {

    /**
     * 批量插入
     *
     * @param linkList 批量数据
     */
    void insertBatch(@Param("linkList") List<ChannelUserLink> linkList);
}
