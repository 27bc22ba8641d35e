/*
 * Resolves a field linkage for the operation log. getFdLinkage is registered under the elog method
 * name getFdLinkage and loads the linkage by id for the current user. It fills the current log
 * context with the linkage's name, form id and group. It returns a fully queried copy only for
 * operate types other than "1".
 */
package com.zalmevel.common.form.setting.log;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.form.setting.log.enumtype.ElogGroupEnum;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ElogMethodHandlerConfig {

    @Autowired
    private FdLinkageService linkageService;

    /**
     * 补充上下文ID信息 根据id查询
     */
    @ElogMethod("getFdLinkage")
    @Transactional
    public FdLinkage getFdLinkage(Long id) {
        SimpleEmployee simpleEmployee = UserContext.getCurrentUser();
        FdLinkage fdLinkage = linkageService.getFdLinkageById(id, simpleEmployee);
        // A missing linkage returns null before the log context is touched.
        if (fdLinkage == null) {
            return null;
        }

        LoggerContext<?> elogContext = ElogUtils.currentElogContext();
        elogContext.setTargetName(fdLinkage.getLinkageName());
        elogContext.setGroupNameLabel(fdLinkage.getFormId()+"");
        // Linkage type "excel" files the entry under EXCEL_LINKAGE and every other type under
        // FD_LINKAGE; the group id is the enum constant's name.
        elogContext.setGroupId("excel".equals(fdLinkage.getLinkageType()) ? ElogGroupEnum.EXCEL_LINKAGE.toString():ElogGroupEnum.FD_LINKAGE.toString());

        // For operate type "1" the context is still filled but null is returned.
        if (!"1".equals(elogContext.getOperateType())) {
            SimpleEmployee employee = new SimpleEmployee();
            // The full query runs as an employee carrying only the linkage's tenant key, filtered
            // to this form and this single id; an empty result also ends in null.
            employee.setTenantKey(fdLinkage.getTenantKey());
            List<FdLinkage> fdLinkages = linkageService.fullQueryByParam(new FdLinkageDto.Builder().formId(fdLinkage.getFormId()).idList(Collections.singletonList(id)).builder(), employee);
            if (fdLinkages != null && !fdLinkages.isEmpty()) {
                return fdLinkages.get(0);
            }
        }
        return null;
    }
}
