/*
 * Binds properties under the ei.health.monitor prefix into six settings: a master switch, enable
 * switches for MQ, SAPI and file detection, and timeouts for MQ and SAPI. Each getter puts a
 * default in place of a property that was never set, so callers never receive null. The switches
 * default to true, the MQ timeout to 3 and the SAPI timeout to 10.
 */
package com.zalmevel.common.ei.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "ei.health.monitor")
public class EiHealthMonitorConfig {
    /**
     * Stays null when the property is absent, because the defaults live in the getters and not
     * here; read the value through the getter rather than the field.
     */
    private Boolean masterSwitch;
    private Boolean mqDetectionSwitch;
    private Integer mqTimeOutTime;
    private Boolean sapiDetectionSwitch;
    private Integer sapiTimeOutTime;
    private Boolean fileDetectionSwitch;

    public Boolean getMasterSwitch() {
        if(masterSwitch == null){
            return true;
        }
        return masterSwitch;
    }

    public void setMasterSwitch(Boolean masterSwitch) {
        this.masterSwitch = masterSwitch;
    }

    public Boolean getMqDetectionSwitch() {
        if(mqDetectionSwitch == null){
            return true;
        }
        return mqDetectionSwitch;
    }

    public void setMqDetectionSwitch(Boolean mqDetectionSwitch) {
        this.mqDetectionSwitch = mqDetectionSwitch;
    }

    /**
     * Falls back to 3 only when unset; an explicit 0 or negative value is returned as is, since
     * nothing checks the range.
     */
    public Integer getMqTimeOutTime() {
        if(mqTimeOutTime == null){
            return 3;
        }
        return mqTimeOutTime;
    }

    public void setMqTimeOutTime(Integer mqTimeOutTime) {
        this.mqTimeOutTime = mqTimeOutTime;
    }

    public Boolean getSapiDetectionSwitch() {
        if(sapiDetectionSwitch == null){
            return true;
        }
        return sapiDetectionSwitch;
    }

    public void setSapiDetectionSwitch(Boolean sapiDetectionSwitch) {
        this.sapiDetectionSwitch = sapiDetectionSwitch;
    }

    /**
     * Same fallback pattern as the MQ timeout, with 10 instead of 3.
     */
    public Integer getSapiTimeOutTime() {
        if(sapiTimeOutTime == null){
            return 10;
        }
        return sapiTimeOutTime;
    }

    public void setSapiTimeOutTime(Integer sapiTimeOutTime) {
        this.sapiTimeOutTime = sapiTimeOutTime;
    }

    public Boolean getFileDetectionSwitch() {
        if(fileDetectionSwitch == null){
            return true;
        }
        return fileDetectionSwitch;
    }

    public void setFileDetectionSwitch(Boolean fileDetectionSwitch) {
        this.fileDetectionSwitch = fileDetectionSwitch;
    }
}
