/*
 * Declares the profile card query and the jump check as default methods, and each returns null
 * unless an implementing class overrides it; an implementer can override either one alone.
 */
package com.zalmevel.common.hrm.remote.card;

import com.zalmevel.common.hrm.dto.card.HrmProfileCardCondition;
import com.zalmevel.common.hrm.dto.card.HrmProfileCardJumpCondition;
import com.zalmevel.common.hrm.dto.card.HrmProfileCardJumpResult;
import com.zalmevel.common.hrm.dto.card.HrmProfileCardResult;

/**
 *  名片服务接口
 */
public interface HrmRemoteProfileCardService {

    default HrmProfileCardResult query(HrmProfileCardCondition condition){
        return null;
    }

    default HrmProfileCardJumpResult jumpAuth(HrmProfileCardJumpCondition condition) {
        return null;
    }

}
