/*
 * Before an operation-log query for the form module, picks the column list to return based on the
 * query's function name. Only the exact names "batch_setting_", "dfc_", "module_style_", "layout_"
 * and "ecode_" change the columns. A blank or unmatched name leaves them as they were, and the
 * query is always allowed to proceed.
 */
package com.zalmevel.common.form.log;

import com.zalmevel.common.elog.annotation.HandleElog;
import com.zalmevel.common.elog.dto.ElogHandleDto;
import com.zalmevel.common.elog.service.ElogHandleService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * @ClassName：FormLogHandlerService
 * @Description：表单日志Service
 */
@HandleElog(modulename = "form")
@Service("FormLogHandlerService")
public class FormLogHandlerService implements ElogHandleService {

    @Override
    public boolean preQuery(ElogHandleDto elogHandleDto) {
        String function = elogHandleDto.getFunctionName();
        // The checks use exact equality, so at most one branch matches. A name such as "layout_x"
        // changes nothing.
        if (StringUtils.isNotBlank(function)) {

            //批量设置
            if("batch_setting_".equals(function)) {
                // "batch_setting_" is the one list that includes interfacename but leaves out
                // targetname.
                elogHandleDto.setColumns("id,log_date,create_time,log_operator,tenant_key,operatorname,operatetypename,groupnamelabel,operatedesc,clientip,interfacename,uuid,modulename");
            }

            if("dfc_".equals(function)){
                // "dfc_", "module_style_" and "ecode_" share this list, which has targetname and
                // no interfacename.
                elogHandleDto.setColumns("id,log_date,create_time,log_operator,tenant_key,operatorname,operatetypename,groupnamelabel,targetname,operatedesc,clientip,uuid,modulename");
            }

            //模块样式
            if("module_style_".equals(function)){
                elogHandleDto.setColumns("id,log_date,create_time,log_operator,tenant_key,operatorname,operatetypename,groupnamelabel,targetname,operatedesc,clientip,uuid,modulename");
            }

            //布局
            if("layout_".equals(function)){
                // "layout_" is the one list that carries both targetname and interfacename.
                elogHandleDto.setColumns("id,log_date,create_time,log_operator,tenant_key,operatorname,operatetypename,groupnamelabel,targetname,operatedesc,clientip,interfacename,uuid,modulename");
            }

            if("ecode_".equals(function)){
                elogHandleDto.setColumns("id,log_date,create_time,log_operator,tenant_key,operatorname,operatetypename,groupnamelabel,targetname,operatedesc,clientip,uuid,modulename");
            }

        }
        // Returning true lets every query through, whether or not the columns were set.
        return  true;
    }
}
