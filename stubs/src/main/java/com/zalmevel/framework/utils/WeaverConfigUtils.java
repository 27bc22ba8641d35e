// Stands in for the suite framework's config-center reader; the config center is a host program, so the values come from this program's settings.
package com.zalmevel.framework.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WeaverConfigUtils {

    /** Whether the suite runs as a private (single-customer) deployment: setting weaver.private-deploy. */
    @Value("${weaver.private-deploy:false}")
    private boolean privateDeploy;

    public boolean isPrivateDeploy() {
        return privateDeploy;
    }

    /** Whether all services of the suite run in this one program: setting weaver.allinone. */
    @Value("${weaver.allinone:false}")
    private boolean allinone;

    /** Whether this program runs as one of a group of services: setting weaver.service-group. */
    @Value("${weaver.service-group:false}")
    private boolean serviceGroup;

    public boolean isAllinone() {
        return allinone;
    }

    public boolean isServiceGroup() {
        return serviceGroup;
    }

    /** The kind of environment the suite runs in (develop, release, or empty for production): setting weaver.env. */
    @Value("${weaver.env:}")
    private String env;

    public boolean isDevelop() {
        return "develop".equalsIgnoreCase(env);
    }

    public boolean isRelease() {
        return "release".equalsIgnoreCase(env);
    }
}
