// Stands in for the Fisherman crypto device's JCE provider (a vendor library): the provider exists under its name but offers no algorithm, as when no device is attached.
package fisher.man.jce.provider;

import java.security.Provider;

public class FishermanJCE extends Provider {

    private static final long serialVersionUID = 1L;

    public FishermanJCE() {
        super("FishermanJCE", "1.0", "stand-in: no Fisherman device attached");
    }
}
