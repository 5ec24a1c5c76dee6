/*
 * Builds the field inspectors for the session struct: 22 writable string inspectors, one for each
 * name in ScsSessionStructFields, so every struct field is read as a Hadoop Text. The evaluator
 * passes this list together with those names to
 * ObjectInspectorFactory.getStandardStructObjectInspector, which pairs each name with an inspector
 * by position.
 */
package com.miroro.scs.object;

import java.util.ArrayList;

import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;

/**
 * Session Struct Object Inspector
 */

public class ScsSessionStructInspector {
	/**
	 * Starts empty and is filled only by the getter.
	 */
	private ArrayList<ObjectInspector> sessionStructObjectInspector= new ArrayList<ObjectInspector>();
	/**
	 * Appends all 22 inspectors on each call, so, like the field names, the list has the right
	 * size only on the first call for an instance. The count must match the 22 Text values from
	 * SessionEventsChain.getWritableStructObject. Adding a field means adding one line here, one
	 * name in ScsSessionStructFields and one slot in SessionEventsChain, all at the same position.
	 */
	public final  ArrayList<ObjectInspector> getSessionStructObjectInspector(){
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			sessionStructObjectInspector.add(PrimitiveObjectInspectorFactory.writableStringObjectInspector);
			return sessionStructObjectInspector;
	}
}
