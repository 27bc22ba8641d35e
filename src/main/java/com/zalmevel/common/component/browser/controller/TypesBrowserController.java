/*
 * Serves the selectable options of a combination box for web clients, choosing the implementation
 * by the type path variable. getBrowserData merges request parameters with the optional JSON body,
 * and getBrowser resolves the Types implementation through the registered link bean and marks it
 * as non-mobile. The merged map and the module path from getModule are then handed to
 * getTypesBrowser. If no link bean is found, or the bean cannot be obtained or cast, a fail result
 * naming the type is returned.
 */
package com.zalmevel.common.component.browser.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.register.WeaBrowserRegister;
import com.zalmevel.common.component.browser.register.WeaBrowserTypeLinkBean;
import com.zalmevel.common.component.browser.service.Types;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.browser.util.ParamsUtil;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * 通用组合框列表接口
 * 接口主要功能为通过type获取到组合框可选项
 */
@RestController
@RequestMapping({"/api/{module}/common/browser","/api/{module}/{childmodule}/common/browser","/api/{module}/{childmodule}/{thirdmodule}/common/browser"})
public class TypesBrowserController{

    private static final Logger logger= LoggerFactory.getLogger(TypesBrowserController.class);

    @WeaPermission(publicPermission = true)
    @RequestMapping(value = "/combination/{type}")
    public WeaResult<TypesBrowser> getBrowserData(@PathVariable(value = "module")String module,
                                                  @PathVariable(value = "childmodule",required = false)String childmodule,
                                                  @PathVariable(value = "type") String type,
                                                  @RequestBody(required = false) Map<String,Object> params,
                                                  HttpServletRequest request){
        // The mergeMap flag is false here; params may be null when no body is sent, since it is
        // optional.
        Map<String,Object> mergeParams = ParamsUtil.mergeMap(ParamsUtil.getRequestParams(request),params,false);
		Types types = getBrowser(mergeParams,module,type);
        if(Objects.nonNull(types)) {
            // Only module and childmodule from the path are used; a thirdmodule segment and any
            // module re-derived in getBrowser do not reach this value.
            String modules = getModule(module, childmodule);
            TypesBrowser typesBrowser = types.getTypesBrowser(modules, mergeParams);
			return WeaResult.success(typesBrowser);
        }
		logger.error("types browser not found type: {}",type);
		return WeaResult.fail("types browser not found type: "+type, true);
    }

    /**
     * 根据模块和类型获取组合框实现
     */
    private Types getBrowser(Map<String,Object> params,String module, String type){
        // Looks up by the module path variable first; for /api/hrm/common/browser/combination/dept
        // that is hrm.
        WeaBrowserTypeLinkBean linkBean = BrowserUtil.getLinkBean(module,type);
        if(Objects.isNull(linkBean)){
           // If that fails, the text between the first /api/ and the nearest following
           // /common/browser is used as the module, e.g.
           // .../api/hrm/org/common/browser/combination/dept gives hrm/org.
           String endpoint = ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
           //通过正则拿出包名.取第一次匹配结果
           String reg = "(?<=/api/).*?(?=/common/browser)";
           Pattern pattern = Pattern.compile(reg);
           Matcher matcher = pattern.matcher(endpoint);
           // No match leaves linkBean null, which leads to the not-found log and a null return.
           if (matcher.find()) {
               module = matcher.group();
               linkBean = BrowserUtil.getLinkBean(module,type);
           }
        }
        if(Objects.nonNull(linkBean)){
            Types browser;
            try {
                // Exceptions from the registry or from the cast to Types are caught and reduce to
                // null; only the message is logged, not the stack trace.
                browser = (Types)WeaBrowserRegister.getBean(linkBean.getClazz());
                browser.isMobile(false);
            }catch (Exception e){
                logger.error("create class error :{}",e.getMessage());
                return null;
            }
            return browser;
        }
        logger.error("types browser not found type: {}",type);
        return null;
    }

    // hrm with no child gives hrm, hrm with org gives hrm/org, and an empty module gives null.
    private String getModule(String module,String childmodule){
        if(StringUtils.isEmpty(module)){
            return null;
        }
        if(StringUtils.isEmpty(childmodule)){
            return module;
        }
        return module + "/" + childmodule;
    }
}
