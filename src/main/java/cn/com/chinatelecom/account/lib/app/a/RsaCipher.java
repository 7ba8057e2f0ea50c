/*
 * Encrypts and decrypts short strings with RSA through the JCA Cipher, using PKCS#1 v1.5 padding
 * over a single block. parsePublicKey builds a key from encoded X.509 bytes; the encrypt methods
 * turn the string into bytes with the platform default charset, encrypt once, and encode the
 * output with BytesConverter or ByteStringCodec depending on the method. decryptRsaFromText
 * reverses the ByteStringCodec form.
 */
package cn.com.chinatelecom.account.lib.app.a;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    /**
     * Each call makes one doFinal on one block, so with this padding input is limited to the
     * modulus size in bytes minus 11, e.g. 117 bytes for a 1024-bit key; longer input ends in the
     * IllegalBlockSizeException branch.
     */
    private static String transformation = "RSA/ECB/PKCS1Padding";

    /**
     * The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, otherwise generatePublic
     * throws.
     */
    public static PublicKey parsePublicKey(String token) throws Exception {
        byte[] decode = ByteStringCodec.toBytes(token);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decode);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(x509);
    }

    /**
     * Encodes with BytesConverter, unlike encryptRsaToEncoded, so the text must be decoded with
     * the matching counterpart rather than by decryptRsaFromText.
     */
    public static String encryptRsaToText(String data, RSAPublicKey publicKey) throws Exception {
        byte[] bytes = encryptRsaBytes(publicKey, data.getBytes());
        return BytesConverter.encode(bytes);
    }

    /**
     * Decodes with ByteStringCodec, so it pairs with encryptRsaToEncoded; the plaintext bytes
     * become a string in the default charset.
     */
    public static String decryptRsaFromText(String encrypted, RSAPublicKey privateKey) throws Exception {
        byte[] encryptedData = ByteStringCodec.toBytes(encrypted);
        byte[] decryptedData = decryptRsaBytes(privateKey, encryptedData);
        return new String(decryptedData);
    }

    private static byte[] decryptRsaBytes(RSAPublicKey privateKey, byte[] encryptedData) throws Exception {
        if (privateKey == null) {
            throw new Exception("解密私钥为空, 请设置");
        }

        try {
            Cipher cipher = Cipher.getInstance(transformation);

            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(encryptedData);
        } catch (NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("无此解密算法");
        } catch (NoSuchPaddingException e) {
            throw new NoSuchPaddingException("解密出错！不支持该填充机制");
        } catch (InvalidKeyException e) {
            throw new InvalidKeyException("解密私钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new IllegalBlockSizeException("密文长度非法");
        } catch (BadPaddingException e) {
            throw new BadPaddingException("密文数据已损坏");
        }
    }

    public static String encryptRsaToEncoded(String data, RSAPublicKey publicKey) throws Exception {
        byte[] encryptedData = encryptRsaBytes(publicKey, data.getBytes());
        return ByteStringCodec.toText(encryptedData);
    }

    public static byte[] encryptRsaBytes(RSAPublicKey publicKey, byte[] plainData) throws Exception {
        if (publicKey == null) {
            throw new Exception("加密公钥为空, 请设置");
        }

        try {
            Cipher cipher = Cipher.getInstance(transformation);

            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(plainData);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此加密算法");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            throw new Exception("加密公钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("明文长度非法");
        } catch (BadPaddingException e) {
            throw new Exception("明文数据已损坏");
        }
    }
}
