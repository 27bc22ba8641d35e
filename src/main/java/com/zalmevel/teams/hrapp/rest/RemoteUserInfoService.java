/*
 * Declares three lookups: user info records matching a condition, one form object for a main key
 * and target id, and a list of form data for form ids under a main key.
 */
package com.zalmevel.teams.hrapp.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.domain.hr.DictionarySettingType;
import com.zalmevel.teams.domain.hr.SimpleDictionarySetting;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.hrapp.domain.HrUserInfoCondition;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RemoteUserInfoService {

    List<SimpleUserInfo> queryByCondition(HrUserInfoCondition userCondition);

    /**
     * The result is typed as a plain Object, so callers must cast it.
     */
    Object queryFormByTenantKeyModuleAndTargetId(String mainKey, Long targetId);

    List<FormData> queryByFormIds(List<Long> formIds, String mainKey);
}
