/*
 * Checks the browser, device and OS parsing UDFs against fixed user-agent strings with exact
 * expected results, and checks DecodeURL with one and with two decoding passes.
 */
package com.miroro.scs.udfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UserAgentAndUrlTest {

	/**
	 * These sample agents are shared by several tests, and each test compares exact output, so
	 * changing their text changes what is expected.
	 */
	static final String CHROME_WINDOWS = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
	static final String IE_11 = "Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko";
	static final String IE_8 = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)";
	static final String SAFARI_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1";
	static final String FIREFOX_LINUX = "Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0";
	static final String SAFARI_MAC = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15";
	static final String CHROME_OS = "Mozilla/5.0 (X11; CrOS x86_64 14541.0.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
	static final String CURL = "curl/8.4.0";

	@Test
	public void parseBrowserInfo() {
		ParseBrowserInfo udf = new ParseBrowserInfo();
		assertEquals("chrome,120.0.0.0", udf.evaluate(CHROME_WINDOWS));
		// The IE 11 agent has no MSIE token and its version is expected from rv:11.0, while the IE
		// 8 agent carries MSIE 8.0.
		assertEquals("IE,11.0", udf.evaluate(IE_11));
		assertEquals("IE,8.0", udf.evaluate(IE_8));
		assertEquals("safari,17.1", udf.evaluate(SAFARI_IPHONE));
		assertEquals("firefox,121.0", udf.evaluate(FIREFOX_LINUX));
		// An agent that matches no browser gives other with version 0, and an empty string gives
		// INAVALID,0.
		assertEquals("other,0", udf.evaluate(CURL));
		assertEquals("INAVALID,0", udf.evaluate(""));
	}

	@Test
	public void parseDeviceInfo() {
		ParseDeviceInfo udf = new ParseDeviceInfo();
		assertEquals("PC", udf.evaluate(CHROME_WINDOWS));
		assertEquals("Mobile", udf.evaluate(SAFARI_IPHONE));
		assertEquals("Mac", udf.evaluate(SAFARI_MAC));
		assertEquals("PC", udf.evaluate(FIREFOX_LINUX));
		// The Chrome OS agent shares the X11 token with the Linux agent, yet it is expected as
		// other rather than PC.
		assertEquals("other", udf.evaluate(CHROME_OS));
	}

	@Test
	public void parseOsInfo() {
		ParseOsInfo udf = new ParseOsInfo();
		assertEquals("Windows", udf.evaluate(IE_11));
		assertEquals("MacOS", udf.evaluate(SAFARI_MAC));
		assertEquals("ChromeOS", udf.evaluate(CHROME_OS));
		assertEquals("iPhone", udf.evaluate(SAFARI_IPHONE));
		assertEquals("Linux", udf.evaluate(FIREFOX_LINUX));
		assertEquals("other", udf.evaluate(CURL));
	}

	@Test
	public void decodeUrlOnceOrTwice() {
		DecodeURL udf = new DecodeURL();
		// The URL is encoded twice: %253A is %3A encoded again. So one pass leaves %3A, and the
		// second pass gives a colon.
		String url = "http%253A%252F%252Fwww.miroro.com%252Fsearch%253Fq%253Dlego%2520sets";
		assertEquals("http%3A%2F%2Fwww.miroro.com%2Fsearch%3Fq%3Dlego%20sets", udf.evaluate(url));
		assertEquals("http://www.miroro.com/search?q=lego sets", udf.evaluate(url, true));
		// Both empty and null input are expected to give null.
		assertNull(udf.evaluate(""));
		assertNull(udf.evaluate(null, true));
	}
}
