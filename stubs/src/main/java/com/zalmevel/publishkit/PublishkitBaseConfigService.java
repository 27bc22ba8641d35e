// Stands in for com.zalmevel.publishkit.PublishkitBaseConfigService of the suite (outside code).
package com.zalmevel.publishkit;

import com.zalmevel.publishkit.entity.PublishkitBaseConfig;

import org.springframework.stereotype.Component;

@Component
public class PublishkitBaseConfigService {

    /** The publish kit's settings: the defaults, as none are set here. */
    public PublishkitBaseConfig getPublishkitBaseConfig() {
        return new PublishkitBaseConfig();
    }
}
