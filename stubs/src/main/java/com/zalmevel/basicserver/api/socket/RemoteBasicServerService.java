// Stands in for the RPC interface of the suite's basic server (a host): user registrations and online users counted across the suite.
package com.zalmevel.basicserver.api.socket;

import java.util.Map;

public interface RemoteBasicServerService {

    /** The place of the account among the registered accounts; null when unknown. */
    Integer getRegisterOrder(String account);

    /** Registered PC users. */
    Integer getPcRegisters();

    /** Registered mobile (app) users. */
    Integer getAppRegisters();

    /** Registered external users. */
    Integer getExternals();

    /** Online PC users. */
    Integer getOnlineUsers();

    /** Online mobile (app) users. */
    Integer getAppOnlineUsers();

    /** Registered users of a module: "hrmNum" (PC) and "appHrmNum" (mobile). */
    Map getModuleRegisterInfo(Long employeeId, String moduleFlag);
}
