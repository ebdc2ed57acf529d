/*
 * A KeyDecoder built from a char key, as StorageConfig uses it.
 */
package com.cyrevan.adsdk;

import com.cyrevan.sdk.AdLoader;

public final class CharKeyDecoder extends KeyDecoder {
    public CharKeyDecoder(AdLoader loader, char[] key) {
        super(key);
    }
}
