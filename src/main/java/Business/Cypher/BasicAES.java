package Business.Cypher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the credentials carried in the Authorization header: AES-128-CBC with PKCS#5 padding
 * and a random IV, sent as Base64 of IV followed by ciphertext, on one line. The server holds the
 * same key.
 */
public final class BasicAES {
    private static final byte[] KEY = "SmartRosterKey16".getBytes(StandardCharsets.UTF_8);
    private static BasicAES instance;
    private final SecureRandom random = new SecureRandom();

    private BasicAES() {
    }

    public static synchronized BasicAES GetInstance() {
        if (instance == null) {
            instance = new BasicAES();
        }
        return instance;
    }

    public String encryptAndEncode(String plain) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
