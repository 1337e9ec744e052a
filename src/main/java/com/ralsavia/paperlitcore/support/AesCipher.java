package com.ralsavia.paperlitcore.support;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.firebase.client.utilities.Base64;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.reader.util.ReaderUtilities;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Performs AES encryption/decryption using a derived key.
 */
public class AesCipher {
	/**
	 * Returns an encrypted {@link byte[]} from the {@link String}
	 * passed by parameter. It does so using the current device
	 * configuration and derives an AES key using {@link #deriveKey(String)}.
	 *
	 * @param s the {@link String}.
	 * @return a {@link byte[]}.
     */
	public static byte[] encrypt(String s) {
		return encryptAes(s, deriveKey(deviceFingerprint()));
	}

	/**
	 * Returns a decrypted {@link String} from the {@link byte[]}
	 * passed by parameter. It does so using the current device
	 * configuration and derives an AES key using {@link #deriveKey(String)}.
	 *
	 * @param bytes the {@link byte[]}.
	 * @return a {@link String}.
     */
	public static String decrypt(byte[] bytes) {
		return decryptAes(bytes, deriveKey(deviceFingerprint()));
	}

	/**
	 * Alternative to {@link #encrypt(String)} that does not use
	 * the current device configuration to encrypt. Values encrypted
	 * using this must be decrypted using {@link #decryptForUser(Context, byte[])}.
	 */
	public static byte[] encryptForUser(Context context, String s) {
		final String deviceUUID = DeviceIdManager.getInstance().readPrefsDeviceId();
		return encryptAes(s, deriveKey(deviceUUID));
	}

	/**
	 * Encrypts a {@link String} using a {@link SecretKey} passed by parameter.
	 *
	 * @param message the {@link String} to encrypt.
	 * @param key the {@link SecretKey}.
	 * @return an encrypted {@link String} as a {@link byte[]}.
     */
	private static byte[] encryptAes(String message, SecretKey key) {
		try {
			String base64Encoded = Base64.encodeBytes(message.getBytes(), 0);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			String encrypted = Base64.encodeBytes(cipher.doFinal(base64Encoded.getBytes()), 0);
			return encrypted.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Alternative to {@link #decrypt(byte[])} that does not use
	 * the current device configuration to decrypt. Other encrypted
	 * values using this must be decrypted using the same method.
	 */
	public static String decryptForUser(Context context, byte[] bytes) {
		final String deviceUUID = DeviceIdManager.getInstance().readPrefsDeviceId();
		return decryptAes(bytes, deriveKey(deviceUUID));
	}

	/**
	 * Decrypts a {@link String} represented as a {@link byte[]}.
	 *
	 * @param message the encrypted {@link byte[]}.
	 *
	 * @param key the {@link SecretKey}.
	 * @return a decrypted {@link String}.
     */
	private static String decryptAes(byte[] message, SecretKey key) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] inputBytes = Base64.decode(new String(message), 0);
			String stringFromBytes = new String(cipher.doFinal(inputBytes));
			byte[] decryptedBytes = Base64.decode(stringFromBytes, 0);
			return new String(decryptedBytes);
		} catch (Exception e) {
			Log.e("Encript", "AES decryption error: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Derives a {@link SecretKey} from the value passed by parameter.
	 *
	 * @param phrase the {@link String}.
	 * @return the generated {@link SecretKey}.
     */
	private static SecretKey deriveKey(String phrase) {
		String fullString = phrase + Arrays.toString(ReaderUtilities.getKeyBytes());
		String hashed = ReaderUtilities.md5Hex(fullString);
		byte[] key = hashed.getBytes();
		return new SecretKeySpec(key, 0, 16, "AES");
	}

	/**
	 * Returns a string based on the current device configuration.
	 *
	 * @return a {@link String}.
     */
	private static String deviceFingerprint() {
		final String model = Build.BRAND + Build.BOARD + Build.DEVICE + Build.MODEL;
		return model;
	}
}
