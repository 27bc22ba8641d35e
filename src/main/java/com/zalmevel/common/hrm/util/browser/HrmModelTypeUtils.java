/*
 * Spring component, marked deprecated, whose single method ignores the model argument and always
 * returns null.
 */
package com.zalmevel.common.hrm.util.browser;

import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserApi;

import org.springframework.stereotype.Component;

/**
 * model类型转换
 *
 */

@Component
@Deprecated
public class HrmModelTypeUtils {

    public HrmRemoteBrowserApi getBrowserApiByModel(String model) {
        return null;
    }

}
