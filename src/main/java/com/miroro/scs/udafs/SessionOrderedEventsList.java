/*
 * Hive aggregate that collects a group's event strings into a list of 22-field string structs
 * sorted by req_start_time. getEvaluator accepts exactly one string argument. iterate parses each
 * non-null string through SessionEventsChain into a Text array, and terminatePartial sorts the
 * buffer and passes on a copy. merge copies each struct of an incoming partial list into the
 * buffer, and terminate sorts and returns the buffer itself. init sets the evaluator's inspector
 * fields, which the comparator, putIntoList, putIntoListOfStruct and merge all read, so init must
 * run first.
 */
package com.miroro.scs.udafs;

import com.miroro.scs.object.ScsSessionStructFields;
import com.miroro.scs.object.ScsSessionStructInspector;
import com.miroro.scs.object.SessionEventsChain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDFArgumentTypeException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.parse.SemanticException;
import org.apache.hadoop.hive.ql.udf.generic.AbstractGenericUDAFResolver;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFEvaluator;
import org.apache.hadoop.hive.serde2.objectinspector.ListObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorUtils;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StandardListObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructField;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.typeinfo.PrimitiveTypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;

/**
 * Sessionised Struct Chain sorted by request start time
 */

public class SessionOrderedEventsList extends AbstractGenericUDAFResolver 
{

	@Override
	public GenericUDAFEvaluator getEvaluator(TypeInfo[] arguments) throws SemanticException 
	{

		// check the number of arguments, if not exactly one
		// then throw an exception
		if (arguments.length != 1) 
		{
			// Hive reports the position of the offending argument: with two arguments this points
			// at the second, and with zero it is -1.
			throw new UDFArgumentTypeException(arguments.length - 1, "Exactly one argument is expected.");
		}

		// check if the argument is primitive type (which is required)
		if (arguments[0].getCategory() != ObjectInspector.Category.PRIMITIVE) 
		{
			throw new UDFArgumentTypeException(0,"Only primitive type argument is accepted but instead received " + arguments[0].getTypeName());
		}

		// check if the argument is a string type
		if (((PrimitiveTypeInfo) arguments[0]).getPrimitiveCategory() != PrimitiveObjectInspector.PrimitiveCategory.STRING) 
		{
			throw new UDFArgumentTypeException(0,"Only string type argument is accepted but instead received " + arguments[0].getTypeName());
		}
		return new SessionOrderedEventsListEvaluator();
	}

	public static class SessionOrderedEventsListEvaluator extends GenericUDAFEvaluator 
	{

		protected ObjectInspector inputObjectInspector;
		protected StandardListObjectInspector internalMergeOI;
		protected StructObjectInspector sessionStructObjInspector;
		protected ListObjectInspector eventslistObjectInspector;

		/**
		 * Every branch returns the same output inspector: a list of the session struct built from
		 * ScsSessionStructFields and ScsSessionStructInspector. Only the input side differs.
		 * PARTIAL1, and any mode whose argument is not a standard list (such as COMPLETE), takes a
		 * string. Otherwise the input is the standard list of structs that terminatePartial
		 * produces.
		 */
		@Override
		public ObjectInspector init(Mode mode, ObjectInspector[] arguments) throws HiveException 
		{
			super.init(mode, arguments);
			// init output object inspectors
			if (mode == Mode.PARTIAL1) 
			{
				inputObjectInspector = (PrimitiveObjectInspector) arguments[0];
				sessionStructObjInspector = ObjectInspectorFactory.getStandardStructObjectInspector(new ScsSessionStructFields().getSessionStructFields(),
											new ScsSessionStructInspector().getSessionStructObjectInspector());
				eventslistObjectInspector = ObjectInspectorFactory.getStandardListObjectInspector(sessionStructObjInspector);
				return eventslistObjectInspector;

				// The output of a partial aggregation is a list
			} 
			else 
			{
				if (!(arguments[0] instanceof StandardListObjectInspector)) 
				{
					inputObjectInspector = (PrimitiveObjectInspector) arguments[0];
					sessionStructObjInspector = ObjectInspectorFactory.getStandardStructObjectInspector(new ScsSessionStructFields().getSessionStructFields(),
							                                                                            new ScsSessionStructInspector().getSessionStructObjectInspector());
					eventslistObjectInspector = ObjectInspectorFactory.getStandardListObjectInspector(sessionStructObjInspector);
					return eventslistObjectInspector;
				} 
				else 
				{
					// Only this branch sets internalMergeOI, which merge reads.
					// inputObjectInspector becomes the struct element inspector, so
					// putIntoListOfStruct copies whole structs.
					internalMergeOI = (StandardListObjectInspector) arguments[0];
					inputObjectInspector = (StructObjectInspector) internalMergeOI.getListElementObjectInspector();
					sessionStructObjInspector = ObjectInspectorFactory.getStandardStructObjectInspector(new ScsSessionStructFields().getSessionStructFields(),
							                                                                            new ScsSessionStructInspector().getSessionStructObjectInspector());
					eventslistObjectInspector = ObjectInspectorFactory.getStandardListObjectInspector(sessionStructObjInspector);
					return eventslistObjectInspector;
				}
			}
		}

		/**
		 * Sorts on the req_start_time slot as read through a writable string inspector, so values
		 * compare as text, byte by byte: 100 sorts before 99, and numeric times order correctly
		 * only when they have equal width.
		 */
		class SessionOrderComparator implements Comparator<Object> 
		{
			private final StructField field;

			SessionOrderComparator() 
			{
				field = sessionStructObjInspector.getStructFieldRef("req_start_time");
			}

			public int compare(Object eventOne, Object eventTwo) 
			{
				Object reqStartTimeOne = sessionStructObjInspector.getStructFieldData(eventOne, field);
				Object reqStartTimeTwo = sessionStructObjInspector.getStructFieldData(eventTwo, field);
				return ObjectInspectorUtils.compare(reqStartTimeOne, field.getFieldObjectInspector(),reqStartTimeTwo, field.getFieldObjectInspector());
			}
		}

		/**
		 * Holds the group's events in arrival order; their final order is set only when
		 * terminatePartial or terminate sorts the list.
		 */
		static class MkArrayAggregationBuffer implements AggregationBuffer 
		{
			List<Object> container;
		}
		@Override
		public void reset(AggregationBuffer agg) throws HiveException 
		{
			((MkArrayAggregationBuffer) agg).container = new ArrayList<Object>();
		}

		@Override
		public AggregationBuffer getNewAggregationBuffer() throws HiveException 
		{
			MkArrayAggregationBuffer ret = new MkArrayAggregationBuffer();
			reset(ret);
			return ret;
		}
		@Override
		public void iterate(AggregationBuffer buffer, 	Object[] parameters) throws HiveException 
		{
			assert (parameters.length == 1);
			Object input = parameters[0];

			// Null rows are skipped, so a group made up only of nulls yields an empty list.
			if (input != null) 
			{
				putIntoList(input, (MkArrayAggregationBuffer) buffer);
			}
		}
		@Override
		public Object terminatePartial(AggregationBuffer agg) throws HiveException 
		{
			MkArrayAggregationBuffer myagg = (MkArrayAggregationBuffer) agg;
			// Collections.sort is stable, so events with equal req_start_time keep their arrival
			// order.
			Collections.sort(myagg.container, new SessionOrderComparator());
			ArrayList<Object> ret = new ArrayList<Object>(myagg.container.size());
			// Returns a copy, so later changes to the buffer do not alter the partial that was
			// handed on.
			ret.addAll(myagg.container);
			return ret;
		}
		@Override
		public void merge(AggregationBuffer agg, Object partial)
				throws HiveException 
				{
			MkArrayAggregationBuffer myaggBuffer = (MkArrayAggregationBuffer) agg;
			// Order across different partials is restored only by the sort in terminate.
			List<?> partialResult = internalMergeOI.getList(partial);
			for (int i=0; i<partialResult.size(); i++) 
			{
				putIntoListOfStruct(partialResult.get(i), myaggBuffer);
			}
				}
		@Override
		public Object terminate(AggregationBuffer agg) throws HiveException 
		{
			MkArrayAggregationBuffer myagg = (MkArrayAggregationBuffer) agg;
			Collections.sort(myagg.container, new SessionOrderComparator());
			// Returns the buffer list itself, not a copy.
			return myagg.container;
		}

		/**
		 * Copies the input, takes its string form and parses it; a record with fewer than 22 parts
		 * makes SessionEventsChain throw, which fails the aggregation.
		 */
		protected void putIntoList(Object value, MkArrayAggregationBuffer myagg) 
		{
			Object copied = ObjectInspectorUtils.copyToStandardObject(value, inputObjectInspector);
			SessionEventsChain eventsChain = new SessionEventsChain(copied.toString());
			myagg.container.add(eventsChain.getWritableStructObject());
		}
		/**
		 * Deep-copies the struct using the element inspector set in init, so the buffer holds its
		 * own object rather than the partial's.
		 */
		protected void putIntoListOfStruct(Object obj, MkArrayAggregationBuffer myagg) 
		{
			Object output = ObjectInspectorUtils.copyToStandardObject(obj, inputObjectInspector);
			myagg.container.add(output);
		}
	}
}
