/*
 * Maps one entry of an order list from JSON into string fields, each read by its key constant
 * through optString and StringUtils.StringSetVal.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONObject;

public class OrderListInfo {
	/**
	 * The order id comes from "orderId" here, unlike "id" in OrderDetailInfo.
	 */
	private final static String ORDERID="orderId";
	private final static String ORDERCODE="orderCode";
	private final static String ORDERSERVICEPROVIDERNAME="serviceProviderName";
	private final static String ORDERSERVICEPROVIDERID="serviceProviderId";
	private final static String ORDERSERVICEPROVIDERADDRESS="serviceProviderAddress";
	/**
	 * serviceFee appears only in this list form. The detail form carries lastLittleFee and
	 * discount fields instead.
	 */
	private final static String ORDERSERVICEFEE="serviceFee";
	private final static String ORDERMONEY="orderMoney";
	private final static String ORDERSTATUS="status";
	private final static String ORDERCREATETIME="createTime";
	private final static String ORDERDISPATCHINGTIME="dispatchingTime";
	private final static String ORDERPAYTYPE="payType";
	private final static String ORDERTYPE="orderType";
	private final static String ORDERSERVICETYPE="serviceType";
	private final static String ORDERSERVICETITLE="serviceTitle";
	private final static String ORDERSERVICECONTENT="serviceContent";
	private final static String ORDERSERVICEREMARK="serviceRemark";
	private final static String ORDERSERVICEHOUSEKEEPTOKEN="houseKeeperToken";
	private final static String ORDERSERVICECONTENTTYPE="serviceContentType";
	
	/**
	 * No key constant feeds this field and TranslateMaptoObject does not assign it, so it keeps
	 * its default null unless set elsewhere.
	 */
	public String order_updatetime;
	public String order_orderId;
	public String order_orderCode;
	public String order_serviceProviderName;
	public String order_serviceProviderId;
	public String order_serviceProviderAddress;
	public String order_serviceFee;
	public String order_orderMoney;
	public String order_status;
	public String order_createTime;
	public String order_dispatchingTime;
	public String order_payType;
	public String order_orderType;
	public String order_serviceType;
	public String order_serviceTitle;
	public String order_serviceContent;
	public String order_serviceRemark;
	public String order_houseKeeperToken;
	public String order_serviceContentType;
	
	
	
	/**
	 * A null srcmap is skipped. Otherwise eighteen of the nineteen fields are set, one per key
	 * constant, and order_updatetime is left alone. The assignment order does not follow the
	 * declaration order, and no field depends on another.
	 */
	public void TranslateMaptoObject(JSONObject srcmap)
	{
		if(srcmap!=null)
		{
			order_orderId=StringUtils.StringSetVal(srcmap.optString(ORDERID));
			order_orderCode=StringUtils.StringSetVal(srcmap.optString(ORDERCODE));
			order_status=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUS));
			order_serviceType=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICETYPE));
			order_serviceRemark=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICEREMARK));
			order_serviceTitle=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICETITLE));
			order_serviceContent=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICECONTENT));
			order_orderType=StringUtils.StringSetVal(srcmap.optString(ORDERTYPE));
			order_serviceFee=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICEFEE));
			order_orderMoney=StringUtils.StringSetVal(srcmap.optString(ORDERMONEY));
			order_payType=StringUtils.StringSetVal(srcmap.optString(ORDERPAYTYPE));
			order_createTime=StringUtils.StringSetVal(srcmap.optString(ORDERCREATETIME));
			order_dispatchingTime=StringUtils.StringSetVal(srcmap.optString(ORDERDISPATCHINGTIME));
			order_serviceProviderId=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICEPROVIDERID));
			order_serviceProviderName=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICEPROVIDERNAME));
			order_serviceProviderAddress=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICEPROVIDERADDRESS));
			order_houseKeeperToken=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICEHOUSEKEEPTOKEN));
			order_serviceContentType=StringUtils.StringSetVal(srcmap.optString(ORDERSERVICECONTENTTYPE));
		}
		
	}
	

}
