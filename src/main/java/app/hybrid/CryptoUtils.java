/*
 * Static helpers for MD5 hashing, Base64 decoding, and AES encryption and decryption of byte
 * arrays. The two AES methods share the same cipher setup and return null for empty input or any
 * failure, logging the exception. md5Hex throws when MD5 is unavailable, while md5Digest returns
 * null in that case.
 */
package app.hybrid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    // logTag
    public static final String logTag = "h";

    /**
     * Lowercase hex alphabet, indexed by a four-bit value in md5Hex.
     */
    public static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5Hex(String src) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"MD5\"", e);
        }
        // The text is turned into bytes with the platform default charset before hashing.
        byte[] bs = digest.digest(src.getBytes());
        char[] encodedChars = new char[bs.length * 2];
        for (int i = 0, j = 0; i < bs.length; i++) {
            // Each byte yields two characters, high nibble first; the masks drop the sign-extended
            // bits, so the byte -1 gives 'f','f' instead of a negative index.
            int b = bs[i];
            encodedChars[j++] = hexDigits[(b >>> 4) & 0X0F];
            encodedChars[j++] = hexDigits[b & 0X0F];
        }
        return new String(encodedChars);
    }

    public static byte[] decodeBase64(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    public static byte[] md5Digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException(logTag, "", e);
            return null;
        }
    }

    public static byte[] aesDecrypt(byte[] key, byte[] data) {
        // Empty key or data short-circuits to null; a key length AES rejects, or bad padding,
        // surfaces as an exception that is logged and also yields null.
        if (Coerce.isEmptyBytes(key) || Coerce.isEmptyBytes(data)) return null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES"); // 转换为AES专用密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding"); // 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, keySpec); // 初始化
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        return null;
    }

    /**
     * Uses the same transformation as aesDecrypt, so data encrypted here decrypts there with the
     * same key.
     */
    public static byte[] aesEncrypt(byte[] key, byte[] data) {
        if (Coerce.isEmptyBytes(key) || Coerce.isEmptyBytes(data)) return null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES"); // 转换为AES专用密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding"); // 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, keySpec); // 初始化
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        }
        return null;
    }

}
