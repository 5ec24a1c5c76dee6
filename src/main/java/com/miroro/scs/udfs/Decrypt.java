/*
 * Hive UDF that passes a non-empty string to TwofishCypher.decrypt and returns the result, turning
 * null or empty input, or a null or empty result, into null.
 */
package com.miroro.scs.udfs;

import com.miroro.scs.util.TwofishCypher;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.hive.ql.udf.UDFType;

@UDFType(deterministic=true)
public class Decrypt extends UDF {
	public String evaluate(String encrypted_data){
		if (encrypted_data != null && encrypted_data.length() !=0 && !encrypted_data.equals("") )
		{
			String decrypted_data = TwofishCypher.decrypt(encrypted_data);
			if (decrypted_data != null && decrypted_data.length()>0)
				return decrypted_data;
			else
				return null;
		}
		else
			return null;
	}
}
