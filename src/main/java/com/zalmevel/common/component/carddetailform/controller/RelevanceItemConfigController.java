/*
 * Exposes per-module HTTP endpoints for relevance item configs, each a thin wrapper over the
 * configured service. queryList turns the raw JSON body into a condition and a page, then passes
 * both to the service along with the raw map. batchSave lets an optional module hook see the list
 * before the service checks and saves it. resetConfigsWithBusinessIds checks that both lists are
 * present before delegating. Failures come back as localized failure results rather than thrown
 * errors.
 */
package com.zalmevel.common.component.carddetailform.controller;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfig;
import com.zalmevel.common.component.carddetailform.domain.RelevanceItemConfigCondition;
import com.zalmevel.common.component.carddetailform.exception.RelevanceConfigException;
import com.zalmevel.common.component.carddetailform.log.hook.RelevanceLoggerHook;
import com.zalmevel.common.component.carddetailform.log.hook.RelevanceLoggerHookFactory;
import com.zalmevel.common.component.carddetailform.service.CommonRelevanceItemConfigService;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 单据表单关联项配置
 **/
@RestController
@RequestMapping({"/api/{module}/relevanceItemConfig"})
public class RelevanceItemConfigController {
    private static final Logger logger = LoggerFactory.getLogger(RelevanceItemConfigController.class);

    // The service bean is picked by its qualifier name, so swapping the implementation means
    // registering another bean under that name or changing this qualifier.
    @Autowired
    @Qualifier(value = "defaultRelevanceItemConfigService")
    private CommonRelevanceItemConfigService commonRelevanceItemConfigService;

    @RequestMapping({"/queryList"})
    public WeaResult<List<RelevanceItemConfig>> queryList(@PathVariable(value = "module") String module, @RequestBody Map<String, Object> params) {
        // This stays an empty list unless the service call succeeds; on any exception the method
        // returns early with a failure, so the empty list is never sent.
        List<RelevanceItemConfig> result = new ArrayList<>();
        try {
            // A request body is read once: the condition and the page are taken from the same JSON.
            RelevanceItemConfigCondition condition = JSON.parseObject(JSON.toJSONString(params), RelevanceItemConfigCondition.class);
            // The same body keys feed the page as well as the condition; a body carrying only
            // filter keys still yields a page object.
            Page<RelevanceItemConfig> page = JSON.parseObject(JSON.toJSONString(params), new TypeReference<Page<RelevanceItemConfig>>() {});
            // The raw params map is passed along too, so the service can read keys the condition
            // class does not map.
            result = this.commonRelevanceItemConfigService.queryList(module, condition,page,params);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(81110L, "接口错误"), e);
        }

        return WeaResult.success(result);
    }

    @RequestMapping({"/batchSave"})
    public WeaResult<String> batchSave(@RequestBody List<RelevanceItemConfig> relevanceItemConfigs, @PathVariable(value = "module") String module) {
        try {
            // No hook registered for the module means null, and the save then proceeds with no
            // pre-step.
            RelevanceLoggerHook handler = RelevanceLoggerHookFactory.getHandler(module);
            if(handler!=null){
                handler.beforeBatchSave(relevanceItemConfigs);
            }
            // The hook runs first, so any change it makes to the list is what gets checked and
            // saved.
            this.commonRelevanceItemConfigService.checkAndBatchSave(relevanceItemConfigs, module, true);
            return WeaResult.success(SystemEnv.getHtmlLabelName(16291L, "操作成功"));
        } catch (Exception e) {
            // A RelevanceConfigException's own message reaches the caller and is not logged. Every
            // other exception is logged and hidden behind the generic error label.
            if (e instanceof RelevanceConfigException) {
                return WeaResult.fail(e.getMessage(), e);
            }else{
                logger.error(e.getMessage(), e);
                return WeaResult.fail(SystemEnv.getHtmlLabelName(81110L, "接口错误"), e);
            }
        }
    }

    @RequestMapping({"/resetConfigsWithBusinessIds"})
    public WeaResult<String> resetConfigsWithBusinessIds(@RequestBody RelevanceItemConfigApiParam params, @PathVariable(value = "module") String module) {
        try {
            // Null params, or an empty or null businessIds or configs list, are rejected before
            // the service is called; for example, configs with two items but no businessIds
            // returns the parameter error.
            if(params == null || CollectionUtil.isEmpty(params.getBusinessIds()) || CollectionUtil.isEmpty(params.getConfigs())){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(50571L, "参数错误！"), true);
            }
            this.commonRelevanceItemConfigService.resetConfigsWithBusinessIds(params.getConfigs(), params.getBusinessIds(), module);
            return WeaResult.success(SystemEnv.getHtmlLabelName(16291L, "操作成功"));
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(81110L, "接口错误"), e);
        }
    }

    // Request body for the reset endpoint; Lombok generates the getters the guard above relies on.
    @Data
    static class RelevanceItemConfigApiParam{
        private List<RelevanceItemConfig> configs;
        private List<String> businessIds;
    }

}
