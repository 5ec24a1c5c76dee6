/*
 * Supplies the 22 field names of the session struct, in the same position order as the Text slots
 * built by SessionEventsChain and the inspectors from ScsSessionStructInspector, so index 1 is
 * req_start_time.
 */
package com.miroro.scs.object;

import java.util.ArrayList;

/**
 * Session Struct Collated Fields Object
 */
public class ScsSessionStructFields {
	ArrayList<String> sessionStructFields = new ArrayList<String>();
	
	/**
	 * Appends to the instance's list on every call, so a second call on the same object returns 44
	 * names; the evaluator creates a new instance each time it needs the list.
	 */
	public ArrayList<String> getSessionStructFields(){
		
		sessionStructFields.add("ts");
		sessionStructFields.add("req_start_time");
		sessionStructFields.add("page_url");
		sessionStructFields.add("refer_url");
		sessionStructFields.add("gpv_p6");
		sessionStructFields.add("evar_19");
		sessionStructFields.add("category_id");
		sessionStructFields.add("page_type");
		sessionStructFields.add("page_tag");
		sessionStructFields.add("product_num");
		sessionStructFields.add("item_ids");
		sessionStructFields.add("mapped_item_ids");
		sessionStructFields.add("item_prices");
		sessionStructFields.add("item_quantities");
		sessionStructFields.add("recent_items");
		sessionStructFields.add("action_type");
		sessionStructFields.add("order_id");
		sessionStructFields.add("order_sub_total");
		sessionStructFields.add("order_total");
		sessionStructFields.add("search_query");
		sessionStructFields.add("results");
		sessionStructFields.add("total_results");
		return sessionStructFields;
	}
	
}
