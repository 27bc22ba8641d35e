/*
 * Looks up office locations for the condition's tenant and ids. Null ids are dropped first, and
 * when none remain an empty list is returned without calling the mapper.
 */
package com.zalmevel.common.hrm.service.offspace.impl;

import com.zalmevel.common.hrm.domain.offspace.HrmComOffspace;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceCondition;
import com.zalmevel.common.hrm.service.offspace.HrmComOffspaceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class HrmComOffspaceServiceImpl implements HrmComOffspaceService {

    private final HrmComOffspaceMapper mapper;

    public HrmComOffspaceServiceImpl(HrmComOffspaceMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public List<HrmComOffspace> queryByCondition(HrmOffspaceCondition condition) {
        // A null id list counts as empty; for example, [3, null, 7] becomes [3, 7].
        List<Long> ids = condition.getIds() == null ? new ArrayList<>()
                : condition.getIds().stream().filter(Objects::nonNull).collect(Collectors.toList());
        // Returning here keeps an empty IN list from reaching the mapper's SQL.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        return mapper.selectByIds(ids, condition.getTenantKey());
    }
}
