/*
 * Registers the inherited effect-range logic as the Spring bean named fdEffectRangeService, adding
 * no behavior of its own.
 */
package com.zalmevel.common.form.setting.effect;

import com.zalmevel.common.form.setting.effect.abstracts.AbstractFdEffectRangeService;

import org.springframework.stereotype.Service;

@Service(value = "fdEffectRangeService")
public class FdEffectRangeServiceImpl extends AbstractFdEffectRangeService implements FdEffectRangeService {
}
