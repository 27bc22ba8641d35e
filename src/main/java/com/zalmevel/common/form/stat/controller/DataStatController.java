/*
 * Serves the form data-statistics REST endpoints: both routes hand the request body, the module
 * path value and the type path value to one dispatcher. The dispatcher resolves a DataStatService
 * for the module through DataStatContainer and DataStatRegister. It copies the logged-in user into
 * a fresh SimpleEmployee, then calls the service method whose name matches type, ignoring case.
 * Every failure comes back as a returned map holding an actionMsg entry with code 901 instead of
 * being thrown: an unknown module, an unknown type or an exception.
 */
package com.zalmevel.common.form.stat.controller;

import com.zalmevel.common.form.stat.domain.dataStat.DataStatException;
import com.zalmevel.common.form.stat.domain.dataStat.DataStatParam;
import com.zalmevel.common.form.stat.register.dataStat.DataStatContainer;
import com.zalmevel.common.form.stat.register.dataStat.DataStatRegister;
import com.zalmevel.common.form.stat.register.dataStat.DataStatTypeLinkBean;
import com.zalmevel.common.form.stat.service.dataStat.DataStatService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.mvc.ActionMessage;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 @Description: 统计 Controller *
 *
 */
@RestController
@RequestMapping({"/api/{module}/dataStat", "/api/{module}/{module2}/dataStat"})
public class DataStatController {

    private static final Logger logger = LoggerFactory.getLogger(DataStatController.class);

    /**
     * 功能描述: 根据自定义统计类型获取图表数据 *
     *
     * @param module
     * @param type
     * @param vo
     * @Return: java.util.Map<java.lang.String,java.lang.Object>
     */
    @RequestMapping("/statChart/{type}")
    public Map<String, Object> findStatChartData(@PathVariable("module") String module, @PathVariable("type") String type,
            @RequestBody DataStatParam vo) {
        // The route segment does not limit which type may be called: statChart and statReport
        // reach the same dispatcher, so any type handled there works under either path.
        return callDataStatService(vo, module, type);
    }


    /**
     * 功能描述: 数据统计-根据统计类型获取统计信息报表
     *
     * @param module
     * @param type
     * @param vo
     * @Return: java.util.Map<java.lang.String,java.lang.Object>
     */
    @RequestMapping("/statReport/{type}")
    public Map<String, Object> queryFormReportsForReport(@PathVariable("module") String module, @PathVariable("type") String type,
            @RequestBody DataStatParam vo) {
        return callDataStatService(vo, module, type);
    }

    /**
     * 功能描述: 根据模块找到统计服务，再按类型调用对应的方法
     *
     * @param vo
     * @param module
     * @param type
     * @Return: java.util.Map<java.lang.String,java.lang.Object>
     */
    private Map<String, Object> callDataStatService(DataStatParam vo, String module, String type) {
        // Service lookup, the user copy and the service call all run inside this try, so each
        // outcome, including an exception, is turned into a map.
        try {
            // Service results are copied into this new map with putAll; a service returning null
            // makes putAll throw NullPointerException, which ends in the generic server-error
            // branch below.
            Map<String, Object> result = new HashMap<>();
            // Null here means either that no registration exists for the module or that creating
            // the bean failed; both get the module-not-found reply.
            DataStatService dataStatService = getService(module);
            if (Objects.nonNull(dataStatService)) {
                // May be null when the context holds no user; it is then passed to the service as
                // null.
                final SimpleEmployee employee = getCurrentUser();
                // Types are tested in this fixed order and the first case-insensitive match
                // returns, so "EXPORTPDF" and "exportPdf" reach the same method; a new type needs
                // its own branch before the not-found fallback.
                if ("queryFormReportsForReport".equalsIgnoreCase(type)) {
                    //获取同一种统计类数据的报表列表
                    result.putAll(dataStatService.queryFormReportsForReport(vo, employee));
                    return result;
                }
                if ("findFormNumberDataStat".equalsIgnoreCase(type)) {
                    //数据统计-根据统计类型获取数值统计数据，主要是附件上传的统计
                    result.putAll(dataStatService.findFormNumberDataStat(vo, employee));
                    return result;
                }
                if ("findStatDataChart".equalsIgnoreCase(type)) {
                    //数据统计-根据条件获取报表展示图表的数据，包括图表组件 搜索框和普通报表统计
                    result.putAll(dataStatService.findStatDataChart(vo, employee));
                    return result;
                }
                if ("findFieldChartData".equalsIgnoreCase(type)) {
                    result.putAll(dataStatService.findFieldChartData(vo, employee));
                    return result;
                }
                if ("countNumberStatData".equalsIgnoreCase(type)) {
                    //数据统计-按字段汇总宏控件
                    result.putAll(dataStatService.countNumberStatData(vo, employee));
                    return result;
                }
                if ("findRowListByFieldIds".equalsIgnoreCase(type)) {
                    result.putAll(dataStatService.findRowListByFieldIds(vo, employee));
                    return result;
                }
                if ("exportPdf".equalsIgnoreCase(type)) {
                    //数字统计导出pdf
                    result.putAll(dataStatService.exportPdf(vo, null, employee));
                    return result;
                }

                if ("checkPosition".equalsIgnoreCase(type)) {
                    //判断是否公司领导
                    result.putAll(dataStatService.checkPosition(vo, employee));
                    return result;
                }

                // Reached when no branch matched; the resolved service is then not called at all.
                logger.info("data stat not found type: {}", type);
                // Code 901 is shared by every failure reply in this class, so callers tell the
                // cases apart only by the message text.
                ActionMessage actionMsg = new ActionMessage(901);
                actionMsg.setMessage(SystemEnv.getHtmlLabelName(199781L, "type 不存在"));
                result.put("actionMsg", actionMsg);
                return result;
            } else {
                ActionMessage actionMsg = new ActionMessage(901);
                actionMsg.setMessage(SystemEnv.getHtmlLabelName(199659L, "module 不存在"));
                result.put("actionMsg", actionMsg);
                logger.info("data stat not found module: {}", module);
                return result;
            }
        } catch (Exception e) {
            // The full stack trace is logged for business exceptions too, before the two kinds are
            // told apart.
            logger.error("error", e);
            // A DataStatException's own message goes to the caller unchanged; any other exception
            // is hidden behind the generic label below.
            if (e instanceof DataStatException) {
                //业务异常
                Map<String, Object> result = new HashMap<>();
                ActionMessage actionMsg = new ActionMessage(901);
                actionMsg.setMessage(e.getMessage());
                result.put("actionMsg", actionMsg);
                return result;
            }
            //其他异常
            Map<String, Object> result = new HashMap<>();
            ActionMessage actionMsg = new ActionMessage(901);
            actionMsg.setMessage(SystemEnv.getHtmlLabelName(184766L, "服务器内部错误"));
            result.put("actionMsg", actionMsg);
            return result;
        }
    }

    /**
     * 功能描述: 根据模块获取对应的服务
     *
     * @param module
     * @Return: com.zalmevel.common.form.stat.service.dataStat.DataStatService
     */
    private DataStatService getService(String module) {
        // The registration found for the module name supplies the class, and that class, not the
        // module string, selects the bean.
        DataStatTypeLinkBean linkBean = DataStatContainer.getDataStatBean(module);
        if (Objects.nonNull(linkBean)) {
            try {
                // A bean that cannot be created, or one that is not a DataStatService
                // (ClassCastException), is reported as null after only its message is logged.
                return (DataStatService) DataStatRegister.getBeanByObject(linkBean.getClazz());
            } catch (Exception e) {
                logger.error("create class error :{}", e.getMessage());
                return null;
            }
        } else {
            logger.info("data stat not found module: {}", module);
            return null;
        }
    }


    /**
     * 功能描述: 返回当前登陆人对象
     *
     * @Return: com.zalmevel.teams.domain.user.SimpleEmployee
     */
    private SimpleEmployee getCurrentUser() {
        // The cast assumes that a non-null context user is a SimpleEmployee.
        SimpleEmployee se = (SimpleEmployee) UserContext.getCurrentUser();
        if (se != null) {
            // Services receive a new object carrying only the fields copied below; every other
            // field stays at its default.
            SimpleEmployee simple = new SimpleEmployee();
            simple.setId(se.getId());
            simple.setUserId(se.getUserId());
            simple.setUsername(se.getUsername());
            simple.setPinyin(se.getPinyin());
            simple.setImUid(se.getImUid());
            simple.setImCid(se.getImCid());
            simple.setTenantKey(se.getTenantKey());
            simple.setDepartment(se.getDepartment());
            // A null isPartTime becomes false, so the copy never carries null for this flag.
            simple.setIsPartTime(se.getIsPartTime() != null && se.getIsPartTime());
            simple.setCurrentExtraId(se.getCurrentExtraId());
            return simple;
        } else {
            return null;
        }
    }

}
