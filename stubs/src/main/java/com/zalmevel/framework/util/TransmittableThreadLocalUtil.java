// Stands in for the suite framework's transmittable per-request context; here only the flow mark, set by whoever runs a flow.
package com.zalmevel.framework.util;

import com.alibaba.ttl.TransmittableThreadLocal;

public class TransmittableThreadLocalUtil {

    private static final TransmittableThreadLocal<String> FLOW_MARK = new TransmittableThreadLocal<>();

    /** The flow mark of the current thread (and of tasks it hands on); null when none is set. */
    public static String getFlowMark() {
        return FLOW_MARK.get();
    }

    public static void setFlowMark(String flowMark) {
        FLOW_MARK.set(flowMark);
    }

    public static void removeFlowMark() {
        FLOW_MARK.remove();
    }

    /** The employee of the current request (its X-Employee-Id header), or the one handed to this thread. */
    public static String getEmployeeId() {
        return com.zalmevel.framework.rpc.context.impl.TenantRpcContext.getEmployeeId();
    }
}
