package MisaZo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Certificate store for PKCS #7 binary blobs.
 */
public class Pkcs7CertificateStore extends AbstractCertificateStore implements BlobLoader {
    /**
     * Creates protected instance of <code>Pkcs7CertificateStore</code> class.
     */
    protected Pkcs7CertificateStore() {
    }

    /**
     * Parse certificate store from the specified data and format.
     * 
     * @param storeFormat format of the certificate store.
     * @param storeData data of the certificate store.
     * @param password certificate store password.
     */
    @Override
    public void loadData(int storeFormat, byte[] storeData, String password) {
        // format 11: the store data holds a file path
        if (storeFormat == 11) {
            // Read the file contents.
            File file = new File(new String(storeData, java.nio.charset.StandardCharsets.UTF_8));
            if (!file.exists())
                throw new ErrorCodeException(303,
                        "Could not open file (" + file.getName() + ").");

            ByteArrayOutputStream accum = new ByteArrayOutputStream();
            byte[] data = new byte[65536];
            int read = 0;
            try {
                FileInputStream stream = new FileInputStream(file);
                while ((read = stream.read(data)) > 0)
                    accum.write(data, 0, read);
                stream.close();
            } catch (Exception e) {
                throw new ErrorCodeException(305,
                        "Could not read file (" + file.getName() + ").");
            }
            storeData = accum.toByteArray();
        }

        parseCertificates(storeData);
    }

    // Parses certificates from the store data.
    // This is a binary encoding of a PKCS #7 certificate store.
    private void parseCertificates(byte[] storeData) {
        // Decode PKCS #7 store from DER data.
        Collection signedData;
        try {
            signedData = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(storeData));
        } catch (Exception e) {
            throw new ErrorCodeException(271,
                "Blob is not a correct PKCS7 structure.");
        }

        // Parse all certificates in the store.
        for (Object certificate : signedData) {
            CertificateEntry entry = new CertificateEntry();
            entry.certificate = (X509Certificate)certificate;
            entry.position = certificates.size();
            certificates.add(entry);
        }
    }

    /**
     * Find certificate that matches the specified subject or encoding.
     * 
     * @param subject subject to match.
     * @param hash encoded certificate to match, or null.
     * @return certificate information.
     */
    @Override
    public CertificateResult findCertificate(String subject, byte[] hash) {
        CertificateEntry entry = null;
        for (int i = 0; i < certificates.size(); i++) {
            CertificateEntry subentry = (CertificateEntry)certificates.get(i);
            String subentryName = getSubjectName(subentry.certificate);

            if (subject.equals("*"))
                entry = subentry;
            else if (matchesPattern(subentryName, subject))
                entry = subentry;
            else if (entry == null && subentryName.toLowerCase().indexOf(subject.toLowerCase()) > -1)
                entry = subentry;

            if (java.util.Arrays.equals(hash, encodeCertificate(subentry.certificate)))
                entry = subentry;
        }

        CertificateResult info = new CertificateResult();
        if (entry != null) {
            // Store the selected name.
            selectedName = getSubjectName(entry.certificate);

            // We have a match, copy all information to result object.
            byte[] der = encodeCertificate(entry.certificate);
            info.setEncoded(der);
            info.setIssuer(getIssuer(entry.certificate));
            info.setSubject(getSubject(entry.certificate));
            info.setSerialNumber(getSerialNumber(entry.certificate));
            info.setNotAfter(getNotAfter(entry.certificate));
            info.setPosition(entry.position);
            info.setVersion(getVersion(entry.certificate));
            info.setPublicKey(getPublicKey(entry.certificate));
            info.setSignatureAlgorithm(getSignatureAlgorithm(entry.certificate));
            info.setNotBefore(getNotBefore(entry.certificate));
            info.setAlias(selectedName);
            info.setMd5(hash("MD5", der));
            info.setSha1(hash("SHA1", der));
            info.setKeyUsage(getKeyUsage(entry.certificate));
            lastResult = info.build();
        } 
        else {
            throw new ErrorCodeException(272,
                "Cannot find specified certificate.");
        }

        return info;
    }
}
