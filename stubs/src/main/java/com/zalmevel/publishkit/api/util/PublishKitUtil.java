// Stands in for the suite's publish-kit helper that maps a published e-builder app to the service that really runs it; this program publishes no apps, so no bean of it exists and callers that look it up find none.
package com.zalmevel.publishkit.api.util;

public class PublishKitUtil {

    /** The service that runs the app; null: no app is published here. */
    public String getRealService(String appId) {
        return null;
    }
}
