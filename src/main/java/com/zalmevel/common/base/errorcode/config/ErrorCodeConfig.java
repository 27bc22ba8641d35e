package com.zalmevel.common.base.errorcode.config;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Switches of the error-code answers: whether errors are answered with an error code (on the whole
 * or for HTTP calls), whether flow monitoring asks for them anyway, and the programs (by
 * spring.application.name) that never give them.
 */
@Component
public class ErrorCodeConfig {

    @Value("${weaver.error-code.monitor-flow:false}")
    private boolean monitorFlow;

    @Value("${weaver.error-code.open:false}")
    private boolean errorCodeOpen;

    @Value("${weaver.error-code.open-http:false}")
    private boolean openHttp;

    @Value("${weaver.error-code.app-black-list:}")
    private List<String> appBlackList;

    @Value("${spring.application.name:}")
    private String appName;

    public boolean isMonitorFlow() {
        return monitorFlow;
    }

    public boolean isErrorCodeOpen() {
        return errorCodeOpen;
    }

    public boolean isOpenHttp() {
        return openHttp;
    }

    public boolean isAppNameInBlackList() {
        return appBlackList != null && appBlackList.contains(appName);
    }
}
