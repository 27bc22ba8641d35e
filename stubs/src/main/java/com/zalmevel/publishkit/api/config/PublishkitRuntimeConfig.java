// Stands in for the suite's publish-kit runtime settings (the module group of each published e-builder app); this program publishes no apps, so no bean of it exists and callers that look it up find none.
package com.zalmevel.publishkit.api.config;

import com.zalmevel.publishkit.api.entry.PublishGroupConfig;

public class PublishkitRuntimeConfig {

    /** The group settings of the app; null: no app is published here. */
    public PublishGroupConfig getGroupConfigByAppId(String appId) {
        return null;
    }
}
