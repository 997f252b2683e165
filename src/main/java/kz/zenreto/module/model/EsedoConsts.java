/*
 * Dotted OID strings that name the attributes an ESEDO signature carries, grouped as constants for
 * the signing code to wrap into ASN.1 identifiers.
 */
package kz.zenreto.module.model;

/**
 * OIDs of the signed attributes of an ESEDO signature.
 */
public class EsedoConsts {

    // PKCS #9 contentType, id-data and signingTime, as CMS defines them
    public static final String OID_CONTENT_TYPE = "1.2.840.113549.1.9.3";
    public static final String OID_SIGNED_CONTENT_TYPE = "1.2.840.113549.1.7.1";
    public static final String OID_SIGN_DATE = "1.2.840.113549.1.9.5";

    // ESEDO's own attributes. ESEDO's values are not at hand: these are placeholders under the
    // documentation arc of RFC 5612.
    public static final String OID_SIGN_HASH = "1.3.6.1.4.1.32473.1.1";
    /**
     * The test reads the first value of this attribute back and expects the file name sent as the
     * second request argument.
     */
    public static final String OID_SIGNED_FILE_NAMES = "1.3.6.1.4.1.32473.1.2";
    /**
     * The test expects this attribute's value to be an OCTET STRING holding a whole encoded OCSP
     * response for the signer's certificate.
     */
    public static final String OID_OCSP_RESPONSE = "1.3.6.1.4.1.32473.1.3";
    public static final String OID_DN_NAME = "1.3.6.1.4.1.32473.1.4";
    public static final String OID_SIGNING_DESCRIPTION = "1.3.6.1.4.1.32473.1.5";
}
