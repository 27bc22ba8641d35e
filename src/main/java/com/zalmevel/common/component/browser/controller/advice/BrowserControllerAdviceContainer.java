/*
 * Static registry from module/apiType/type keys to advice lists, filled as advices initialise and
 * read by BrowserControllerAdviceHandler.
 */
package com.zalmevel.common.component.browser.controller.advice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class BrowserControllerAdviceContainer {

    private static volatile Map<String, List<BrowserControllerAdvice>> BEAN_MAP = new ConcurrentHashMap<>();

    public static void addAdvice(String register, BrowserControllerAdvice browserControllerAdvice){
        // putIfAbsent keeps the first list for a key, so later advices with that key are appended
        // in registration order.
        BEAN_MAP.putIfAbsent(register, new ArrayList<>());
        BEAN_MAP.get(register).add(browserControllerAdvice);
    }

    /**
     * Returns null for a key that has no registrations.
     */
    public static List<BrowserControllerAdvice> get(String key){
        return BEAN_MAP.get(key);
    }

}
