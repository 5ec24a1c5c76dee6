/*
 * Hive UDF that turns a user-agent string into "browser,version". It tests chrome first, then
 * safari, firefox, msie and the rv:11.0 token, and reports msie as IE. Null or empty input gives
 * "INAVALID,0".
 */
package com.miroro.scs.udfs;

import org.apache.hadoop.hive.ql.exec.UDF;

public final class ParseBrowserInfo extends UDF {

	public String evaluate(String s) {
		if (s == null || s.length()==0) {
			return "INAVALID,0";
		}

		String result = null;
		s = s.toLowerCase();

		// Order matters: a string containing both chrome and safari is reported as chrome.
		if (s.contains("chrome")){
			result = "chrome";
		}else if (s.contains("safari") && !s.contains("chrome")){
			result = "safari";
		}else if (s.contains("firefox") && !s.contains("safari") && !s.contains("chrome")){
			result = "firefox";
		}else if (s.contains("msie") && !s.contains("firefox")  && !s.contains("safari") && !s.contains("chrome")){
			result = "msie";
		}else if (s.contains("rv:11.0")  && !s.contains("firefox") && !s.contains("safari") && !s.contains("chrome")){
			result = "msie";
		}else{
			result = "other";
		}

		String version = "0";
		// If the matching token is last or has no '/', the index error is swallowed and the
		// version stays "0".
		try{
			version = getbrowserversion(s, result);
		}catch(ArrayIndexOutOfBoundsException e){}
		catch(Exception e){}
		
		// rv:11.0 with none of the other browser names forces version 11.0, whatever the token
		// search found.
		if (s.contains("rv:11.0")  && !s.contains("firefox") && !s.contains("safari") && !s.contains("chrome"))
			version = "11.0";
		
		if(result.equals("msie"))
		{
			result = "IE";
		}

		return result + "," + version;
	}

	/**
	 * Finds the first space-separated token holding the browser name, or "version/" for safari.
	 * msie takes the next token and the others take the text after '/', each cut at the first
	 * delimiter: "chrome/90.0" gives "90.0", "msie 9.0;" gives "9.0".
	 */
	private String getbrowserversion(String s, String result){

		String[] str = s.split(" ");
		String delims = "[{};\\[\\]()\"]";
		String ver = "0";
		for ( int i = 0; i < str.length; i++) {
			if(str[i].contains(result.equals("safari") ? "version/" : result)){
				
				if(result.equals("msie")){
					ver = str[i+1].split(delims)[0];
					break;
				}else{

					String temp = str[i].split("/")[1];
					ver = temp.split(delims)[0];
					break;
				}

			}
		}
		return ver;

	}

}
