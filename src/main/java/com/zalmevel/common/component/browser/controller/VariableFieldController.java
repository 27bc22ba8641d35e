/*
 * Finds a per-module BrowserVariableFieldService bean named variableField_ plus the module path
 * variable. It builds a VariableFieldParam from three keys of the JSON body and returns the
 * service's map of string lists. A missing bean, or any exception in building the parameters or
 * calling the service, produces a fail result rather than an error response.
 */
package com.zalmevel.common.component.browser.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.VariableFieldParam;
import com.zalmevel.common.component.browser.rest.BrowserVariableFieldService;
import com.zalmevel.common.component.browser.util.WeaverCommonBeanUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 获取变量字段
 * 通过模块名获取不同服务
 * 如果需要定制化，则需要单独注入服务
 */
@RestController
@RequestMapping({"/api/{module}/common/variableField"})
public class VariableFieldController {
    private static final Logger logger = LoggerFactory.getLogger(VariableFieldController.class);

    @RequestMapping("/getVariableFields")
    public WeaResult getVariableFields(@PathVariable(value = "module") String module,
                                       @RequestBody Map<String,Object> params){
        // For module hrm the bean name is variableField_hrm; when the lookup yields null, the fail
        // branch at the end runs.
        BrowserVariableFieldService browserVariableFieldService = WeaverCommonBeanUtil.getBean("variableField_"+module, BrowserVariableFieldService.class);
        if(Objects.nonNull(browserVariableFieldService)){
            try {
                VariableFieldParam param = new VariableFieldParam();
                // Objects.toString with a null default keeps an absent key as null rather than the
                // text "null".
                param.setBusinessId(Objects.toString(params.get("businessId"), null));
                param.setBrowserType(Objects.toString(params.get("browserType"), null));
                // Unchecked cast: a params value that is not a map throws ClassCastException,
                // which the catch below turns into a fail result.
                param.setParams((Map<String, Object>) params.get("params"));
                Map<String, List<String>> variableFields = browserVariableFieldService.getVariableFields(param);
                return WeaResult.success(variableFields);
            }catch (Exception e){
                logger.error(e.getMessage(),e);
                return WeaResult.fail(e.getMessage(),e);
            }
        }
        logger.error("variableField service not found type: {}","variableField_"+module);
		return WeaResult.fail("variableField service not found type variableField_"+module, true);
    }
}
