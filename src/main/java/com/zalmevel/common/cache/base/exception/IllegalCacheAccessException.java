/*
 * Unchecked exception with no state or behaviour of its own: each of the four constructors passes
 * its message and/or cause straight to RuntimeException, so throwing it needs no throws clause.
 */
package com.zalmevel.common.cache.base.exception;

public class IllegalCacheAccessException extends  RuntimeException {
   
    /**
     * Fixed id keeps serialized instances compatible across builds.
     */
    static final long serialVersionUID = -875516993124222233L;
    public IllegalCacheAccessException() {
        super();
    }

    
    public IllegalCacheAccessException(String message) {
        super(message);
    }

    public IllegalCacheAccessException(String message, Throwable cause) {
        super(message, cause);
    }


    public IllegalCacheAccessException(Throwable cause) {
        super(cause);
    }

}
