// Stands in for the suite's online-user service (a host), in this process: no terminal has users online.
package com.zalmevel.teams.online.remote.provider;

import com.zalmevel.teams.online.remote.dtu.OnlineResponse;

import org.springframework.stereotype.Component;

@Component
public class OnlineCountClient {

    /** Users online now on the terminal ("PC" or "MOBILE"); the body is an Integer. */
    public OnlineResponse sysRealOnlineCountCond(String terminal) {
        return new OnlineResponse(0);
    }
}
