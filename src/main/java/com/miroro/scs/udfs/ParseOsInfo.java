/*
 * Hive UDF that names the operating system in a user-agent string by the first keyword that
 * matches. The order is windows, macintosh, cros, ipad, iphone, android, linux, and otherwise
 * other. Null or empty input gives "INAVALID,0".
 */
package com.miroro.scs.udfs;

import org.apache.hadoop.hive.ql.exec.UDF;

public final class ParseOsInfo extends UDF {

	    public String evaluate(String s) {

	    	if (s == null || s.length()==0) {
	    		return "INAVALID,0";
	    	}
	    	
	    	String result = null;
	    
	    	s = s.toLowerCase();
	    	
	    	if (s.contains("windows")){
	    		result = "Windows";
	    	}else if (s.contains("macintosh")){	    		
	    		result = "MacOS";
	    	}else if (s.contains("cros")){
                result = "ChromeOS";
            }else if (s.contains("ipad")){	       
		    		result = "iPad";
	    	}else if (s.contains("iphone")){	       
			         result = "iPhone";
	    	}else if (s.contains("android")){	       
			         // Android is tested before linux, so a string containing both maps to
			         // Android.
			         result = "Android";
		    }else if (s.contains("linux")){	       
		         result = "Linux";
	    	}else{
	    		result =  "other";
	    	}

	         
	       return result;
	    }
	}
