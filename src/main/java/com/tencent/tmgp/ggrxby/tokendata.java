/*
 * Offers static hooks for account, task, charge, item and event reports; each returns the string
 * "0" and keeps no state.
 */
package com.tencent.tmgp.ggrxby;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public  class tokendata {
	
	/**
	 * There is no instance state; the constructor only allows new tokendata().
	 */
	public tokendata()
	{
		
	}
	public static String setAccount(String accountid)
	{
		return "0";
	}
	
	public static String setAccountType(int type)
	{
		return "0";
	}
	
	public static String onBegin(String taskid)
	{
		return "0";
	}
	
	
	public static String onCompleted(String taskid)
	{
		return "0";
	}
	
	public static String onFailed(String taskid,String err)
	{
		return "0";
	}
	
	public static String onReward(String rewardItem, String rewardCount) throws JSONException
	{	
		return "0";
	}
	
	public static String onChargeRequest(String orderId,String iapId,String currencyAmount,String currencyType,String virtualCurrencyAmount,String paymentType) throws JSONException
	{	
		return "0";
	}
	
	public static String onChargeSuccess(String orderId) throws JSONException
	{	
		return "0";
	}
	
	public static String onPurchase(String item,String itemNumber,String priceInVirtualCurrency) throws JSONException
	{	
		return "0";
	}
	
	public static String onUse(String item,String itemNumber) throws JSONException
	{	
		return "0";
	}
	
	public static String onEvent( String eventId, String jsonstr) throws JSONException
	{
		// jsonstr must be a JSON object; anything else makes the JSONObject constructor throw
		// JSONException to the caller. Each value is read with getString, which turns numbers and
		// booleans into their text, so {"lv":3} yields the entry lv to "3"; the map lives only for
		// this call.
		JSONObject jsonobj = new JSONObject(jsonstr);//创建JSONObject对象
		Iterator<String> it = jsonobj.keys();
		HashMap<String,String> mapmessage = new HashMap();
		while(it.hasNext())
		{
			String key = it.next();
			String value = jsonobj.getString(key);
			mapmessage.put(key, value);
		}
		
    	return "0";
	}
	
	public static String setAge( int age)
	{
		return "0";
	}

	public static String setGender(int gender)
	{
		return "0";
	}
	
	
	public static String setAccountName(String accountName)
	{
		return "0";
	}
	
	public static String setLevel(int level)
	{
		return "0";
	}
	
	public static String setGameServer(String gameServer)
	{
		return "0";
	}
	
}
