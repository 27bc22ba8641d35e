/*
 * Lists eight consumer kinds, every pairing of four broker names with the two modes QUEUE and
 * BOARDCAST, each exposed as strings.
 */
package com.zalmevel.common.async.enums;

public enum MqConsumerTypeEnum {

    RABBIT_MQ_QUEUE("RABBIT_MQ","QUEUE"),
    RABBIT_MQ_BOARDCAST("RABBIT_MQ","BOARDCAST"),
    ROCKET_MQ_QUEUE("ROCKET_MQ","QUEUE"),
    ROCKET_MQ_BOARDCAST("ROCKET_MQ","BOARDCAST"),
    ACTIVE_MQ_QUEUE("ACTIVE_MQ","QUEUE"),
    ACTIVE_MQ_BOARDCAST("ACTIVE_MQ","BOARDCAST"),
    PULSAR_MQ_QUEUE("PULSAR_MQ","QUEUE"),
    PULSAR_MQ_BOARDCAST("PULSAR_MQ","BOARDCAST");

    MqConsumerTypeEnum( String mqType,String msgType){
        this.mqType=mqType;
        this.msgType=msgType;
    }
    /**
     * Assigned only in the constructor and given no setters, so each constant's pair is fixed.
     */
    private String mqType;
    private String msgType;

    public String getMqType() {
        return mqType;
    }

    public String getMsgType() {
        return msgType;
    }
}
