/*
 * Keeps running visit, add-to-cart and transaction counts for one item id; the one-argument
 * constructor starts all three at zero. The update methods add a delta to the current count
 * through the private getters and the public setters, so a setter replaces a total while an update
 * adds to it. toString is the only public way to read the counts back.
 */
package com.miroro.scs.object;

/**
 * Item Counter Struct
 */
public class Item 
{
	private String itemId;
	private int numVisits;
	private int numAddToCarts;
	private int numTransactions;

	public Item(String id) 
	{
		this.itemId = id;
	}

	public Item(String id, int visits, int addToCarts, int transactions) 
	{
		this.itemId = id;
		this.numVisits = visits;
		this.numAddToCarts = addToCarts;
		this.numTransactions = transactions;
	}
	/**
	 * Adds each delta to its own counter. Negative deltas lower the count, and int sums wrap past
	 * Integer.MAX_VALUE.
	 */
	public void updateValues(int visits, int addToCarts, int transactions) 
	{

		updateVisits(visits);
		updateAddToCarts(addToCarts);
		updateTransactions(transactions);
	}
	
	public void setNumVisits(int numVisits) 
	{
		this.numVisits = numVisits;
	}

	public void setNumAddToCarts(int numAddToCarts) 
	{
		this.numAddToCarts = numAddToCarts;
	}

	public void setNumTransactions(int numTransactions) 
	{
		this.numTransactions = numTransactions;
	}
	public String getItemId() 
	{
		return itemId;
	}

	public void setItemId(String itemId) 
	{
		this.itemId = itemId;
	}

	public void updateVisits(int visits) 
	{	
		int newValue = this.getNumVisits() + visits;
		this.setNumVisits(newValue);
	}

	private int getNumVisits() 
	{
		return this.numVisits;
	}

	public void updateAddToCarts(int addToCarts) 
	{
		int newValue = this.getNumAddToCarts() + addToCarts;
		this.setNumAddToCarts(newValue);
	}

	private int getNumAddToCarts() 
	{
		return this.numAddToCarts;
	}

	public void updateTransactions(int cntTransactions) 
	{
		int newValue = this.getNumTransactions() + cntTransactions;
		this.setNumTransactions(newValue);
	}

	private int getNumTransactions() 
	{
		return this.numTransactions;
	}

	/**
	 * Joins the id and the counts with "~", so id A1 after updateValues(3, 1, 0) from zero prints
	 * A1~3~1~0.
	 */
	@Override
	public String toString() 
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(this.itemId + "~" + this.getNumVisits() + "~" + this.getNumAddToCarts()
				+ "~" + this.getNumTransactions());
		return strBuffer.toString();
	}
}
