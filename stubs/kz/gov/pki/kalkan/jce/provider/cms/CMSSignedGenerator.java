// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.jce.provider.cms;

/**
 * OIDs of the digests a signer may use.
 */
public class CMSSignedGenerator {

    public static final String DIGEST_SHA1 = "1.3.14.3.2.26";
    public static final String DIGEST_SHA256 = "2.16.840.1.101.3.4.2.1";
    // GOST R 34.11-94
    public static final String DIGEST_GOST34311_95 = "1.2.643.2.2.9";
    public static final String DIGEST_GOST3411_GT = "1.2.643.2.2.9";
    // GOST R 34.11-2012, 512 bits
    public static final String DIGEST_GOST3411_2015_512 = "1.2.643.7.1.1.2.3";
}
