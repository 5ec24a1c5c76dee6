/*
 * Hive UDF that splits a cookie into pipe-separated key:value pairs, takes the "memId" value and
 * returns it decrypted by TwofishCypher.decrypt. It returns null when the cookie, that value or
 * the decrypted result is null or empty.
 */
package com.miroro.scs.udfs;

import com.miroro.scs.util.TwofishCypher;

import java.util.HashMap;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.hive.ql.udf.UDFType;

@UDFType(deterministic=true)
public class DecryptMembership extends UDF {
	public String evaluate(String user_cookie)
	{
		String[] user_array;

		if (user_cookie != null && user_cookie.length() != 0 && !user_cookie.equals(""))
		{
			user_array = user_cookie.split("\\|");
		}
		else
			return null;

		HashMap<String, String> user_map = new HashMap<String, String>();
		String[] key_value;
		for (String kv : user_array)
		{
			key_value = kv.split(":");
			// Pairs without a colon are skipped, and a repeated key keeps its last value. Only the
			// text between the first and second colon is kept, so "memId:ab:cd" yields "ab".
			if (key_value.length > 1)
				user_map.put(key_value[0],key_value[1]);
		}

		String encrypted_membership_id = user_map.get("memId");
		if (encrypted_membership_id != null && encrypted_membership_id.length() !=0 && !encrypted_membership_id.equals("") ){
			String membership_id = TwofishCypher.decrypt(encrypted_membership_id);
			if (membership_id != null && membership_id.length()>0)
				return membership_id;
			else
				return null;
		}
		else
			return null;
	}
}
