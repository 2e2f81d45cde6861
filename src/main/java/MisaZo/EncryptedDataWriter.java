/*
 * Rewrites an XML stream so that the chosen elements are replaced by EncryptedData content, or the
 * whole document is when no element is given. start resets per-run state, builds a comma-joined
 * XPath filter and runs process(). In the writeElement override a type 1 event on an element opens
 * encryption through encryptKey, later text is routed into the encryptor, and type 2 events close
 * it once every path of the element has been seen. The data key is either the given symmetric key
 * or, with a recipient certificate, a random key wrapped with RSA. The wrapped key is embedded in
 * KeyInfo or returned through the caller's lists. finish throws if any listed element was never
 * encrypted.
 */
package MisaZo;

import java.security.cert.Certificate;
import java.util.Vector;

class EncryptedDataWriter extends TripleDesSpec
{
    private TripleDesSpec outputWriter;
    private Vector elements;
    private SymmetricKey symmetricKey;
    private Certificate recipientCert;
    private ItemList encryptedKeyBuffer;
    private ItemList keyReferenceBuffer;
    /**
     * One int per entry of elements. 0 means not yet encrypted and 1 means done; finish checks
     * every entry.
     */
    private ItemList elementFlags = new ItemList();
    /**
     * Index into elements of the element being encrypted, or -1 when none matched or in
     * whole-document mode.
     */
    private int currentIndex;
    private boolean inEncrypted;
    private int encryptMode;
    /**
     * Comma-joined paths collected from type 2 events during the current encryption. It is
     * compared with the element's XPath list to decide when to close.
     */
    private MutableText matchedNames = new MutableText();
    private Encryptor encryptor = new Encryptor();
    private EncryptedType encryptedData = new EncryptedType();
    /**
     * Collects text written while the current node has kind 3. It is logged in one piece by
     * logEncryptedData and then cleared.
     */
    private MutableText xmlBuffer = new MutableText();

    public EncryptedDataWriter()
    {
        super(null, new Object());
    }

    /**
     * The two ItemList arguments are owned by the caller. They are cleared here and receive
     * EncryptedKey XML and key references in matching positions when a key reference is set.
     */
    public void start(TripleDesSpec writer, Vector elementVector, SymmetricKey key, Certificate recipient, ItemList encryptedKeyList, ItemList keyReferenceList)
    {
        logInfo("Starting to generate EncryptedData content.");
        logInfo(format("Output file path: {0}.", getOutputFile()));
        outputWriter = writer;
        elements = elementVector;
        symmetricKey = key;
        recipientCert = recipient;
        keyReferenceBuffer = keyReferenceList;
        encryptedKeyBuffer = encryptedKeyList;
        // Resetting the state here lets the same writer run again for another document.
        currentIndex = -1;
        inEncrypted = false;
        encryptMode = -1;
        int size = elements.size();
        elementFlags.clear();
        keyReferenceList.clear();
        encryptedKeyList.clear();
        // Sizes the flags to one per element and zeroes them below, so every element starts as not
        // yet encrypted.
        elementFlags.truncate(size);
        matchedNames.clear();
        xmlBuffer.clear();

        for (int i = 0; i < elementFlags.size(); i++)
        {
            elementFlags.setIntItem(i, 0);
        }

        MutableText buffer = new MutableText();

        // Joins each element's XPath, which may itself be a comma list, into one filter such as
        // "/a/b,/c/d".
        for (int i = 0; i < elements.size(); i++)
        {
            XmlElement elem = (XmlElement)elements.get(i);

            if (buffer.length() > 0)
            {
                buffer.append(",");
            }

            buffer.append(elem.getXPath());
        }

        // With no elements the filter is the root, so the whole document is treated as one
        // encrypted block.
        if (elements.size() == 0)
        {
            buffer.append("/");
        }

        setXPath(buffer.getText());
        setOperation(2);
        reportProgress(0, 0);
        // The flags must already be zeroed when this runs, since finish relies on them to find
        // elements that were never reached.
        process();
        reportProgress(100, 0);
        logInfo("EncryptedData content generated.");
        logEncryptedData();
    }

    private void logEncryptedData()
    {
        logDetail("EncryptedData XML:");
        logDetail(xmlBuffer.getText());
        xmlBuffer.clear();
    }

    /**
     * Returns the first element whose comma-separated XPath list holds an entry comparing equal to
     * the given path, or -1. For example, an element with "/a/b,/a/c" matches "/a/c".
     */
    private int findElementIndex(String elementXPath)
    {
        for (int i = 0; i < elements.size(); i++)
        {
            XmlElement e = (XmlElement)elements.get(i);
            ItemList elementNames = new ItemList();
            split(e.getXPath(), ",", elementNames);

            for (int j = 0; j < elementNames.size(); j++)
            {
                if (compare(elementNames.getItem(j), elementXPath) == 0)
                {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void writeElement(int type, String text, String namespace, String localName, String prefix)
    {
        // Progress advances by the byte length of each piece of text.
        reportProgress(StringUtil.toBytes(text).length, 0);
        ElementContext elemContext = getCurrentContext();
        int elementIndex = -1;
        int elementMode = 0;
        // Only element contexts can open or close encryption. Other nodes, or a missing context,
        // only pass through or feed the encryptor.
        boolean valid = elemContext == null ? false : elemContext.isElement();
        String elementName = null;

        if (valid)
        {
            elementName = getCurrentXPath();
            elementIndex = findElementIndex(elementName);
        }

        if (elementIndex != -1)
        {
            XmlElement xmlElement = (XmlElement)elements.get(elementIndex);
            elementMode = xmlElement.getMode();
        }
        boolean encryptionStarted = false;

        // A type 1 event opens encryption only when none is in progress. It records the element's
        // index and mode for the later routing and closing steps.
        if (type == 1 && valid)
        {
            if (!inEncrypted)
            {
                inEncrypted = true;
                currentIndex = elementIndex;
                encryptMode = elementMode;

                // In mode 1 the element's own opening markup is written in clear before encryptKey
                // writes the EncryptedData start, so EncryptedData sits inside it.
                // encryptionStarted stops the same markup being written again at the end.
                if (encryptMode == 1)
                {
                    super.writeElement(type, text, namespace, localName, prefix);
                    encryptionStarted = true;
                }

                logInfo(format("Current XML element matches encrypted data, XML element: {0}.", elementName));
                encryptKey();
            }
            else if (currentIndex != elementIndex)
            {
                // While already encrypting, a type 1 element whose index differs from the one in
                // progress is rejected with code 610.
                throw new ErrorCodeException(610, "Invalid encrypted data.");
            }
        }

        boolean encrypting = false;

        // This check runs before the closing step below, so a mode 0 closing event is still
        // encrypted. Mode 0 encrypts every piece; mode 1 keeps type 1 and type 2 element events
        // out; any other mode encrypts nothing.
        if (inEncrypted)
        {
            if (encryptMode == 0)
            {
                encrypting = true;
            }
            else if (encryptMode == 1)
            {
                encrypting = valid && (type == 1 || type == 2) ? false : true;
            }

            if (encrypting)
            {
                addData(text);
            }
        }

        // Example: for an element with XPath "/a,/b", the end of "/a" gives "/a", whose list of
        // one does not match two entries. After "/b" it becomes "/a,/b" and encryption closes.
        if (type == 2 && valid)
        {
            if (matchedNames.length() > 0)
            {
                matchedNames.append(",");
            }

            matchedNames.append(elementName);

            // On a match, the element is flagged as done, the EncryptedData end is written, and
            // the state returns to no current element.
            if (allElementsMatched())
            {
                matchedNames.clear();

                if (currentIndex != -1)
                {
                    elementFlags.setIntItem(currentIndex, 1);
                }

                finishEncryption();
                logInfo(format("XML element \"{0}\" encrypted data generated.", elementName));
                currentIndex = -1;
                inEncrypted = false;
            }
        }

        // Anything not sent to the encryptor is written in clear. In mode 1 the closing markup
        // lands here after finishEncryption, so it follows the EncryptedData end.
        if (!encrypting && !encryptionStarted)
        {
            super.writeElement(type, text, namespace, localName, prefix);
        }
    }

    /**
     * Key size comes from the algorithm name: AES128 gives 16 bytes, DES 8, 3DES or AES192 24, and
     * any other name 32 random bytes.
     */
    private void generateSymmetricKey(String algorithmName, SymmetricKey key)
    {
        int bits;

        if (sameText(algorithmName, "AES128"))
        {
            bits = 128;
        }
        else if (sameText(algorithmName, "DES"))
        {
            bits = 64;
        }
        else if (sameText(algorithmName, "3DES") || sameText(algorithmName, "AES192"))
        {
            bits = 192;
        }
        else
        {
            bits = 256;
        }

        int numBytes = bits / 8;
        MutableText buf = new MutableText();
        key.clear();
        buf.set(RandomBytes.generate(numBytes));
        key.setBytes(buf.getBytes(), buf.length());
    }

    private void encryptKey()
    {
        XmlElement xmlElement = null;

        if (currentIndex != -1)
        {
            xmlElement = (XmlElement)elements.get(currentIndex);
        }

        String algorithmName = outputWriter.getAlgorithm();
        MutableText buffer = new MutableText();
        // Reset per element so no Id, MIME type or KeyInfo carries over from a previous encrypted
        // block.
        encryptedData.reset();

        // With no element, as in whole-document mode, the EncryptedData gets an empty Id and no
        // MIME type.
        if (currentIndex == -1)
        {
            encryptedData.id.setValue("");
        }
        else
        {
            encryptedData.id.setValue(xmlElement.getId());
            encryptedData.mimeType.setValue(xmlElement.getMimeType());
        }

        SymmetricKey key = null;
        SymmetricKey symKey = new SymmetricKey();

        // A key given by the caller is always preferred. A random key is made only when a
        // recipient certificate can wrap it.
        if (symmetricKey.size() > 0)
        {
            key = symmetricKey;
        }
        else if (recipientCert != null)
        {
            logInfo("SymmetricKey is empty, generating SymmetricKey using random bytes.");
            generateSymmetricKey(algorithmName, symKey);
            key = symKey;
        }

        // The data key is RSA-encrypted to the certificate. The same OAEP flag picks both the
        // padding and the EncryptionMethod URI written below.
        if (recipientCert != null)
        {
            logInfo("Starting to encrypt SymmetricKey using RecipientCert.");
            logInfo(format("Algorithm: RSA. Using OAEP: {0}", outputWriter.isUseOaep() ? "True" : "False"));
            MutableText cipherValueBuffer = new MutableText();
            RsaCipher rsaEncryptor = new RsaCipher(null, new Object());
            rsaEncryptor.setCertificate(recipientCert);
            rsaEncryptor.setUseOaep(outputWriter.isUseOaep());
            rsaEncryptor.setInput(key.getBytes());
            rsaEncryptor.encrypt();
            SymmetricKey encryptedKey = new SymmetricKey();
            encryptedKey.load(rsaEncryptor.getOutput());
            cipherValueBuffer.set(StringUtil.toText(ByteEncoding.toBase64(encryptedKey.getBytes())));
            logInfo("SymmetricKey encrypted.");
            logDetail(format("Cipher value: {0}", cipherValueBuffer.getText()));
            EncryptedType encryptedKeyElement = new EncryptedType();
            encryptedKeyElement.isKey = true;

            if (lengthOf(outputWriter.getKeyName()) > 0)
            {
                encryptedKeyElement.keyInfo.keyName.setValue(outputWriter.getKeyName());
            }

            if (currentIndex != -1)
            {
                if (lengthOf(xmlElement.getId()) > 0)
                {
                    encryptedKeyElement.referenceList.add(xmlElement.getId());
                }
            }

            encryptedKeyElement.encryptionMethod.setValue(outputWriter.isUseOaep() ? "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p" : "http://www.w3.org/2001/04/xmlenc#rsa-1_5");
            encryptedKeyElement.cipherValue.setValue(cipherValueBuffer.getText());
            encryptedKeyElement.write(buffer);
            logInfo("EncryptedKey element generated.");
            logDetail(format("EncryptedKey element: {0}", buffer.getText()));

            // With no key reference, the EncryptedKey XML goes inside this EncryptedData's
            // KeyInfo. Otherwise it and the reference are appended to the caller's lists at the
            // same position.
            if (lengthOf(outputWriter.getKeyReference()) == 0)
            {
                encryptedData.keyInfo.content.setValue(buffer.getText());
            }
            else
            {
                encryptedKeyBuffer.addString(buffer.getText());
                keyReferenceBuffer.addString(outputWriter.getKeyReference());
            }
        }
        else
        {
            // Without a certificate the key must be supplied, since no random key was made. An
            // empty key fails with code 612.
            if (symmetricKey.size() == 0)
            {
                throw new ErrorCodeException(612, "SymmetricKey or RecipientCert must be set.");
            }

            key = symmetricKey;

            if (lengthOf(outputWriter.getKeyName()) > 0)
            {
                encryptedData.keyInfo.keyName.setValue(outputWriter.getKeyName());
            }
        }

        // The method and type are filled in before the start tag is written. The encryptor is
        // begun only after the start tag is out, so cipher output follows it.
        writeAlgorithm(algorithmName, encryptedData.encryptionMethod);
        writeType(encryptMode, encryptedData.type);
        encryptedData.isKey = false;
        MutableText buffer2 = new MutableText();
        encryptedData.writeStart(buffer2);
        writeText(0, buffer2.getText());
        encryptor.begin(this, key, algorithmName);
    }

    private void addData(String data)
    {
        encryptor.update(data);
    }

    private void finishEncryption()
    {
        MutableText buffer = new MutableText();
        encryptor.finish();
        encryptedData.writeEnd(buffer);
        writeText(0, buffer.getText());
    }

    /**
     * Returns true at once for "/" or when no element index is set, so whole-document mode closes
     * on its first type 2 element event.
     */
    private boolean allElementsMatched()
    {
        if (!matchedNames.equalsText("/") && currentIndex != -1)
        {
            ItemList matchedList = new ItemList();
            ItemList elementsList = new ItemList();
            ItemList matchedFlags = new ItemList();
            XmlElement xmlElement = (XmlElement)elements.get(currentIndex);
            split(matchedNames.getText(), ",", matchedList);
            split(xmlElement.getXPath(), ",", elementsList);

            // The counts must be equal before the per-path check. A repeated path can still leave
            // another path unflagged, which gives false.
            if (elementsList.size() != matchedList.size())
            {
                return false;
            }

            matchedFlags.truncate(elementsList.size());

            for (int i = 0; i < matchedFlags.size(); i++)
            {
                matchedFlags.setIntItem(i, 0);
            }

            for (int i = 0; i < matchedList.size(); i++)
            {
                int indexOf = elementsList.indexOf(matchedList.getItem(i));

                if (indexOf != -1)
                {
                    matchedFlags.setIntItem(indexOf, 1);
                }
            }

            for (int i = 0; i < matchedFlags.size(); i++)
            {
                if (matchedFlags.getInt(i) == 0)
                {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    /**
     * Runs the base finish only if every listed element was encrypted. Otherwise it throws 610
     * naming the first element never encrypted. With no elements there is nothing to check.
     */
    @Override
    protected void finish()
    {
        for (int i = 0; i < elementFlags.size(); i++)
        {
            if (elementFlags.getInt(i) == 0)
            {
                XmlElement missed = (XmlElement)elements.get(i);
                throw new ErrorCodeException(610, format("Failed to encrypt data: Cannot find XMLElement: \"{0}\".", missed.getXPath()));
            }
        }

        super.finish();
    }

    /**
     * Every write still reaches the base class. The copy into xmlBuffer is only for logging.
     */
    @Override
    protected void writeText(int stateTable, String content)
    {
        if (getCurrentNode() != null && getCurrentNode().getKind() == 3)
        {
            xmlBuffer.append(content);
        }

        super.writeText(stateTable, content);
    }
}
