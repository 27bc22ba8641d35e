/*
 * Declares two ways to get run-action DTOs for a linkage query and user: one through a cache and
 * one by a full query.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.action;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunActionDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageRunActionService {

    List<FdLinkageRunActionDto> listQueryRunActionByCache(FdLinkageDto param, SimpleEmployee user);

    List<FdLinkageRunActionDto> fullQueryRunAction(FdLinkageDto param, SimpleEmployee user);

}
