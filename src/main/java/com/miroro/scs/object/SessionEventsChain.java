/*
 * Parses one event record, a string of 22 values joined by the VISIT_CHAIN_SEPARATOR text, into
 * named fields, and turns it back into a 22-slot array of Hadoop Text for the session struct. The
 * constructor does all the parsing. getWritableStructObject then emits the values in the position
 * order of ScsSessionStructFields, and the getters return the raw strings.
 */
package com.miroro.scs.object;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.miroro.scs.Constants.ScsConstants;

import org.apache.hadoop.io.Text;

/**
 * Session Struct Object
 */

public class SessionEventsChain 
{

	private String timeStamp;
	private String reqStartTime;
	private String pageUrl;
	private String referenceUrl;
	private String gpv06;
	private String evar19;
	private String categoryId;
	private String pageType;
	private String pageTag;
	private String productNum;
	private String itemIds;
	private String mappedItemIds;
	private String itemPrices;
	private String itemQuantities;
	private String recentItems;
	private String actionType;
	private String orderId;
	private String orderSubTotal;
	private String orderTotal;
	private String searchQuery;
	private String results;
	private String totalResults;
	/**
	 * Number of parts the split produced, which is more than 22 when the record contains extra
	 * separators.
	 */
	private int numFields;

	/**
	 * Splits on the literal text *** rather than a regular expression and keeps empty parts, so
	 * a***b***c gives three parts and a****** gives a followed by two empty strings.
	 */
	public SessionEventsChain(String inputVisitChainString) 
	{
		Splitter splitter = Splitter.on(ScsConstants.VISIT_CHAIN_SEPARATOR);
		// With fewer than 22 parts, the index reads below throw ArrayIndexOutOfBoundsException;
		// parts beyond index 21 are ignored.
		String[] events = Iterables.toArray(splitter.split(inputVisitChainString), String.class);
		numFields = events.length;

		// Position in the record decides which field a value lands in, so whatever produces the
		// record and this mapping must agree on the order.
		this.timeStamp = events[0];
		this.reqStartTime = events[1];
		this.pageUrl = events[2];
		this.referenceUrl = events[3];
		this.gpv06 = events[4];
		this.evar19 = events[5];
		this.categoryId = events[6];
		this.pageType = events[7];
		this.pageTag = events[8];
		this.productNum = events[9];
		this.itemIds = events[10];
		this.mappedItemIds = events[11];
		this.itemPrices = events[12];
		this.itemQuantities = events[13];
		this.recentItems = events[14];
		this.actionType = events[15];
		this.orderId = events[16];
		this.orderSubTotal = events[17];
		this.orderTotal = events[18];
		this.searchQuery = events[19];
		this.results = events[20];
		this.totalResults = events[21];
	}

	/**
	 * The split never yields null, so every Text built here holds a string, possibly empty. The
	 * slot order must match ScsSessionStructFields, and slot 1 holds the req_start_time that the
	 * evaluator sorts on.
	 */
	public Object[] getWritableStructObject() 
	{
		Object[] sessionStruct = new Object[22];
		sessionStruct[0] = new Text(timeStamp);
		sessionStruct[1] = new Text(reqStartTime);
		sessionStruct[2] = new Text(pageUrl);
		sessionStruct[3] = new Text(referenceUrl);
		sessionStruct[4] = new Text(gpv06);
		sessionStruct[5] = new Text(evar19);
		sessionStruct[6] = new Text(categoryId);
		sessionStruct[7] = new Text(pageType);
		sessionStruct[8] = new Text(pageTag);
		sessionStruct[9] = new Text(productNum);
		sessionStruct[10] = new Text(itemIds);
		sessionStruct[11] = new Text(mappedItemIds);
		sessionStruct[12] = new Text(itemPrices);
		sessionStruct[13] = new Text(itemQuantities);
		sessionStruct[14] = new Text(recentItems);
		sessionStruct[15] = new Text(actionType);
		sessionStruct[16] = new Text(orderId);
		sessionStruct[17] = new Text(orderSubTotal);
		sessionStruct[18] = new Text(orderTotal);
		sessionStruct[19] = new Text(searchQuery);
		sessionStruct[20] = new Text(results);
		sessionStruct[21] = new Text(totalResults);

		return sessionStruct;
	}

	public String getTimeStamp()
	{
		return timeStamp;
	}
	public String getReqStartTime() 
	{
		return reqStartTime;
	}
	public String getPageUrl() 
	{
		return pageUrl;
	}
	public String getReferenceUrl() 
	{
		return referenceUrl;
	}
	public String getGpv06() 
	{
		return gpv06;
	}
	public String getEvar19() 
	{
		return evar19;
	}

	public String getCategoryId() 
	{
		return categoryId;
	}
	public String getPageType() 
	{
		return pageType;
	}
	public String getPageTag() 
	{
		return pageTag;
	}
	public String getProductNum() 
	{
		return productNum;
	}
	public String getMappedItemIds() 
	{
		return mappedItemIds;
	}
	public String getItemIds() 
	{
		return itemIds;
	}
	public String getItemPrices() 
	{
		return itemPrices;
	}
	public String getItemQuantities() 
	{
		return itemQuantities;
	}
	public String getRecentItems() 
	{
		return recentItems;
	}
	public String getActionType() 
	{
		return actionType;
	}
	public String getOrderId() 
	{
		return orderId;
	}
	public String getorderSubTotal() 
	{
		return orderSubTotal;
	}
	public String getOrderTotal() 
	{
		return orderTotal;
	}
	public String getSearchQuery() 
	{
		return searchQuery;
	}
	public String getResults() 
	{
		return results;
	}
	public String getTotalResults() 
	{
		return totalResults;
	}
}
