/*
 * Writes layout template operation logs through the injected logger template, and supplies two
 * hook methods that fill display labels into log rows when they are read. writeLog copies a log
 * entity and the acting employee into a LoggerContext. The two ElogMethod methods look up operate
 * type and log type enums and resolve their labels with a fixed language id. Each method catches
 * every exception and logs it, so callers never see a failure.
 */
package com.zalmevel.common.form.layout.template.log;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogOperateType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogType;
import com.zalmevel.common.form.layout.template.LayoutTemplateLogEntity;
import com.zalmevel.common.form.layout.template.util.DataTransUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 记录模板相关操作日志
 *
 */
@Component
public class LayoutTemplateLogUtil {
    private static final Logger logger = LoggerFactory.getLogger(LayoutTemplateLogUtil.class);

    @Resource(name = "layoutTempLoggerTemplate")
    private LoggerTemplate layoutTempLoggerTemplate;

    /**
     * Log type supplies both the group id (its type as a string) and the group label; operate type
     * supplies both type code and name.
     */
    public void writeLog(LayoutTemplateLogEntity logEntity, SimpleEmployee employee) {
        try {
            LoggerContext<LayoutTemplateLogEntity> loggerContext = new LoggerContext<>();
            loggerContext.setTargetId(logEntity.getTargetId());
            loggerContext.setTargetName(logEntity.getTargetName());
            loggerContext.setFunctionName(logEntity.getFunctionName());
            loggerContext.setOperateType(logEntity.getOperateType().getType());
            loggerContext.setOperateTypeName(logEntity.getOperateType().getName());
            loggerContext.setOperatedesc(logEntity.getOperatedesc());
            loggerContext.setGroupId(logEntity.getLayoutTemplateLogType().getType() + "");
            loggerContext.setGroupNameLabel(logEntity.getLayoutTemplateLogType().getName());
            loggerContext.setChangeValues(logEntity.getChangeList());
            // A null employee leaves operator, tenant and operator name unset rather than failing.
            if(employee!=null){
                loggerContext.setOperator(employee.getId().toString());
                loggerContext.setTenant_key(employee.getTenantKey());
                loggerContext.setOperatorName(employee.getUsername());
            }
            // Only an empty IP is skipped; a null IP passes this check and is set as null.
            if(!"".equals(logEntity.getClientIp())){
                loggerContext.setClientIp(logEntity.getClientIp());
            }
            //写入日志
            layoutTempLoggerTemplate.write(loggerContext);
        } catch (Exception e) {
            // Errors, including a null operate or log type, are only logged, so a failed write
            // never reaches the caller.
            logger.error("error", e);
        }
    }

    /**
     * Mutates and returns the same list, adding operatetypename and groupnamelabel to each row.
     */
    @ElogMethod("layoutTemplateLogTransMethod")
    public List<Map> wfpLogTransMethod(List<Map> maps){
        try {
            int languageId = 7;
            String operatetypename = "";
            String groupnamelabel = "";
            String operatetype = "";
            for(Map map:maps) {
                operatetype = DataTransUtil.null2String(map.get("operatetype"));
                LayoutTemplateLogOperateType logOperateType = LayoutTemplateLogOperateType.getLogOperateType(operatetype);
                // Rows with an unknown operate type are skipped and get neither label.
                if (logOperateType == null) {
                    continue;
                }
                operatetypename = SystemEnv.getHtmlLabelName(logOperateType.getLabelId(), languageId, logOperateType.getName());
                map.put("operatetypename", operatetypename);

                int groupid = DataTransUtil.getIntValue(map.get("groupid"));
                LayoutTemplateLogType logtype = LayoutTemplateLogType.getLogType(groupid);
                groupnamelabel = SystemEnv.getHtmlLabelName(
                    logtype.getLabelId(),
                    languageId,
                    logtype.getName());
                map.put("groupnamelabel", groupnamelabel);

            }
        } catch (Exception e) {
            // An exception ends the loop; rows already handled keep their labels and later rows
            // come back unchanged.
            logger.error("error",e);
        }
        return maps;
    }

    /**
     * Only the first row is changed: its maininfo map gives the values for a detailtitle field.
     */
    @ElogMethod("layoutTemplateLogDetailTransMethod")
    public List<Map> wfpLogDetailTransMethod(List<Map> maps) {
        try {
            int languageId = 7;
            if(maps!=null && maps.size()>0){
                Map maininfo = (Map) maps.get(0).get("maininfo");
                String operatetypename = DataTransUtil.null2String(maininfo.get("operatetypename"));
                String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
                LayoutTemplateLogOperateType logOperateType = LayoutTemplateLogOperateType.getLogOperateType(operatetype);
                // With an unknown operate type the stored operatetypename is kept as the fallback.
                if (logOperateType != null) {
                    operatetypename = SystemEnv.getHtmlLabelName(logOperateType.getLabelId(), languageId, logOperateType.getName());
                }
                int groupid = DataTransUtil.getIntValue(maininfo.get("groupid"));
                LayoutTemplateLogType logtype = LayoutTemplateLogType.getLogType(groupid);
                String groupnamelabel = SystemEnv.getHtmlLabelName(
                    logtype.getLabelId(),
                    languageId,
                    logtype.getName());
                String targetname = DataTransUtil.null2String(maininfo.get("targetname"));
                // For example, operate name Add, group label Template and target T1 give
                // Add_Template:T1.
                maps.get(0).put("detailtitle", operatetypename + "_" + groupnamelabel + ":" + targetname);
            }
        } catch (Exception e) {
            logger.error("error",e);
        }
        return maps;
    }
}
