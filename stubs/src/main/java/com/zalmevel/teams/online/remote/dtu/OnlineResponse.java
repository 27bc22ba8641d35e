// Stands in for the answer of the suite's online-user service (a host): its body is the count asked for.
package com.zalmevel.teams.online.remote.dtu;

import java.io.Serializable;

public class OnlineResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object body;

    public OnlineResponse(Object body) {
        this.body = body;
    }

    public Object getBody() {
        return body;
    }
}
