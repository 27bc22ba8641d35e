package com.zalmevel.teams.domain.user;

import java.io.Serializable;

/**
 * The current user as the suite hands it to a module: held by BrowserParam, which is Serializable,
 * so this is too.
 */
public class SimpleEmployee implements Serializable {

    private static final long serialVersionUID = 1L;

    public SimpleEmployee() {
    }
}
