/*
 * Declares running a form data linkage from a parameter object for an employee, returning the run
 * result.
 */
package com.zalmevel.common.form.setting.fdlinkage;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FdLinkageRunService {

    FdLinkageRunResultDto runByParams(FdLinkageParam fdLinkageParam, SimpleEmployee loginUser);

}
