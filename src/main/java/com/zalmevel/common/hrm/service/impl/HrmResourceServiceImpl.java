/*
 * Loads avatar records for a list of employee ids from the ComInfo cache and maps each one to an
 * Avatar. The ids are cleaned first and then read in fixed-size batches.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.dao.HrmResourceMapper;
import com.zalmevel.common.hrm.service.HrmResourceService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.Avatar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmResourceServiceImpl implements HrmResourceService {

    @Autowired
    private HrmResourceMapper hrmResourceMapper;
	@Autowired
	private ComInfoCache comInfoCache;

    @Override
    public List<Avatar> listAvatarByTenantKeyAndIdIn(String tenantKey, List<Long> idList) {
        if (CollectionUtil.isEmpty(idList)) {
            return new ArrayList<>();
        }
		// Drops nulls and duplicates, e.g. [5, null, 5, 7] becomes [5, 7], so each id is looked up
		// once.
		idList = idList.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
		// 分批读取头像缓存，每批800个
		List<HrmAvatarComInfo> avatarComInfoList = HrmCommonUtil.exeWithPartition(idList,800,
				groupIdList-> comInfoCache.getCacheList(HrmAvatarComInfo.class,groupIdList));
		if(CollectionUtil.isEmpty(avatarComInfoList)){
			// An empty cache result gives a new empty list rather than null.
			return new ArrayList<>();
		}
		return avatarComInfoList.stream().map(comInfo->{
			Avatar avatar = new Avatar();
			avatar.setId(comInfo.getId());
			avatar.setP1(comInfo.getP1());
			avatar.setP2(comInfo.getP2());
			avatar.setP3(comInfo.getP3());
			avatar.setP4(comInfo.getP4());
			avatar.setP5(comInfo.getP5());
			avatar.setTenantKey(comInfo.getTenant_key());
			return avatar;
		}).collect(Collectors.toList());
    }

}
