/*
 * Creates RSA key pairs and encrypts or decrypts strings with RSA PKCS#1 padding, passing keys and
 * ciphertext around as Base64 text without line breaks. Public keys are X.509 encoded and private
 * keys PKCS#8, matching what generateRasKey returns under PUBLIC_KEY and PRIVATE_KEY. Encryption
 * swaps each '+' in the Base64 output for '@' and decryption swaps it back, so ciphertext must
 * pass through the matching decrypt method. The plain pair handles one RSA block, while the
 * FenDuan pair splits long input into several blocks and joins the results. Every public method
 * catches all exceptions, logs the message and returns null.
 */
package com.evnotro.common.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Ras用于加密和解密工具类
 */
public class RSAUtils {
    //分段加密 对应的密文 长度和密钥 长度有关
    private static final int MAX_ENCRYPT_BLOCK = 117;
    //分解解密 对应的密文 长度和密钥 长度有关
    private static final int MAX_DECRYPT_BLOCK = 128;
    //公钥
    public static final String PUBLIC_KEY = "public_key";
    //私钥
    public static final String PRIVATE_KEY = "private_key";

    /**
     * 随机生成密钥对
     */
    public static Map<String, String> generateRasKey() {
        Map<String, String> keyPairMap = new HashMap<>();
        try {
            // Any failure, such as RSA being unavailable, leads to the null return below rather
            // than a partly filled map.
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit key makes 256-byte blocks; split decryption below takes its block size
            // from the key.
            keyPairGen.initialize(2048, new SecureRandom());
            KeyPair keyPair = keyPairGen.generateKeyPair();
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            // NO_WRAP keeps each key on one line, and the encrypt and decrypt methods decode it
            // with the same flag.
            String publicKeyStr = new String(Base64.encode(publicKey.getEncoded(), Base64.NO_WRAP));
            String privateKeyStr = new String(Base64.encode(privateKey.getEncoded(), Base64.NO_WRAP));
            keyPairMap.put(PUBLIC_KEY, publicKeyStr);
            keyPairMap.put(PRIVATE_KEY, privateKeyStr);
        } catch (Exception e) {
            Log.e("RSAUtils", e.getMessage());
            return null;
        }
        return keyPairMap;

    }

    /**
     * 使用公钥对明文进行加密，返回BASE64编码的字符串
     *
     * @param plainText
     * @param publicKeyStr
     */
    public static String encrypt(String plainText, String publicKeyStr) {

        String ciphertext = null;
        try {
            byte[] decodeKey = Base64.decode(publicKeyStr, Base64.NO_WRAP);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey));
            // A single doFinal call is used, so with a 2048-bit key plaintext longer than 245
            // UTF-8 bytes fails and the method returns null; encryptFenDuan handles longer input.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            ciphertext = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            // Only '+' is swapped; '/' and '=' stay in the Base64 text, and decrypt undoes the
            // swap before decoding.
            ciphertext = ciphertext.replaceAll("[+]", "@");
        } catch (Exception e) {
            Log.e("RSAUtils", e.getMessage());
            return null;
        }
        return ciphertext;
    }

    /**
     * 将数据转为JSON后使用公钥加密
     *
     * @param dataMap
     * @param publicKeyStr
     */
    public static String geneEncryptJSonString(Map<String, String> dataMap, String publicKeyStr) {
        // A null map gives null without trying to encrypt; otherwise the map is serialized to JSON
        // by GsonUtil and encrypted as one block.
        if (dataMap == null) return null;
        String jsonStr = GsonUtil.obj2JsonStrNulls(dataMap);
        return encrypt(jsonStr, publicKeyStr);
    }
    /**
     * 将数据转为JSON后使用公钥分段加密
     *
     * @param dataMap
     * @param publicKeyStr
     */
    public static String geneEncryptJSonStringFenduan(Map<String, Object> dataMap, String publicKeyStr) {
        // Same as geneEncryptJSonString but with split encryption, so larger maps fit.
        if (dataMap == null) return null;
        String jsonStr = GsonUtil.obj2JsonStrNulls(dataMap);
        return encryptFenDuan(jsonStr, publicKeyStr);
    }


    /**
     * 使用私钥对密文进行解密
     *
     * @param ciphertext   接受到的密文内容 base64格式
     * @param privateKeyStr rsa私钥字符串
     */
    public static String decrypt(String ciphertext, String privateKeyStr) {
        String plaintext = null;
        try {
            // Turns each '@' back into '+' so the text is standard Base64 again before decoding.
            ciphertext = ciphertext.replaceAll("@","+");
            byte[] ciphertextBytes = Base64.decode(ciphertext.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // 从字符串中得到私钥
            byte[] keyBytes = Base64.decode(privateKeyStr, Base64.NO_WRAP);
            RSAPrivateKey privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            // 解密数据
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            plaintext = new String(cipher.doFinal(ciphertextBytes));
        } catch (Exception e) {
            Log.e("RSAUtils", e.getMessage());
            return null;
        }
        return plaintext;
    }

    /**
     * 分段使用公钥加密
     *
     * @param plainText    原文
     * @param publicKeyStr 公钥
     * @return 密文
     */
    public static String encryptFenDuan(String plainText, String publicKeyStr) {
        String ciphertext = null;
        try {
            byte[] decodeKey = Base64.decode(publicKeyStr, Base64.NO_WRAP);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey));
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = plainText.getBytes(StandardCharsets.UTF_8);
            // 加密时超过117字节就报错。为此采用分段加密的办法来加密
            int i = 0;
            // Example: 300 bytes of input give chunks of 117, 117 and 66 bytes, each encrypted
            // alone into one block of key length, so a 2048-bit key yields 3 × 256 = 768 bytes.
            int inputLen = data.length;
            int offSet = 0;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                byte[] cache;
                // The last chunk takes whatever is left, which can be shorter than
                // MAX_ENCRYPT_BLOCK.
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;

                // The offset is worked out from the chunk count, so it always lands on a multiple
                // of MAX_ENCRYPT_BLOCK.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();

            out.close();
            ciphertext = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
            ciphertext = ciphertext.replaceAll("[+]", "@");
        } catch (Exception e) {
            Log.e("RSAUtils", e.getMessage());
            return null;
        }
        return ciphertext;
    }

    /**
     * RSA 分段私钥解密
     *
     * @param ciphertext
     * @param privateKeyStr
     */
    public static String decryptFenDuan(String ciphertext, String privateKeyStr) {
        String plaintext = null;
        try {
            // 得到待解密的密文
            ciphertext = ciphertext.replaceAll("@","+");
            byte[] ciphertextBytes = Base64.decode(ciphertext.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            // 得到私钥
            byte[] keyBytes = Base64.decode(privateKeyStr, Base64.NO_WRAP);
            RSAPrivateKey privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            // 解密数据
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // 对数据分段解密
            int inputLen = ciphertextBytes.length;
            int offSet = 0;
            int i = 0;
            // The block size comes from the key's modulus: (2048 + 7) / 8 = 256 bytes, so the 768
            // bytes from the encryptFenDuan example are decrypted in three calls.
            int blockSize = (privateKey.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each ciphertext block is decrypted alone and the plaintext pieces are joined in
            // order, rebuilding the bytes split by encryptFenDuan.
            while (inputLen - offSet > 0) {
                byte[] cache;
                if (inputLen - offSet > blockSize) {
                    cache = cipher.doFinal(ciphertextBytes, offSet, blockSize);
                } else {
                    cache = cipher.doFinal(ciphertextBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * blockSize;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            // The joined bytes are decoded as UTF-8, matching the encoding used before encryption.
            plaintext = new String(decryptedData, "utf-8");
        } catch (Exception e) {

            Log.e("RSAUtils", e.getMessage());
            return null;
        }
        return plaintext;

    }

}
