/*
 * Hive UDF that classifies a user-agent string as Mobile, PC, Mac or other by the first keyword
 * that matches. Mobile keywords are tested first, so a string with both android and linux is
 * Mobile. Null or empty input gives "INAVALID,0".
 */
package com.miroro.scs.udfs;

import org.apache.hadoop.hive.ql.exec.UDF;

public final class ParseDeviceInfo extends UDF {

	    public String evaluate(String s) {

	    	if (s == null || s.length()==0) {
	    		return "INAVALID,0";
	    	}
	    	
	    	String result = null;
	    
	    	s = s.toLowerCase();
	    	
	    if (s.contains("mobile") || s.contains("tablet")  || s.contains("ipad") || s.contains("iphone") || s.contains("android")){	
	    		result = "Mobile";
	    	}else if (s.contains("windows")){	    		
	    		result = "PC";
	    	}else if (s.contains("macintosh")){	    			    		
	    		result = "Mac";
	    	}else if (s.contains("linux")){	    			    		
	    		result = "PC";
	    	}else{	         
	    		result =  "other";
	    	}
	    
	         
	       return result;
	    }
	}
