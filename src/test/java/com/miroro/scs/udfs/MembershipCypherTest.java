/*
 * Tests the membership UDFs. EncryptMembership output must differ from the id and come back
 * through Decrypt, and DecryptMembership must take the id from the memId entry of a pipe-separated
 * cookie. Inputs with no usable id must give null.
 */
package com.miroro.scs.udfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MembershipCypherTest {

	@Test
	public void encryptThenDecryptGivesTheIdBack() {
		String cipherText = new EncryptMembership().evaluate("123456789");
		assertNotEquals("123456789", cipherText);
		assertEquals("123456789", new Decrypt().evaluate(cipherText));
	}

	@Test
	public void decryptMembershipReadsMemIdFromTheCookie() {
		String cipherText = new EncryptMembership().evaluate("987654");
		assertEquals("987654", new DecryptMembership().evaluate("visits:3|memId:" + cipherText + "|x:y"));
	}

	@Test
	public void nullWhereThereIsNoId() {
		// A two-character id is expected to give null rather than cipher text.
		assertNull(new EncryptMembership().evaluate("12"));
		assertNull(new DecryptMembership().evaluate(""));
		assertNull(new DecryptMembership().evaluate("visits:3|x:y"));
		assertNull(new DecryptMembership().evaluate("visits:3|memId:not-cipher-text"));
		assertNull(new Decrypt().evaluate("00ff"));
	}
}
