package com.miroro.scs.object;

import java.util.ArrayList;

/**
 * Session Struct Collated Fields Object
 */
public class ScsSessionStructFields {
	ArrayList<String> sessionVisitChain = new ArrayList<String>();
	
	public ArrayList<String> getSessionStructFields(){
		
		sessionVisitChain.add("ts");
		sessionVisitChain.add("req_start_time");
		sessionVisitChain.add("page_url");
		sessionVisitChain.add("refer_url");
		sessionVisitChain.add("gpv_p6");
		sessionVisitChain.add("evar_19");
		sessionVisitChain.add("category_id");
		sessionVisitChain.add("page_type");
		sessionVisitChain.add("page_tag");
		sessionVisitChain.add("product_num");
		sessionVisitChain.add("item_ids");
		sessionVisitChain.add("mapped_item_ids");
		sessionVisitChain.add("item_prices");
		sessionVisitChain.add("item_quantities");
		sessionVisitChain.add("recent_items");
		sessionVisitChain.add("action_type");
		sessionVisitChain.add("order_id");
		sessionVisitChain.add("order_sub_total");
		sessionVisitChain.add("order_total");
		sessionVisitChain.add("search_query");
		sessionVisitChain.add("results");
		sessionVisitChain.add("total_results");
		return sessionVisitChain;
	}
	
}
