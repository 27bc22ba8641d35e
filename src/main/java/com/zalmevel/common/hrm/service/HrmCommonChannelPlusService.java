/*
 * Declares the channel lookups on top of MyBatis-Plus IService for HrmChannel, which supplies the
 * generic save, list and page methods. The added methods page channels by name within given ids,
 * list them by a condition with or without an explicit tenant key, and fetch one by id. Page size
 * and current page are primitives, so callers must always supply them.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.HrmCommonChannelPlusDao;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.service.HrmCommonChannelPlusService;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

public interface HrmCommonChannelPlusService extends com.baomidou.mybatisplus.extension.service.IService<HrmChannel> {

    Page<HrmChannel> pageByNameInIds(List<Long> ids, String name, int pageSize, int current, String tenantKey);

    List<HrmChannel> queryByCondition(HrmChannelCondition condition, String tenantKey);

    List<HrmChannel> queryByCondition(HrmChannelCondition condition);

    HrmChannel queryById(Long id);
}
