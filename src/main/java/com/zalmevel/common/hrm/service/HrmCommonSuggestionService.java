package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Suggestion lookup in one call. The result depends on both the permission query and the onlyUser
 * flag.
 */
@SuppressWarnings("all")
public interface HrmCommonSuggestionService {

    /**
     * 联想查询
     *
     * @param queryParam 查询参数
     * @param onlyUser   是否渠道门户
     * @param lineCode   租户
     * @return 查询结果
     */
    List<SimpleEmployee> suggestionQuery(HrmQueryParam queryParam, boolean onlyUser, String lineCode);
}
