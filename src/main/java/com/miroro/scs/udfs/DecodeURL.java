/*
 * Hive UDF that URL-decodes a string as UTF-8, once by default or twice when the flag is true, and
 * returns null for null or empty input.
 */
package com.miroro.scs.udfs;

import java.net.URLDecoder;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.hive.ql.udf.UDFType;

@UDFType(deterministic=true)
public class DecodeURL extends UDF{
	
	/**
	 * With level true a second pass handles doubly encoded input: "%2520" becomes "%20" after the
	 * first decode and a space after the second.
	 */
	public String evaluate(String url, boolean level){
		
		if (url == null || url.length() == 0) {
			return null;		
		}	

		String decodedURL = "";
		try {
			decodedURL = URLDecoder.decode(url, "utf-8");

		} catch (Exception e) {
		}
				
		if (!level) {
			return decodedURL;
		}
		else{
			try{
				return URLDecoder.decode(decodedURL, "utf-8");
			}
			catch (Exception e) {
				return null;
			}
		}
	}
	
	public String evaluate(String url){
		// Single-argument form decodes once only.
		return evaluate(url, false);
	}
	


}
