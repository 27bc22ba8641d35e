// Stands in for the Sansec crypto device's JCE provider (a vendor library): the provider exists under its name but offers no algorithm, as when no device is attached.
package com.sansec.jce.provider;

import java.security.Provider;

public class SwxaProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public SwxaProvider() {
        super("SwxaJCE", "1.0", "stand-in: no Sansec device attached");
    }
}
