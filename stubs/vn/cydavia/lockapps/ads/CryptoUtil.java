package vn.cydavia.lockapps.ads;

import java.security.GeneralSecurityException;

/**
 * Stand-in. The ad unit id is kept hidden in the resources; this build decodes no hidden string,
 * so decrypt always refuses and the caller keeps an empty ad unit.
 */
public class CryptoUtil {
    public String decrypt(String key, String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("hidden strings are not decoded in this build");
    }
}
