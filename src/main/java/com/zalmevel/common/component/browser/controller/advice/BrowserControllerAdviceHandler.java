/*
 * Finds the advices registered for the current request's endpoint and chains them: each advice's
 * before receives the previous output, and after works the same way on results. of() derives the
 * registry key from the request URI. With no /api segment, no match or any error, it yields a
 * handler with no advices, whose methods return their input unchanged.
 */
package com.zalmevel.common.component.browser.controller.advice;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

public class BrowserControllerAdviceHandler {

   private List<BrowserControllerAdvice> adviceList;


    public Object before(Object param) {
        if(CollectionUtils.isNotEmpty(adviceList)){
            for (BrowserControllerAdvice browserControllerAdvice : adviceList) {
                param = browserControllerAdvice.before(param);
            }
        }
        return param;
    }

    public Object after(Object result) {
        if(CollectionUtils.isNotEmpty(adviceList)){
            for (BrowserControllerAdvice browserControllerAdvice : adviceList) {
                result= browserControllerAdvice.after(result);
            }
        }
        return result;
    }

    public static BrowserControllerAdviceHandler of() {
        BrowserControllerAdviceHandler browserControllerAdviceHandler = new BrowserControllerAdviceHandler();
        try {
            // fromCurrentRequestUri needs a request bound to the current thread and throws without
            // one; the catch below turns that into an empty handler.
            String endpoint = ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString();
            if (endpoint.contains("/api")) {
                // Example: .../api/hrm/common/browser/data/emp becomes hrm/data/emp, matching an
                // advice's module/apiType/type key; a path with /api/app/ loses the app segment as
                // well.
                String key = endpoint.substring(endpoint.indexOf("/api")).replace("/common/browser", "").replace("/api/app/", "").replace("/api/", "");
                List<BrowserControllerAdvice> browserControllerAdvices = BrowserControllerAdviceContainer.get(key);
                if (CollectionUtils.isNotEmpty(browserControllerAdvices)) {
                    browserControllerAdviceHandler.setAdviceList(browserControllerAdvices);
                }
            }
        }catch (Exception exception){
            //忽略异常
        }
        return browserControllerAdviceHandler;
    }

    public List<BrowserControllerAdvice> getAdviceList() {
        return adviceList;
    }

    public void setAdviceList(final List<BrowserControllerAdvice> adviceList) {
        this.adviceList = adviceList;
    }
}
