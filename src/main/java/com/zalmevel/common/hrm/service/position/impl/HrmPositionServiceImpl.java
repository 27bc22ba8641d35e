/*
 * Serves position lists for a tenant through the position DAO. recentQuery builds a list of at
 * most ten positions, first those created by the given user and then other matching positions that
 * exclude the ones already found. pageQuery passes the caller's page and filters straight to the
 * DAO.
 */
package com.zalmevel.common.hrm.service.position.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dao.HrmCommonPositionDao;
import com.zalmevel.common.hrm.dto.position.HrmPositionQueryParam;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.service.position.HrmPositionService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmPositionServiceImpl implements HrmPositionService {
    @Autowired
    private HrmCommonPositionDao positionDao;


    @Override
    public List<HrmPosition> recentQuery(String tenantKey, Long userId, HrmPositionQueryParam queryParam) {
        //先查询最近添加的记录
        HrmPositionQueryParam recentParam1 = new HrmPositionQueryParam();
        // The SQL list is copied so the creator clause stays out of the caller's parameter.
        // queryParam.getSqlList() must not be null, or the ArrayList copy throws.
        recentParam1.setSqlList(new ArrayList<>(queryParam.getSqlList()));
        recentParam1.getSqlList().add(" m.CREATOR=" + userId);
        recentParam1.setIds(queryParam.getIds());
        // This fetches page 1 with 10 rows, and the false flag skips the count query because only
        // the first page is used.
        Page<HrmPosition> recentPositionPage = positionDao.recentQuery(new Page<>(1, 10, false), tenantKey, recentParam1);

        //如果已经10条满了
        if (recentPositionPage.getRecords().size() == 10) {
            return recentPositionPage.getRecords();
        }
        //查询剩余数
        int subSize = 10 - recentPositionPage.getRecords().size();
        if(CollectionUtil.isNotEmpty(recentPositionPage.getRecords())) {
            //排除最近创建的职位
            queryParam.getSqlList().add(String.format("p.ID NOT IN (%s)",recentPositionPage.getRecords().stream().map(e -> e.getId().toString()).collect(Collectors.joining(","))));
        }
        Page<HrmPosition> positionPage = positionDao.PageByParam(new Page<>(1, subSize, false), tenantKey, queryParam);
        //最近创建的职位和查询的其他职位进行合并
        List<HrmPosition> allPositionList = new ArrayList<>();

        // Recent positions come first and the others follow, so the result keeps the user's own
        // positions at the top.
        if(CollectionUtil.isNotEmpty(recentPositionPage.getRecords())) {
            allPositionList.addAll(recentPositionPage.getRecords());
        }
        if(CollectionUtil.isNotEmpty(positionPage.getRecords())) {
            allPositionList.addAll(positionPage.getRecords());
        }
        return allPositionList;
    }

    @Override
    public Page<HrmPosition> pageQuery(String tenantKey, Long userId,
                                                    Page<HrmPosition> page, HrmPositionQueryParam queryParam) {
        return positionDao.PageByParam(page, tenantKey, queryParam);
    }

}
