package MisaZo;

import java.io.File;
import java.io.FileInputStream;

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
            File file = new File(ByteUtils.toFilePath(storeData));
            if (!file.exists())
                throw new CryptoException(303,
                        "Could not open file (" + file.getName() + ").");

            ByteArrayBuilder accum = new ByteArrayBuilder();
            byte[] data = new byte[65536];
            int read = 0;
            try {
                FileInputStream stream = new FileInputStream(file);
                while ((read = stream.read(data)) > 0)
                    accum.write(data, 0, read);
                stream.close();
            } catch (Exception e) {
                throw new CryptoException(305,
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
        Pkcs7Parser parser = new Pkcs7Parser();
        parser.parse(storeData);
        if (!(parser.contentInfo.content instanceof SignedData))
            throw new CryptoException(271,
                "Blob is not a correct PKCS7 structure.");
        SignedData signedData = (SignedData)parser.contentInfo.content;

        // Parse all certificates in the store.
        for (int i = 0; i < signedData.certificates.size(); i++) {
            CertificateEntry entry = new CertificateEntry();
            entry.certificate = (Certificate)signedData.certificates.items.get(i);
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
            else if (ByteUtils.matchesPattern(subentryName, subject))
                entry = subentry;
            else if (entry == null && subentryName.toLowerCase().indexOf(subject.toLowerCase()) > -1)
                entry = subentry;

            if (ByteUtils.arraysEqual(hash, encodeCertificate(subentry.certificate)))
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
            info.setMd5(DigestHelper.hash("MD5", der));
            info.setSha1(DigestHelper.hash("SHA1", der));
            info.setKeyUsage(getKeyUsage(entry.certificate));
            lastResult = info.build();
        } 
        else {
            throw new CryptoException(272,
                "Cannot find specified certificate.");
        }

        return info;
    }
}
