/*
 * Hive generic UDF that sums up one session's visit chain, an array of structs with string fields,
 * as a single line of text. initialize checks the argument types and stores the inspectors that
 * evaluate later uses to read each struct field by name as a LazyString. evaluate walks the array
 * once. It counts browse, search, review, filter, cart, item-view and transaction events and
 * keyword hits in page URLs and queries, collects category codes, and sets a target flag from the
 * referrer URLs. It then writes a header with the flag and session id, followed by four-digit
 * codes for each counter band reached.
 */
package com.miroro.scs.udfs;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.exec.UDFArgumentTypeException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.UDFType;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDF;
import org.apache.hadoop.hive.serde.serdeConstants;
import org.apache.hadoop.hive.serde2.lazy.LazyString;
import org.apache.hadoop.hive.serde2.objectinspector.ListObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.PrimitiveObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.Text;

@UDFType(deterministic = true)
public class GetDealSeekerData extends GenericUDF{


	/**
	 * These three inspectors are set in initialize and read in evaluate, so initialize must run
	 * first.
	 */
	private ListObjectInspector visitChainListObjectInspector;
	private StructObjectInspector visitChainStructInspector;
	private PrimitiveObjectInspector stringObjectInspector;

	/**
	 * Requires a list of structs as the first argument. When the second argument is primitive, it
	 * must be a string. Returns a writable string inspector because evaluate returns Text.
	 */
	public ObjectInspector initialize(ObjectInspector[] arguments)
			throws UDFArgumentException {



		if ( arguments.length > 2){
			throw new UDFArgumentException("Expected 2 arguments, instead received " + arguments.length);
		}

		if (! arguments[0].getCategory().equals(ObjectInspector.Category.LIST)){
			throw new UDFArgumentTypeException(0,
					"Argument 1 of function " + this.getClass().getCanonicalName() + " must be " + serdeConstants.LIST_TYPE_NAME + ", but " + arguments[0].getTypeName() + " " +
							"was found.");

		}

		visitChainListObjectInspector = (ListObjectInspector) arguments[0];

		if (visitChainListObjectInspector.getListElementObjectInspector().getCategory() != ObjectInspector.Category.STRUCT){

			throw new UDFArgumentTypeException(0,
					"Argument 1 of function " + this.getClass().getCanonicalName() + " must be an array of structs " +
							" but is an array of " + visitChainListObjectInspector.getListElementObjectInspector().getCategory().name());

		}


		if (arguments[1].getCategory() == ObjectInspector.Category.PRIMITIVE) {

			PrimitiveObjectInspector primitiveObjInspector =
					(PrimitiveObjectInspector) arguments[1];

			if (primitiveObjInspector.getPrimitiveCategory() != PrimitiveObjectInspector.PrimitiveCategory.STRING) {
				throw new UDFArgumentTypeException(1,
						"Argument 2 of function  should be string but " + arguments[1].getTypeName() + " is found");
			}

		}

		visitChainStructInspector = (StructObjectInspector) visitChainListObjectInspector.getListElementObjectInspector();
		// evaluate reads the session id through this inspector.
		stringObjectInspector =(PrimitiveObjectInspector) arguments[1];


		return PrimitiveObjectInspectorFactory.writableStringObjectInspector;
	}




	public Object evaluate(DeferredObject[] arguments) throws HiveException {


		
		// The session id is turned into a string with toString and goes into the output header.
		String session_id = stringObjectInspector.getPrimitiveJavaObject(arguments[1].get()).toString();
		
		int listElementsCount = visitChainListObjectInspector.getListLength(arguments[0].get());
		// TreeSet keeps category codes unique and sorted, so each category appears once, in
		// ascending code order.
		SortedSet<String> categories = new TreeSet<String>();

		
		// Goes to 1 when any element's referrer, l1 referrer or l2 referrer matches the deal test,
		// and is never set back to 0.
		int target = 0;
		int search_num=0;
		int browse_num=0;
		int review_num=0;
		int price_num=0;
		int refine_num=0;
		int addToCarts=0;
		int vod_page=0;
		int clr_page=0;
		int rb_page=0;
		int coupon_page=0;
		int weeklyad_page=0;
		int value_search=0;
		int clr_search=0;
		int deal_search=0;
		int rb_search=0;
		int coupon_search=0;
		int bargain_search=0;
		int save_search=0;
		int sale_search=0;
		int transactions=0;
		int itemViews=0;
		
		// Non-greedy capture of the text inside the first pair of square brackets, e.g. "[toys]
		// cars" gives "toys".
		Pattern pat = Pattern.compile("\\[(.*?)\\]");
		// The string "null" means no category was found for the current element.
		String category="null";

		for (int i=0; i<listElementsCount; i++){

			Text actionData, pageTypeData,omCatData;
			Text searchData, pageData,addToCartData, refererData;

			try {

				// Each field is looked up by name on the i-th element and cast to LazyString. A
				// value of another type throws ClassCastException, which the catch below turns
				// into an empty result.
				LazyString actionStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("action_type"));
				actionData = new Text (actionStructFieldValue.getWritableObject());
				String actionType = actionData.toString();


				LazyString pageTypeStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("page_type"));
				pageTypeData = new Text (pageTypeStructFieldValue.getWritableObject());
				String pageType = pageTypeData.toString();


				LazyString omCatStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("om_cat"));
				omCatData = new Text (omCatStructFieldValue.getWritableObject());
				// om_cat, search_query, page_url and the referrers are lowercased before matching.
				// action_type and page_type keep their case, so the later "Product Page" check
				// matches the original case.
				String omCat = omCatData.toString().toLowerCase();


				LazyString searchStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("search_query"));
				searchData = new Text (searchStructFieldValue.getWritableObject());
				String search_query = searchData.toString().toLowerCase();


				LazyString pageStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("page_url"));
				pageData = new Text (pageStructFieldValue.getWritableObject());
				String pageUrl = pageData.toString().toLowerCase();


				LazyString addToCartStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("is_add2cart"));
				addToCartData = new Text (addToCartStructFieldValue.getWritableObject());

				
				// A URL counts as price-filtered if it has price bounds, a price facet or sort 3
				// or 4. It counts as refined if it has any facet or sort. A URL with only
				// min_price is price-filtered but not refined.
				boolean priceFilter = pageUrl.contains("min_price") || pageUrl.contains("max_price") || pageUrl.contains("facet=price") 
						|| pageUrl.contains("search_sort=4") || pageUrl.contains("search_sort=3");
				
				boolean refineFilter = pageUrl.contains("facet=") || pageUrl.contains("search_sort=");

				// Browse and search counts leave out any filtered or sorted URL. One element can
				// add to both, e.g. action "browse" with page type "69".
				if ( ((actionType.equals("browse") || pageType.trim().equals("82"))) && !priceFilter && !refineFilter)
				{
					browse_num++;
				}

				if ( (actionType.equals("search") || pageType.trim().equals("69")) && !priceFilter && !refineFilter)
				{
					search_num++;
				}

				// Category is the text before the first colon of om_cat ("toys: cars" gives
				// "toys"). Otherwise, when a ']' is present, it is the first bracketed part.
				if (omCat.contains(":"))
					category = omCat.split(":")[0].trim().toLowerCase();
				else if (omCat.contains("]"))
				{
					Matcher mat = pat.matcher(omCat);
					mat.find();
					category=mat.group(1).trim().toLowerCase();
				}
				// Names that getCategoryType doesn't know map to " ". They are stored, but the
				// length-4 check at output drops them.
				if(!category.equals("null"))
					categories.add(getCategoryType(category));

				// Reset so this element's category isn't added again for the next element.
				category = "null";
				if (pageUrl.contains("ratingsandreviews") || pageUrl.contains("product+reviews") 
						|| pageUrl.contains("customer_rating") || pageUrl.contains("search_sort=7") || pageUrl.contains("page=seeallreviews")
						|| pageUrl.contains("allreviews"))
				{
					review_num++;
				}





				// refine_num counts only refined URLs that are not price-filtered, so each URL
				// adds to at most one of price_num and refine_num.
				if (priceFilter)
				{
					price_num++;
				}

				if (!priceFilter && refineFilter)
				{
					refine_num++;
				}

				// Each page counter needs both the host string and its keyword in the page URL.
				if (pageUrl.contains("miroro.com") && pageUrl.contains("value-of-the-day"))
				{
					vod_page++;
				}

				if (pageUrl.contains("miroro.com") && pageUrl.contains("clearence"))
				{
					clr_page++;
				}

				if (pageUrl.contains("miroro.com") && pageUrl.contains("rollback"))
				{
					rb_page++;
				}

				if (pageUrl.contains("miroro.com") && pageUrl.contains("coupon"))
				{
					coupon_page++;
				}

				if (pageUrl.contains("miroro.com") && pageUrl.contains("weeklyad"))
				{
					weeklyad_page++;
				}

				if (search_query.contains("deal"))
				{
					
					// "ideal" contains "deal", so any query with "ideal" is skipped, even "ideal
					// deals".
					if(!search_query.contains("ideal"))
						deal_search++;
				}

				// Keyword counters are independent: "value sale" adds to both value_search and
				// sale_search.
				if (search_query.contains("value"))
				{
					value_search++;
				}

				if (search_query.contains("clearence") || search_query.contains("clearance"))
				{
					clr_search++;
				}

				if (search_query.contains("bargain"))
				{
					bargain_search++;
				}

				if (search_query.contains("rollback"))
				{
					rb_search++;
				}

				if (search_query.contains("coupon"))
				{
					coupon_search++;
				}

				if (search_query.contains("save") || search_query.contains("saving"))
				{
					save_search++;
				}

				if (search_query.contains("sale"))
				{
					sale_search++;
				}

				// Counts only when the trimmed add-to-cart field is exactly "1".
				if (addToCartData.toString().trim().equals("1"))
				{
					addToCarts++;
				}
				
				if (pageUrl.contains("productdetail") || pageUrl.contains("item+description") || pageType.trim().equals("3") || pageType.trim().equals("46") ||
						actionType.contains("Product Page"))
				{
					itemViews++;
				}
				
				if (pageType.trim().equals("65"))
				{
					transactions++;
				}

				// The referrer fields are read after the counters are updated, but a failure here
				// still discards everything, because the catch returns at once.
				LazyString refererStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("refer_url"));
				refererData = new Text (refererStructFieldValue.getWritableObject());
				String referer = refererData.toString().toLowerCase();


				// Target goes to 1 when the referrer lacks the excluded host string and contains
				// any listed keyword or host. The cyber/monday and black/friday tests need both
				// words somewhere in the URL, in either order.
				if (!referer.contains("miroro.com") && (referer.contains("deal") || referer.contains("ebates") || referer.contains("coupon")
						|| referer.contains("bargain") || referer.contains("save") || (referer.contains("cyber") && referer.contains("monday")) 
						|| (referer.contains("black") && referer.contains("friday")) || referer.contains("upromise.com") || referer.contains("retailmenot.com") || 
						referer.contains("bfads.com") || referer.contains("swagbucks.com") || referer.contains("fatwallet.com") || referer.contains("bigcrumbs.com")
						|| referer.contains("nextag.com") || referer.contains("mypoints.com") || referer.contains("pricegrabber.com") || referer.contains("best-price.com") 
						|| referer.contains("buycheap") ))
				{
						target = 1;

				}

				LazyString l1_refererStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("l1_refer_url"));
				Text l1_refererData = new Text (l1_refererStructFieldValue.getWritableObject());
				String l1_referer = l1_refererData.toString().toLowerCase();


				// The same test applied to the first-level referrer.
				if (!l1_referer.contains("miroro.com") && (l1_referer.contains("deal") || l1_referer.contains("ebates") || l1_referer.contains("coupon")
						|| l1_referer.contains("bargain") || l1_referer.contains("save") || 
						(l1_referer.contains("cyber") && l1_referer.contains("monday"))
						|| (l1_referer.contains("black") && l1_referer.contains("friday")) 
						|| l1_referer.contains("upromise.com") 
						|| l1_referer.contains("retailmenot.com") || l1_referer.contains("bfads.com") 
						|| l1_referer.contains("swagbucks.com") || l1_referer.contains("fatwallet.com") 
						|| l1_referer.contains("bigcrumbs.com") || l1_referer.contains("nextag.com") 
						|| l1_referer.contains("mypoints.com") || l1_referer.contains("pricegrabber.com")
						|| l1_referer.contains("best-price.com") || l1_referer.contains("buycheap") ))
				{
					target = 1;
				}

				LazyString l2_refererStructFieldValue =  (LazyString) visitChainStructInspector.getStructFieldData(visitChainListObjectInspector.getListElement(arguments[0].get(), i), visitChainStructInspector.getStructFieldRef("l2_refer_url"));
				Text l2_refererData = new Text (l2_refererStructFieldValue.getWritableObject());
				String l2_referer = l2_refererData.toString().toLowerCase();

				// The same test applied to the second-level referrer.
				if (!l2_referer.contains("miroro.com") && (l2_referer.contains("deal") || l2_referer.contains("ebates") || l2_referer.contains("coupon")
						|| l2_referer.contains("bargain") || l2_referer.contains("save") || (l2_referer.contains("cyber") && l2_referer.contains("monday")) 
						|| (l2_referer.contains("black") && l2_referer.contains("friday")) 
						|| l2_referer.contains("upromise.com") || (l2_referer.contains("retailmenot.com")) 
						|| (l2_referer.contains("bfads.com")) || (l2_referer.contains("swagbucks.com"))  
						|| (l2_referer.contains("fatwallet.com")) || (l2_referer.contains("bigcrumbs.com"))
						|| (l2_referer.contains("nextag.com")) || (l2_referer.contains("mypoints.com")) 
						|| l2_referer.contains("pricegrabber.com") || l2_referer.contains("best-price.com") || l2_referer.contains("buycheap")))
				{
						target = 1;
				}
			}
			catch(Exception ex){

				// Any failure on any element discards all counts and returns an empty Text, not
				// null.
				return new Text("");

			}
		}
		
		// Header is "<target> '<session> | ". Each code is then followed by a space and a tab, and
		// each category code by a tab only. With target 1, session "s1", 3 item views and 1 plain
		// search, the output is "1 's1 | 0303 \t2001 \t".
		StringBuilder st = new StringBuilder();
		st.append(target + " \'" + session_id+ " | ");
		
		if (vod_page>0)
			st.append("0100" + " \t");
		if (clr_page>0)
			st.append("0101"+ " \t");
		if (rb_page>0)
			st.append("0102"+ " \t");
		if (coupon_page>0)
			st.append("0103"+ " \t");
		if (weeklyad_page>0)
			st.append("0104"+ " \t");
		
		
		// One shared code for any deal-related search keyword, however many hits.
		if (value_search>0 || clr_search>0 || save_search>0 || deal_search>0 || rb_search>0 || coupon_search>0 || bargain_search>0 || sale_search>0)
			st.append("0200"+ " \t");
		
		// Bands are more than 5, 3 to 5, and 1 to 2. itemViews 4 gives 0303, and 0 adds nothing.
		// Carts, transactions, searches and reviews use the same bands.
		if(itemViews > 5)
			st.append("0306" + " \t");
		else if (itemViews > 2)
			st.append("0303" + " \t");
		else if(itemViews > 0)
			st.append("0301"+ " \t");
		
		if(addToCarts > 5)
			st.append("0406"+ " \t");
		else if (addToCarts > 2)
			st.append("0403"+ " \t");
		else if(addToCarts > 0)
			st.append("0401"+ " \t");
		
		if(transactions > 5)
			st.append("0506"+ " \t");
		else if (transactions > 2)
			st.append("0503"+ " \t");
		else if(transactions > 0)
			st.append("0501"+ " \t");
		
		// Browse has only two bands: more than 5, and 1 to 5.
		if(browse_num > 5)
			st.append("1006"+ " \t");
		else if(browse_num > 0)
			st.append("1001"+ " \t");
		
		if(search_num > 5)
			st.append("2006"+ " \t");
		else if (search_num > 2)
			st.append("2003"+ " \t");
		else if(search_num > 0)
			st.append("2001"+ " \t");
		
		
		if(review_num > 5)
			st.append("3006"+ " \t");
		else if (review_num > 2)
			st.append("3003"+ " \t");
		else if(review_num > 0)
			st.append("3001"+ " \t");
		
		
		// Only four-character codes are written, which drops the " " returned for unknown
		// categories.
		for(String s : categories){
			if (s.length() == 4)
				st.append(s+"\t");
		}
		
		// Refine uses inclusive thresholds: 12 or more, 4 to 11, and 1 to 3.
		if(refine_num >= 12)
			st.append("7012"+ " \t");
		else if (refine_num >= 4)
			st.append("7004"+ " \t");
		else if(refine_num >= 1)
			st.append("7001"+ " \t");
		
		// Price bands are 7 or more, 4 to 6, and 1 to 3.
		if(price_num >= 7)
			st.append("6007"+ " \t");
		else if (price_num >= 4)
			st.append("6004"+ " \t");
		else if(price_num >= 1)
			st.append("6001"+ " \t");
					
		return new Text(st.toString());


	}



	public String getDisplayString(String[] strings) {

		// Returns null for a null array. Otherwise it gives the class name plus the first child's
		// display string.
		return strings == null ? null : this.getClass().getCanonicalName() + " " + strings[0];


	}

	/**
	 * Maps an exact lowercased category name to a code from 5001 to 5010. Any other name gives a
	 * single space, which evaluate leaves out of the output.
	 */
	private String getCategoryType(String category){
		
		if(category.equals("electronics"))
			return "5001";
		else if(category.equals("baby"))
			return "5002";
		else if(category.equals("beauty"))
			return "5003";
		else if(category.equals("home"))
			return "5004";
		else if(category.equals("toys"))
			return "5005";
		else if(category.equals("apparel"))
			return "5006";
		else if(category.equals("sports & outdoors"))
			return "5007";
		else if(category.equals("seasonal"))
			return "5008";
		else if(category.equals("video games"))
			return "5009";
		else if(category.equals("jewelry"))
			return "5010";
		else 
			return " ";
		
	}
	
}
