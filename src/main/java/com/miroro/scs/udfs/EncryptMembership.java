/*
 * Hive UDF that returns a membership id encrypted by TwofishCypher.encrypt, or null when the id is
 * null or shorter than three characters, or when the result is null or empty.
 */
package com.miroro.scs.udfs;

import com.miroro.scs.util.TwofishCypher;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.hive.ql.udf.UDFType;

@UDFType(deterministic=true)
public class EncryptMembership extends UDF {
	public String evaluate(String membership_id)
	{
		if (membership_id != null && membership_id.length() >= 3 && !membership_id.equals(""))
		{
			String encryted_membership_id = TwofishCypher.encrypt(membership_id);
			if (encryted_membership_id != null && encryted_membership_id.length()>0)
				return encryted_membership_id;
			else
				return null;
		}
		else
			return null;
	}
}
