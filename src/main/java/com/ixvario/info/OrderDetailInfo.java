/*
 * Maps the JSON detail of one order into public string fields. These cover ids and codes, the
 * service provider, amounts and fees, status and times, payment and service details, the
 * receiver's contact, the assigned housekeeper and any discount. TranslateMaptoObject reads each
 * field by its own key constant and sets nothing when given null. ratingInfoList is declared here
 * but is not filled by TranslateMaptoObject.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class OrderDetailInfo {
	/**
	 * The order id is read from "id" here, whereas OrderListInfo reads it from "orderId".
	 */
	private final static String ORDERID = "id";
	private final static String ORDERTYPE = "orderType";
	private final static String ORDERCODE = "orderCode";
	private final static String ORDERSERVICEPROVIDERNAME = "serviceProviderName";
	private final static String ORDERSERVICEPROVIDERID = "serviceProviderId";
	private final static String ORDERSERVICEPROVIDERADDRESS = "serviceProviderAddress";
	private final static String ORDERMONEY = "orderMoney";
	private final static String ORDERLASTLITTLEFEE = "lastLittleFee";
	private final static String ORDERSTATUS = "status";
	private final static String ORDERCREATETIME = "createTime";
	private final static String ORDERUPDATETIME = "updateTime";
	private final static String DISPATCHINGTIME = "dispatchingTime";
	private final static String ORDERPAYTYPE = "payType";
	private final static String ORDERSERVICETYPE = "serviceType";
	private final static String ORDERSERVICETITLE = "serviceTitle";
	private final static String ORDERSERVICECONTENT = "serviceContent";
	private final static String ORDERSERVICEREMARK = "serviceRemark";

	/**
	 * These keys are matched exactly as written, so the three receiver fields depend on the JSON
	 * using this same spelling.
	 */
	private final static String ORDERRECIVERNAME = "reciverName";
	private final static String ORDERRECIVERPHONE = "reciverPhone";
	private final static String ORDERRECIVERADDRESS = "reciverAddress";

	private final static String ORDERHOUSEKEEPERNAME = "houseKeeperName";
	private final static String ORDERHOUSEKEEPERPHONE = "houseKeeperPhone";
	private final static String ORDERHOUSEKEEPERPHOTO = "houseKeeperPhoto";
	private final static String ORDERHOUSEKEEPERTOKEN = "houseKeeperToken";
	private final static String ORDERHOUSEKEEPERID = "houseKeeperId";

	private final static String ORDERDISCOUNTMONEY = "discountMoney";
	private final static String ORDERDISCOUNTCONTENT = "discountContent";

	private final static String ORDERSERVICECONTENTTYPE = "serviceContentType";

	/**
	 * Every field is a String, including amounts, times and status codes, so callers have to parse
	 * them before doing arithmetic or comparisons.
	 */
	public String order_orderId;// 订单ID
	public String order_orderType;// 订单类型
	public String order_orderCode;// 订单编号
	public String order_serviceProviderName;// 服务项目名称
	public String order_serviceProviderId;// 服务项目ID
	public String order_serviceProviderAddress;// 服务项目地址
	public String order_orderMoney;// 订单金额
	public String order_lastLittleFee;
	public String order_status;// 订单状态
	public String order_createTime;// 订单建立时间
	public String order_updateTime;// 订单更新时间
	public String order_dispatchingTime;// 预约上门时间
	public String order_payType;// 付款方式
	public String order_serviceType;// 服务类型
	public String order_serviceTitle;// 服务标题
	public String order_serviceContent;// 预约备注
	public String order_serviceRemark;
	public String order_reciverName;// 联系人
	public String order_reciverPhone;// 联系人电话
	public String order_reciverAddress;// 服务地址

	public String order_houseKeeperId;//管家ID
	public String order_houseKeeperName;// 当前跟进管家
	public String order_houseKeeperPhone;// 当前跟进管家电话
	public String order_houseKeeperToken;// 当前跟进管家token
	public String order_houseKeeperPhoto;// 管家头像资源
	
	public String order_discountMoney;// 优惠金额
	public String order_discountContent;// 优惠的原因
	public String order_serviceContentType;// 服务内容类型

	/**
	 * Not set by TranslateMaptoObject, so it stays null unless other code assigns it.
	 */
	public List<RatingInfo> ratingInfoList;

	/**
	 * Each value comes from optString, which gives "" for an absent key, and then goes through
	 * StringUtils.StringSetVal. A null srcmap leaves every field as it was. Each key constant
	 * feeds exactly one field.
	 */
	public void TranslateMaptoObject(JSONObject srcmap) {
		if (srcmap != null) {
			order_orderId = StringUtils.StringSetVal(srcmap.optString(ORDERID));
			order_orderType = (StringUtils.StringSetVal(srcmap
					.optString(ORDERTYPE)));
			order_orderCode = (StringUtils.StringSetVal(srcmap
					.optString(ORDERCODE)));
			order_serviceProviderName = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICEPROVIDERNAME)));
			order_serviceProviderId = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICEPROVIDERID)));
			order_serviceProviderAddress = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICEPROVIDERADDRESS)));
			order_orderMoney = (StringUtils.StringSetVal(srcmap
					.optString(ORDERMONEY)));
			order_lastLittleFee = (StringUtils.StringSetVal(srcmap
					.optString(ORDERLASTLITTLEFEE)));
			order_status = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSTATUS)));
			order_createTime = (StringUtils.StringSetVal(srcmap
					.optString(ORDERCREATETIME)));
			order_updateTime = (StringUtils.StringSetVal(srcmap
					.optString(ORDERUPDATETIME
							)));
			order_dispatchingTime = (StringUtils.StringSetVal(srcmap
					.optString(DISPATCHINGTIME)));
			order_payType = (StringUtils.StringSetVal(srcmap
					.optString(ORDERPAYTYPE)));
			order_serviceType = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICETYPE)));
			order_serviceTitle = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICETITLE)));
			order_serviceContent = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICECONTENT)));
			order_serviceRemark = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICEREMARK)));
			order_reciverName = (StringUtils.StringSetVal(srcmap
					.optString(ORDERRECIVERNAME)));
			order_reciverPhone = (StringUtils.StringSetVal(srcmap
					.optString(ORDERRECIVERPHONE)));
			order_reciverAddress = (StringUtils.StringSetVal(srcmap
					.optString(ORDERRECIVERADDRESS
							)));

			order_houseKeeperId = (StringUtils.StringSetVal(srcmap.optString(ORDERHOUSEKEEPERID
					)));
			order_houseKeeperName = (StringUtils.StringSetVal(srcmap
					.optString(ORDERHOUSEKEEPERNAME
							)));
			order_houseKeeperPhone = (StringUtils.StringSetVal(srcmap
					.optString(ORDERHOUSEKEEPERPHONE
							)));
			order_houseKeeperToken = (StringUtils.StringSetVal(srcmap
					.optString(ORDERHOUSEKEEPERTOKEN
							)));
			order_houseKeeperPhoto = (StringUtils.StringSetVal(srcmap
					.optString(ORDERHOUSEKEEPERPHOTO)));

			// discountMoney alone goes through StringUtils.intSetVal instead of StringSetVal,
			// though the result is still stored in a String field.
			order_discountMoney = (StringUtils.intSetVal(srcmap
					.optString(ORDERDISCOUNTMONEY
							)));
			order_discountContent = (StringUtils.StringSetVal(srcmap
					.optString(ORDERDISCOUNTCONTENT)));

			order_serviceContentType = (StringUtils.StringSetVal(srcmap
					.optString(ORDERSERVICECONTENTTYPE								)));

		}
	}

}
