/*
 * Implemented by Spring beans that HrmWeaHookProcessor.excuteLocal finds under a tenant-configured
 * bean name and calls once per hook.
 */
package com.zalmevel.common.hrm.service.seconddev;

import com.zalmevel.loom.context.domain.WeaHookRequest;
import com.zalmevel.loom.context.domain.WeaHookResponse;

public interface HrmSeconddevService {
    WeaHookResponse execute(String hookName, WeaHookRequest request);
}
