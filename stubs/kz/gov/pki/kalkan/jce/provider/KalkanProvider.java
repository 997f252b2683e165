// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.jce.provider;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The provider "KALKAN": every service of Bouncy Castle's provider, and GOST3411-2015-512 as its
 * GOST3411-2012-512.
 */
public class KalkanProvider extends Provider {

    public KalkanProvider() {
        super("KALKAN", "1.0", "KalkanCrypt stand-in over Bouncy Castle");
        putAll(new BouncyCastleProvider());
        put("Alg.Alias.MessageDigest.GOST3411-2015-512", "GOST3411-2012-512");
    }
}
