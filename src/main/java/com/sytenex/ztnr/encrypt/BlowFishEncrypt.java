package com.sytenex.ztnr.encrypt;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.Encrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypt implementation using AES in CBC mode
 *
 */
public class BlowFishEncrypt implements Encrypt{

    /**
     * The ASCII token bytes are the AES key, so the token must be 16, 24 or 32 characters long;
     * any other length fails in init and surfaces as an ENCRYPT error.
     */
    @Override
    public String encrypt(String message, String token) throws MediaClientError {
        try {
            // create the initialization vector of zeros
            byte[] iv = new byte[16];
            // get the bytes of the encryption token
            byte[] keyBytes = token.getBytes("ASCII");
            // create the initialization vector
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            // create the cipher key
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            // create the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // configure the cipher for encryption
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameters);
            // PKCS7 padding always adds 1 to 16 bytes: a 20-byte message gives 32 bytes, which
            // Base64 turns into 44 characters.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // create an input stream from the unencrypted content
            ByteArrayInputStream in = new ByteArrayInputStream(message.getBytes());
            // create an encrypted stream, appending the encrypted content to the
            // output stream
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            // create a buffer
            byte[] buffer = new byte[8192];
            // read the unencrypted contents from the input stream and write them
            // into the encrypted stream
            for (int nread; (nread = in.read(buffer)) != -1; cos.write(buffer, 0, nread));
            // close the unencrypted input stream
            in.close();
            // close the encrypted output stream
            cos.close();
            // Read only after cos.close(), which writes the final padded block.
            String encoded = Base64.encodeBytes(out.toByteArray());
            // map the encoded string to a byte array
            final byte[] bytes = encoded.getBytes();
            StringBuffer sb = new StringBuffer("");
            // strip the line breaks
            for (int i = 0; i < bytes.length; i++) {
                // Dropping CR and LF keeps the Base64 token on a single line.
                switch(bytes[i]) {
                    case '\r':
                        break;
                    case '\n':
                        break;
                    default:
                        sb.append((char)bytes[i]);
                        break;

                }
            }
            // return a trimmed string
            return sb.toString();
        }
        catch (Exception e) {
            // The original exception is not attached; every failure maps to the same ENCRYPT
            // error.
            throw new MediaClientError("Error encrypting in BlowFishEncrypt", MediaClientError.Type.ENCRYPT);
        }
    }

    @Override
    public String decrypt(String message, String token) throws MediaClientError {
        try {

            // Must stay the same 16-byte IV that encrypt uses, or the first block decrypts
            // wrongly.
            byte[] iv = new byte[16];

            // Must be the token used for encryption; a wrong key usually fails the padding check
            // when cos is closed.
            byte[] keyBytes = token.getBytes("ASCII");

            byte[] encryptedContent = Base64.decode(message);
            // create the cipher key
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            // create the initialization vector
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            // create the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // configure the cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameters);
            // Bytes become text with the platform default charset, matching message.getBytes() in
            // encrypt.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // create an input stream from the encrypted content
            ByteArrayInputStream in = new ByteArrayInputStream(encryptedContent);
            // create a decrypted stream, appending the decrypted content to the
            // output stream
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            // create a buffer
            byte[] buffer = new byte[8192];
            // read the decrypted contents from the input stream and write them
            // into the decrypted stream
            for (int nread; (nread = in.read(buffer)) != -1; cos.write(buffer, 0, nread));
            // close the encrypted input stream
            in.close();
            // close the decrypted output stream
            cos.close();
            // return the unencrypted string
            return out.toString();
        }
        catch (Exception e) {
            throw new MediaClientError("Error decrypting in BlowFishEncrypt", MediaClientError.Type.ENCRYPT);
        }
    }
}
