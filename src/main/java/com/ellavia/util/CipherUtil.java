/*
 * Turns a hex string into bytes and decrypts them with AES under a key derived from a passphrase,
 * returning the plaintext as text.
 */
package com.ellavia.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil
{
    // Decrypts a hex-encoded AES ciphertext using the MD5 digest of the key as the AES key.
    public static String decryptAes(String key, String ciphertext) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte data[] = key.getBytes();
        // MD5 yields 16 bytes, so the derived key is an AES-128 key whatever the passphrase
        // length.
        byte digest[] = MessageDigest.getInstance("MD5").digest(data);
        SecretKeySpec sks = new SecretKeySpec(digest, "AES");
        byte realkey[] = sks.getEncoded();
        byte ciphertextBytes[] = hexToBytes(ciphertext);
        sks = new SecretKeySpec(realkey, "AES");
        // The bare "AES" name leaves mode and padding to the provider's defaults, so the
        // ciphertext must have been produced with the same defaults.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        byte resultBytes[] = cipher.doFinal(ciphertextBytes);
        // The bytes become a String using the platform default charset.
        return new String(resultBytes);
    }

    private static byte[] hexToBytes(String str)
    {
        // Reads two hex digits per byte, and an odd trailing digit is ignored; "ff" becomes -1
        // through byteValue.
        byte bytes[] = new byte[str.length() / 2];
        for(int i = 0; i < bytes.length; i++)
        {
            String hex = str.substring(i * 2, i * 2 + 2);
            bytes[i] = Integer.valueOf(hex, 16).byteValue();
        }

        return bytes;
    }
}
