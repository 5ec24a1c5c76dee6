/*
 * Tests GetDealSeekerData on rows built through Hive's text SerDe. The UDF gets the parsed
 * visit_chain array and session id, and its whole output line is compared with an exact expected
 * string. A further test checks that a first argument which is not an array of structs is refused
 * at initialisation.
 */
package com.miroro.scs.udfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hive.ql.exec.UDFArgumentTypeException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF.DeferredJavaObject;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF.DeferredObject;
import org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.Text;
import org.junit.Test;

public class GetDealSeekerDataTest {

	/** action_type, page_type, om_cat, search_query, page_url, is_add2cart, refer_url, l1_refer_url, l2_refer_url */
	static String visit(String... fields) {
		// \003 is LazySimpleSerDe's default separator for fields of a struct nested inside an
		// array column.
		return String.join("\003", fields);
	}

	/** Reads one row of a text table through Hive's LazySimpleSerDe, with its default separators, and runs the UDF on it. */
	static String evaluate(String sessionId, String... visits) throws Exception {
		// The SerDe parses the row by these names and types, and the struct field order must match
		// the order in which visit joins its values.
		Properties table = new Properties();
		table.setProperty("columns", "session_id,visit_chain");
		table.setProperty("columns.types", "string:array<struct<action_type:string,page_type:string,om_cat:string,search_query:string,"
				+ "page_url:string,is_add2cart:string,refer_url:string,l1_refer_url:string,l2_refer_url:string>>");
		LazySimpleSerDe serDe = new LazySimpleSerDe();
		serDe.initialize(new Configuration(), table, null);
		StructObjectInspector rowInspector = (StructObjectInspector) serDe.getObjectInspector();
		// \001 splits the two columns, and \002 splits the array into elements, one for each
		// visit.
		Object row = serDe.deserialize(new Text(sessionId + "\001" + String.join("\002", visits)));
		StructField sessionField = rowInspector.getStructFieldRef("session_id"), chainField = rowInspector.getStructFieldRef("visit_chain");

		GetDealSeekerData udf = new GetDealSeekerData();
		// The UDF takes the visit chain first and the session id second, through the inspectors
		// the SerDe produced, so it reads lazy objects as it would in a query over a text table.
		udf.initialize(new ObjectInspector[] { chainField.getFieldObjectInspector(), sessionField.getFieldObjectInspector() });
		return udf.evaluate(new DeferredObject[] { new DeferredJavaObject(rowInspector.getStructFieldData(row, chainField)),
				new DeferredJavaObject(rowInspector.getStructFieldData(row, sessionField)) }).toString();
	}

	@Test
	public void dealSeekingSession() throws Exception {
		String line = evaluate("s1",
				visit("browse", "82", "Electronics: TVs", "", "http://www.miroro.com/browse/tvs", "0", "http://www.dealnews.com/today", "", ""),
				visit("search", "69", "[Toys] Lego", "lego deals", "http://www.miroro.com/search?q=lego+deals", "0", "", "", ""),
				visit("Product Page", "3", "", "", "http://www.miroro.com/ip/productdetail/17", "1", "", "", ""),
				visit("checkout", "65", "", "", "http://www.miroro.com/checkout/thankyou", "0", "", "", ""),
				visit("search", "69", "", "tv", "http://www.miroro.com/search?q=tv&min_price=100", "0", "", "", ""));
		// The line is compared as one string, so the quote, the bar, every space and each trailing
		// tab must match exactly. This session is expected to start with 1, and the single-visit
		// session in plainSession with 0.
		assertEquals("1 's1 | 0200 \t0301 \t0401 \t0501 \t1001 \t2001 \t5001\t5005\t6001 \t", line);
	}

	@Test
	public void plainSession() throws Exception {
		assertEquals("0 's2 | 1001 \t",
				evaluate("s2", visit("browse", "82", "", "", "http://www.miroro.com/browse/home", "0", "http://www.miroro.com/", "", "")));
	}

	@Test
	public void firstArgumentMustBeAnArrayOfStructs() throws Exception {
		ObjectInspector string = PrimitiveObjectInspectorFactory.javaStringObjectInspector;
		ObjectInspector[] wrongFirstArguments = { string, ObjectInspectorFactory.getStandardListObjectInspector(string) };
		// Each wrong type is paired with a valid string second argument, so only the first
		// argument can cause the rejection.
		for (ObjectInspector first : wrongFirstArguments) {
			try {
				new GetDealSeekerData().initialize(new ObjectInspector[] { first, string });
				fail("accepted " + first.getTypeName());
			} catch (UDFArgumentTypeException expected) {
			}
		}
	}
}
