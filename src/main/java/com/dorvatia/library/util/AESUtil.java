/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns uppercase hex, and reverses
 * that for decryption. encrypt(String) turns text into UTF-8 bytes and passes them to the private
 * byte encrypt. That method builds the key and IV from the class fields through createKey and
 * createIV, and byte2hex then hex-encodes the cipher output. decrypt(String) runs hex2byte, then
 * the private byte decrypt with the same two fields, then UTF-8 decoding. Failures are printed and
 * become null instead of being thrown.
 */
package com.dorvatia.library.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Key text; createKey pads or cuts it to 16 characters on every use, and decrypt(String)
     * passes this same field, so both directions share one key.
     */
    private static String SECRETKEY = "REPLACE_WITH_SECRET_KEY";

    private static String IV = "REPLACE_WITH_IV";

    /**
     * Looked up on every call by Cipher.getInstance; with PKCS5 padding the output is always a
     * whole number of 16-byte blocks, e.g. 5 input bytes give 16 and 16 give 32.
     */
    private static final String CipherMode = "AES/CBC/PKCS5Padding";

    public AESUtil() {
    }

    /**
     * 生成加密秘钥，不足16字节补"0"，超出则截断
     */
    private static SecretKeySpec createKey(String key) {
        // A null key becomes empty, which the loop then fills with sixteen '0' characters.
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        // Pads by character count, e.g. "abc" becomes "abc" followed by thirteen '0' characters.
        while (sb.length() < 16) {
            sb.append("0");
        }
        // Characters past the sixteenth are dropped, so two keys sharing their first 16 characters
        // produce the same key.
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(data, "AES");
    }

    /**
     * 生成初始向量IV，其大小要求为128位，也就是16字节。
     */
    private static IvParameterSpec createIV(String iv) {
        if (iv == null) {
            iv = "";
        }
        // Same pad-with-'0' and cut-to-16 rule as createKey, giving the 16 bytes CBC needs for
        // ASCII text.
        StringBuffer sb = new StringBuffer(16);
        sb.append(iv);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(data);
    }

    /**
     * AES/CBC/PKCS5Padding加密，使用默认秘钥和初始向量；失败时返回null
     *
     * @param clear 需要加密的字节数组
     * @return 加密后的字节数组
     */
    private static byte[] encrypt(byte[] clear) {
        byte[] result = null;
        try {
            SecretKeySpec skeySpec = createKey(SECRETKEY);
            // A new Cipher is created per call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(AESUtil.CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, createIV(IV));
            // doFinal pads and encrypts the whole array at once; any exception, including a null
            // input, leaves result null.
            result = cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 加密字符串
     *
     * @param content 需要加密的字符串
     * @return 加密结果的16进制字符串
     */
    public static String encrypt(String content) {
        byte[] data = null;
        try {
            data = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = encrypt(data);
        return byte2hex(data);
    }


    /**
     * AES/CBC/PKCS5Padding解密；失败时返回null
     *
     * @param encodeText
     *            待解密的字节数组
     * @param key
     *            解密使用的秘钥
     * @param iv
     *            初始向量
     * @return 解密后的字节数组
     */
    private static byte[] decrypt(byte[] encodeText, String key, String iv) {
        byte[] result = null;
        try {
            SecretKeySpec skeySpec = createKey(key);
            Cipher cipher = Cipher.getInstance(AESUtil.CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, createIV(iv));
            // doFinal removes the padding; a wrong key or IV, or input whose length is not a
            // multiple of 16, raises an exception that is caught, so null is returned.
            result = cipher.doFinal(encodeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解密16进制字符串
     *
     * @param encrypted 待解密的16进制字符串
     * @return 解密后的字符串，失败时返回null
     */
    public static String decrypt(String encrypted) {
        byte[] data = null;
        try {
            // Non-hex characters make parseInt throw, which is caught here; data then stays null,
            // Cipher.doFinal rejects the null input, and the method returns null.
            data = hex2byte(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = decrypt(data, SECRETKEY, IV);
        String str = null;
        // Only a successful decryption is decoded; otherwise the result stays null.
        if (data != null) {
            try {
                str = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 字节码转换成16进制字符串
     *
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, e.g. -1 becomes 255 and prints
            // as "ff".
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops the leading zero, so 0x0A gives "a" and is padded here to "0a".
            if (hv.length() == 1) {
                sb.append("0");
            }
            sb.append(hv);
        }
        // Output is uppercase; hex2byte lowercases its input, so either case decodes.
        return sb.toString().toUpperCase();
    }

    /**
     * 将hex字符串转换成字节数组
     */
    private static byte[] hex2byte(String hex) {
        byte[] ret;
        // A null input, or one shorter than two characters, gives an empty array instead of an
        // exception.
        if (hex == null || hex.length() < 2) {
            ret = new byte[0];
        } else {
            hex = hex.toLowerCase();
            // Integer division ignores a trailing odd character, e.g. "ABC" decodes only the pair
            // "ab".
            int l = hex.length() / 2;
            ret = new byte[l];
            for (int i = 0; i < l; i++) {
                // Each pair is parsed in base 16 and narrowed, e.g. "ff" gives 255, which is
                // stored as byte -1; a non-hex pair throws NumberFormatException to the caller.
                ret[i] = (byte) (Integer.parseInt(
                        hex.substring(i * 2, i * 2 + 2), 16) & 0xff);
            }
        }
        return ret;
    }

}
