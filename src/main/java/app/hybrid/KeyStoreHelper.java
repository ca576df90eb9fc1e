/*
 * Makes sure an RSA key pair exists in the Android keystore under the static alias. It generates
 * one when the static keyStore is unset, lacks the alias or fails the lookup; a failed lookup is
 * logged.
 */
package app.hybrid;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import app.common.AppStorage;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {

	public static String TAG = "l";
	public static Context appContext;
	public static KeyStore keyStore;
	public static String alias;

	public static final void ensureKeyPair() {
        boolean contains = false;
        String keyAlias = alias;
        try {
            KeyStore store = keyStore;
            contains = store != null && store.containsAlias(keyAlias);
        } catch (Exception e) {
            Logger.logException(TAG, "", e);
        }
        if (!contains) {
            try {
                String newAlias = alias;
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                // Field 1 is Calendar.YEAR, so the certificate runs from 100 years ago to 100
                // years ahead.
                Calendar start = Calendar.getInstance();
                start.add(1, -100);
                Calendar end = Calendar.getInstance();
                end.add(1, 100);
                generator.initialize(new KeyPairGeneratorSpec.Builder(AppStorage.application).setAlias(newAlias).setSubject(new X500Principal("CN=" + newAlias)).setSerialNumber(BigInteger.TEN).setStartDate(start.getTime()).setEndDate(end.getTime()).build());
                // The returned pair is not kept here; the AndroidKeyStore provider stores it under
                // the alias.
                generator.generateKeyPair();
            } catch (Exception e2) {
                Logger.logException(TAG, "", e2);
            }
        }
    }
	
}
