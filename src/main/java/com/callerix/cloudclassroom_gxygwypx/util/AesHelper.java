/*
 * Encrypts and decrypts strings with AES, using a key tied to the device. The key comes from the
 * device serial, or ANDROID_ID when the serial is empty or unreadable, joined with a fixed salt,
 * hashed with SHA-256 and cut to its first 16 hex characters. One instance is created lazily by
 * getInstance, so the key is fixed when the first call is made. encrypt returns Base64 text of
 * AES/ECB/PKCS5Padding ciphertext and decrypt reverses it; both return null when any exception
 * occurs.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类。
 * 
 */

public class AesHelper {
	private String key; // 加解密的密钥
	private static AesHelper instance = null;

	private AesHelper(Context context) {
		// Sixteen hex characters become 16 bytes through getBytes, which gives a 128-bit AES key;
		// a null device id still hashes, because concatenation turns it into the text "null".
		key = sha256(getDeviceId(context) + "YOUR_AES_SALT").substring(0, 16);
	}

	/**
	 * Only the Context passed on the first call is used; later calls return the same instance and
	 * ignore their argument.
	 */
	public static AesHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AesHelper.class) {
				if (instance == null) {
					instance = new AesHelper(context);
				}
			}
		}

		return instance;
	}

	@SuppressLint("HardwareIds")
	private String getDeviceId(Context context) {
        String serial = null;

        try {
            // Reads Build.SERIAL by reflection; an empty value or any failure falls back to the
            // secure ANDROID_ID setting.
            serial = (String) Build.class.getField("SERIAL").get(null);
            if (TextUtils.isEmpty(serial)) {
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return serial;
    }

	private String sha256(String input) {
		String sha256 = null;

		// Null or empty input skips hashing and returns null.
		if (input != null && input.length() > 0) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(input.getBytes());
				byte[] digest = md.digest();
				StringBuffer strbuf = new StringBuffer();

				for (int i = 0; i < digest.length; i++) {
					// Masking with 0xFF treats the byte as unsigned, and single digits are
					// zero-padded, so byte 0x0A becomes "0a" and the result is always 64 lowercase
					// hex characters.
					String s = Integer.toHexString(digest[i] & 0xFF);

					if (s.length() == 1) {
						strbuf.append('0');
					}

					strbuf.append(s);
				}

				sha256 = strbuf.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		return sha256;
	}

	/**
	 * 加密。
	 * 
	 * @param data
	 *            待加密的数据。
	 * @return 加密后的字符串。
	 */
	public String encrypt(String data) {
		String encryptedData = null;

		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			byte[] encrypted = cipher.doFinal(data.getBytes());
			encryptedData = Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptedData;
	}

	/**
	 * 解密。
	 * 
	 * @param data
	 *            待解密的数据。
	 * @return 解密后的字符串。
	 */
	public String decrypt(String data) {
		String decryptedData = null;

		try {
			byte[] encrypted = Base64.decode(data, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			byte[] result = cipher.doFinal(encrypted);
			// Decodes with the platform default charset, the same one encrypt used through
			// getBytes.
			decryptedData = new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedData;
	}
}
