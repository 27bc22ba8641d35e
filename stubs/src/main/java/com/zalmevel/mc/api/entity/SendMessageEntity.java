// Stands in for the message center's message to send (another service of the suite): module, event, channels, sender, receivers, parameters.
package com.zalmevel.mc.api.entity;

import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.UserEntity;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java.io.Serializable;

import lombok.Data;

@Data
public class SendMessageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<MessageChannelEnum> channels;

    private Map<String,String> dynamicParams;

    private boolean outMessage;

    private List<UserEntity> receivers;

    private UserEntity sender;

    private MessageModule module;

    private MessageEvent event;

    /** Signature of a text message. */
    private String signId;
}
