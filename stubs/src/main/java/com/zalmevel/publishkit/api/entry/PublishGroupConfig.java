// Stands in for the suite's publish-kit group settings of a published e-builder app: the module group its queues are suffixed with.
package com.zalmevel.publishkit.api.entry;

public class PublishGroupConfig {

    private String groupModule;

    public String getGroupModule() {
        return groupModule;
    }

    public void setGroupModule(String groupModule) {
        this.groupModule = groupModule;
    }
}
