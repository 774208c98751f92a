package com.brivetia.terminal20170418;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加解密，登录报文与部分卡片数据使用
 */
public class Des3 {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    /**
     * CBC 加密
     *
     * @param key   密钥，取前 24 字节；不足 24 字节时以 0 补齐
     * @param keyiv 8 字节向量
     * @param data  明文
     */
    public static byte[] des3EncodeCBC(byte[] key, byte[] keyiv, byte[] data) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, key, keyiv, data);
    }

    /**
     * CBC 解密
     *
     * @param key   密钥，取前 24 字节；不足 24 字节时以 0 补齐
     * @param keyiv 8 字节向量
     * @param data  密文
     */
    public static byte[] des3DecodeCBC(byte[] key, byte[] keyiv, byte[] data) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, key, keyiv, data);
    }

    /**
     * Both directions share this path, so decrypting needs the same key, IV and transformation
     * that were used to encrypt.
     */
    private static byte[] doFinal(int mode, byte[] key, byte[] keyiv, byte[] data) throws Exception {
        // Without this copy, DESedeKeySpec would reject a key shorter than 24 bytes. A 16-byte key
        // becomes 24 bytes here; longer keys pass unchanged and only their first 24 bytes are
        // read.
        byte[] k = key.length < DESedeKeySpec.DES_EDE_KEY_LEN ? Arrays.copyOf(key, DESedeKeySpec.DES_EDE_KEY_LEN) : key;
        SecretKey deskey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(k));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Cipher.init rejects an IV that is not 8 bytes long.
        cipher.init(mode, deskey, new IvParameterSpec(keyiv));
        // With PKCS5 padding, decrypting data whose length is not a multiple of 8, or whose
        // padding is bad, throws.
        return cipher.doFinal(data);
    }
}
