// Stands in for the suite's assistant service (a host program): it does not run here, so no message is sent to it.
package com.zalmevel.qianliling.api.rpc;

import org.springframework.stereotype.Component;

@Component
public class QianlilingClientServiceStandIn implements QianlilingClientService {

    @Override
    public boolean serviceExists() {
        return false;
    }
}
