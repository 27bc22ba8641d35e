/*
 * Declares a profile query that returns null, instead of a wrapped list of profile card entries,
 * whenever an implementing class does not override it.
 */
package com.zalmevel.common.hrm.remote.card;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.card.HrmProfileCardCondition;
import com.zalmevel.common.hrm.dto.card.HrmProfileCardDto;

import java.util.List;

public interface HrmRemoteProfileApi {

    default WeaResult<List<HrmProfileCardDto>> getProfile(HrmProfileCardCondition condition){
        return null;
    }

}
