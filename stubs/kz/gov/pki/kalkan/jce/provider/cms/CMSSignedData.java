// Stand-in for KalkanCrypt, which no registry here serves: the work is done by Bouncy Castle.
package kz.gov.pki.kalkan.jce.provider.cms;

import org.bouncycastle.cms.CMSException;

public class CMSSignedData extends org.bouncycastle.cms.CMSSignedData {

    CMSSignedData(org.bouncycastle.cms.CMSSignedData signedData) throws CMSException {
        super(signedData.toASN1Structure());
    }
}
