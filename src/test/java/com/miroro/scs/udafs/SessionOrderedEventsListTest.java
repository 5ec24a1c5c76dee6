/*
 * Tests the SessionOrderedEventsList Hive aggregate in two ways. One test uses two map-side
 * PARTIAL1 evaluators merged by a FINAL one, and another uses a single COMPLETE evaluator. Both
 * check that the result is a list of structs ordered by request start time, with named fields
 * taken from the delimited input string. A third test checks that argument lists other than one
 * string are refused.
 */
package com.miroro.scs.udafs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDFArgumentTypeException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFEvaluator;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFEvaluator.AggregationBuffer;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFEvaluator.Mode;
import org.apache.hadoop.hive.serde2.objectinspector.ListObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;
import org.apache.hadoop.io.Text;
import org.junit.Test;

public class SessionOrderedEventsListTest {

	static final ObjectInspector[] STRING_INPUT = { PrimitiveObjectInspectorFactory.writableStringObjectInspector };

	static Text event(String reqStartTime, String pageUrl) {
		StringBuilder event = new StringBuilder("ts" + reqStartTime + "***" + reqStartTime + "***" + pageUrl);
		for (int i = 3; i < 22; i++)
			event.append("***f").append(i);
		return new Text(event.toString());
	}

	/**
	 * Asks the UDAF for an evaluator that takes a single string argument; the tests call this once
	 * for each role.
	 */
	static GenericUDAFEvaluator evaluator() throws Exception {
		return new SessionOrderedEventsList().getEvaluator(new TypeInfo[] { TypeInfoFactory.stringTypeInfo });
	}

	/**
	 * Reads one field of a result struct by name and turns it into text with toString for the
	 * assertions.
	 */
	static String field(StructObjectInspector structInspector, Object struct, String name) {
		return structInspector.getStructFieldData(struct, structInspector.getStructFieldRef(name)).toString();
	}

	@Test
	public void mapSidePartialsMergeIntoOneSortedList() throws Exception {
		GenericUDAFEvaluator first = evaluator(), second = evaluator(), last = evaluator();
		// The inspector returned for PARTIAL1 describes what terminatePartial emits, and the FINAL
		// evaluator must be initialised with it to read those partials.
		ObjectInspector partialInspector = first.init(Mode.PARTIAL1, STRING_INPUT);
		second.init(Mode.PARTIAL1, STRING_INPUT);
		AggregationBuffer firstBuffer = first.getNewAggregationBuffer(), secondBuffer = second.getNewAggregationBuffer();
		// Each map side gets its events out of order, and the two halves interleave (1000 and 3000
		// against 2000 and 4000), so only a merge that sorts across partials yields /a, /b, /c,
		// /d.
		first.iterate(firstBuffer, new Object[] { event("3000", "/c") });
		first.iterate(firstBuffer, new Object[] { event("1000", "/a") });
		second.iterate(secondBuffer, new Object[] { event("4000", "/d") });
		second.iterate(secondBuffer, new Object[] { event("2000", "/b") });

		ListObjectInspector resultInspector = (ListObjectInspector) last.init(Mode.FINAL, new ObjectInspector[] { partialInspector });
		AggregationBuffer lastBuffer = last.getNewAggregationBuffer();
		last.merge(lastBuffer, first.terminatePartial(firstBuffer));
		last.merge(lastBuffer, second.terminatePartial(secondBuffer));
		Object result = last.terminate(lastBuffer);

		StructObjectInspector structInspector = (StructObjectInspector) resultInspector.getListElementObjectInspector();
		String[] pages = { "/a", "/b", "/c", "/d" };
		assertEquals(4, resultInspector.getListLength(result));
		for (int i = 0; i < 4; i++) {
			Object struct = resultInspector.getListElement(result, i);
			// (i + 1) + "000" gives "1000" for i = 0 up to "4000" for i = 3, which matches the
			// times passed to event. total_results is expected to hold the last raw field.
			assertEquals((i + 1) + "000", field(structInspector, struct, "req_start_time"));
			assertEquals(pages[i], field(structInspector, struct, "page_url"));
			assertEquals("f21", field(structInspector, struct, "total_results"));
		}
	}

	@Test
	public void completeModeGivesOneValueForEachField() throws Exception {
		GenericUDAFEvaluator evaluator = evaluator();
		// COMPLETE runs iterate and terminate in one evaluator with no partial step, so init
		// returns the final list inspector directly.
		ListObjectInspector resultInspector = (ListObjectInspector) evaluator.init(Mode.COMPLETE, STRING_INPUT);
		AggregationBuffer buffer = evaluator.getNewAggregationBuffer();
		evaluator.iterate(buffer, new Object[] { event("2000", "/b") });
		evaluator.iterate(buffer, new Object[] { event("1000", "/a") });
		List<?> result = resultInspector.getList(evaluator.terminate(buffer));

		StructObjectInspector structInspector = (StructObjectInspector) resultInspector.getListElementObjectInspector();
		// The 1000 event was iterated second, so finding it first shows that terminate sorts in
		// this mode too.
		assertEquals("1000", field(structInspector, result.get(0), "req_start_time"));
		for (Object struct : result)
			assertEquals(structInspector.getAllStructFieldRefs().size(), structInspector.getStructFieldsDataAsList(struct).size());
	}

	@Test
	public void onlyOneStringArgumentIsAccepted() throws Exception {
		// Two strings, an array of strings and an int each break the single-string rule, and each
		// must be refused with UDFArgumentTypeException.
		TypeInfo[][] wrongArguments = {
			{ TypeInfoFactory.stringTypeInfo, TypeInfoFactory.stringTypeInfo },
			{ TypeInfoFactory.getListTypeInfo(TypeInfoFactory.stringTypeInfo) },
			{ TypeInfoFactory.intTypeInfo } };
		for (TypeInfo[] arguments : wrongArguments) {
			try {
				new SessionOrderedEventsList().getEvaluator(arguments);
				fail("accepted " + arguments.length + " " + arguments[0]);
			} catch (UDFArgumentTypeException expected) {
			}
		}
	}
}
