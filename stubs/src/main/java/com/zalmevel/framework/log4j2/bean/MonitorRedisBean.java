// Stands in for the suite framework's record of one timed Redis call, collected per request.
package com.zalmevel.framework.log4j2.bean;

public class MonitorRedisBean {

    private final long time;
    private final Long connectionTimeDoGet;
    private final Long connectionTimeRelease;
    private final String name;
    private final long launchTime;

    public MonitorRedisBean(long time, Long connectionTimeDoGet, Long connectionTimeRelease, String name, long launchTime) {
        this.time = time;
        this.connectionTimeDoGet = connectionTimeDoGet;
        this.connectionTimeRelease = connectionTimeRelease;
        this.name = name;
        this.launchTime = launchTime;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
