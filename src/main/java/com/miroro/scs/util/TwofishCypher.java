/*
 * Encrypts and decrypts strings with Twofish and PKCS7 padding under one key that is read when the
 * class is first used. encrypt returns hex text, and decrypt turns hex back into UTF-8 text, or
 * gives null when decoding or unpadding fails.
 */
package com.miroro.scs.util;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Twofish Cypher for membership ids: the same text always gives the same hex cipher text.
 * The key, of 16, 24 or 32 bytes, comes from the environment variable SCS_MEMBERSHIP_KEY.
 */
public class TwofishCypher 
{
	/**
	 * This is read once, when the class is initialised. If the variable is unset, requireNonNull
	 * throws, the class fails to load and neither method can be called.
	 */
	private static final byte[] KEY = Objects.requireNonNull(System.getenv("SCS_MEMBERSHIP_KEY"), "SCS_MEMBERSHIP_KEY is not set").getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String plainText) 
	{
		byte[] result = process(true, plainText.getBytes(StandardCharsets.UTF_8));
		return result == null ? null : Hex.toHexString(result);
	}

	public static String decrypt(String cipherText) 
	{
		try 
		{
			// Hex.decode throws on text that is not hex, and the catch below turns that into null
			// as well.
			byte[] result = process(false, Hex.decode(cipherText));
			return result == null ? null : new String(result, StandardCharsets.UTF_8);
		} 
		catch (Exception e) 
		{
			return null;
		}
	}

	private static byte[] process(boolean encrypt, byte[] input) 
	{
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new TwofishEngine(), new PKCS7Padding());
		cipher.init(encrypt, new KeyParameter(KEY));
		// getOutputSize is only an upper bound, because decryption strips the padding in doFinal,
		// so the result is copied to the real length. For example, 9 bytes encrypt to 16, and
		// exactly 16 bytes gain a whole padding block and give 32.
		byte[] output = new byte[cipher.getOutputSize(input.length)];
		try 
		{
			int length = cipher.processBytes(input, 0, input.length, output, 0);
			length += cipher.doFinal(output, length);
			byte[] result = new byte[length];
			System.arraycopy(output, 0, result, 0, length);
			return result;
		} 
		catch (Exception e) 
		{
			// On decryption, bad padding or input that is not a whole number of 16-byte blocks
			// ends here.
			return null;
		}
	}
}
