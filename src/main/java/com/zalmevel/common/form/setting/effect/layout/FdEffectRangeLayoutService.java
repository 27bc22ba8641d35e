/*
 * Contract for building the settings form in which a user picks which dimension a form setting
 * takes effect on.
 */
package com.zalmevel.common.form.setting.effect.layout;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import javax.validation.constraints.NotNull;

public interface FdEffectRangeLayoutService {
    WeaForm getWeaFormLayout(@NotNull FdEffectDto param, @NotNull SimpleEmployee currentEmployee);
}
