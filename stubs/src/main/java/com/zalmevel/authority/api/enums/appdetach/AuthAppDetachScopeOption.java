// Stands in for the authority service's API enum of app-detach scope options.
package com.zalmevel.authority.api.enums.appdetach;

public enum AuthAppDetachScopeOption {
    DEFAULT,
    ALL_SCOPE
}
