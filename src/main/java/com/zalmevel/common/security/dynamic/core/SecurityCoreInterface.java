/*
 * Declares the shared services a rule receives as its sc argument: rule loading and lookup,
 * settings such as the file-monitor interval and the auto-update and remind flags, date, time and
 * id helpers, recursive file listing, and error and log writing.
 */
package com.zalmevel.common.security.dynamic.core;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SecurityCoreInterface{


    void initRules(boolean ishighSecurity);

    Map getRule();

    String getURL();

    String null2String(Object s);

    Boolean joinSystemSecurity();

    int getFileMonitorTime();

    String getTimeString(Date ts);

    String getCurrentDateString();

    String getCurrentTimeString();

    String uuid();

    String getCompanyname();

    String getEcDetailVersion();

    boolean isAutoUpdateRules();

    boolean getAutoRemind();

    void listFiles(List<String> pathList, String path);

    void listFiles(List<String> pathList, String path, String suf);

    boolean enableFirewall();

    List<String> getModulus();

    void writeError(Throwable t);

    /**
     * SecurityRuleInvalidExt writes one line here for each path it rejects.
     */
    void writeLog(String log);

    
}
