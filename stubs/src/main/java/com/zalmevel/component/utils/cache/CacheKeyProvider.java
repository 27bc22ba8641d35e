// Stands in for the suite component utilities' mark of a class that names cache keys.
package com.zalmevel.component.utils.cache;

public interface CacheKeyProvider {
}
