// Stands in for the suite's basic server (a host), in this process: it has seen no registrations and no online users.
package com.zalmevel.basicserver.api.socket;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class RemoteBasicServerServiceStandIn implements RemoteBasicServerService {

    @Override
    public Integer getRegisterOrder(String account) {
        return null;
    }

    @Override
    public Integer getPcRegisters() {
        return 0;
    }

    @Override
    public Integer getAppRegisters() {
        return 0;
    }

    @Override
    public Integer getExternals() {
        return 0;
    }

    @Override
    public Integer getOnlineUsers() {
        return 0;
    }

    @Override
    public Integer getAppOnlineUsers() {
        return 0;
    }

    @Override
    public Map getModuleRegisterInfo(Long employeeId, String moduleFlag) {
        return new HashMap<>();
    }
}
