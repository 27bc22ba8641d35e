// Stands in for the suite framework's per-thread collector of Redis timings in all-in-one mode.
package com.zalmevel.framework.log4j2.container;

import com.zalmevel.framework.log4j2.bean.MonitorRedisBean;

import java.util.ArrayList;
import java.util.List;

public class AllOneContainer {

    public static final ThreadLocal<List<MonitorRedisBean>> monitorRedisContainer = ThreadLocal.withInitial(ArrayList::new);
}
