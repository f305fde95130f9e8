/*
 * Collects the server addresses the app posts to as public static strings. INTERFACE_HENDER is an
 * https template on the host from Constant.PUBLICHENDER3, and every field after IMGHENDER fills
 * its single %s with one endpoint path through String.format. Because those values are fixed when
 * the class initializes, later changes to the host or template do not reach them.
 */
package com.telmelio.store.utils;

public class Urls {
	/**
	 * Holds no %s, so it is a finished address rather than a template for the endpoints below.
	 */
	public static String PREFIX = "http://service.vendor.example/prefix.html";
	public static String INTERFACE_HENDER = "https://" + Constant.PUBLICHENDER3
			+ "/api/mobile/%s";
	/**
	 * UPDATAURL and IMGHENDER hold the same plain-http image host, but as separate fields, so
	 * changing one leaves the other as it was.
	 */
	public static String UPDATAURL = "http://img.shop.example";
	/**
	 * Uses http rather than the https of INTERFACE_HENDER on the same host, and has no path, so it
	 * is the bare site root.
	 */
	public static String SHARA_URL = "http://" + Constant.PUBLICHENDER3;
	public static String IMGHENDER = "http://img.shop.example";

	public static String INFORMATION_LIST = String.format(INTERFACE_HENDER,
			"article/list.json");

	/**
	 * This is one of six regist/ paths, alongside ANOMYMAL_REGISTER, PHONE_REGISTER,
	 * LOGIN_BY_USERID, LOGIN_BY_PHONE and LOGOUT.
	 */
	public static String AUTO_LOGIN = String.format(INTERFACE_HENDER,
			"regist/anonymousLogin.json");

	public static String GOODS_RECOMMEND = String.format(INTERFACE_HENDER,
			"goods/recommend.json");

	public static String GOODS_SEARCH = String.format(INTERFACE_HENDER,
			"goods/search.json");

	/**
	 * This path sits under foods/, next to foods/detail.json, foods/booking.json and
	 * foods/findFoodTypes.json. RESTAURANTS_LIST further down points to booking/list.json instead.
	 */
	public static String RESTAURANT_SEARCH = String.format(INTERFACE_HENDER,
			"foods/list.json");

	public static String ANOMYMAL_REGISTER = String.format(INTERFACE_HENDER,
			"regist/anonymousRegist.json");

	public static String PHONE_REGISTER = String.format(INTERFACE_HENDER,
			"regist/fastRegist.json");

	public static String GOODS_DETAILS = String.format(INTERFACE_HENDER,
			"goods/detail.json");

	public static String RESTAURANTS_DETAIL = String.format(INTERFACE_HENDER,
			"foods/detail.json");

	public static String RESTAURANT_BOOKING = String.format(INTERFACE_HENDER,
			"foods/booking.json");

	/**
	 * The appOrder/ endpoints (creation, image upload, address binding, listing, detail,
	 * logistics, signing, returns, cancel and delete) form a separate route family from the order/
	 * endpoints near the end, such as MAIN_ORDER_DETAIL and ORDER_DEL.
	 */
	public static String PAY_ORDER = String.format(INTERFACE_HENDER,
			"appOrder/createAppOrder.json");

	/**
	 * Payment endpoints are spread across prefixes: payment/ for WeChat and Alipay, wechatpay/ for
	 * the WeChat result query, unionpay/ for UPMP_ANDROID, and yeepay/ for YEE, BINDLIST and
	 * YEEPAY_UNBIND.
	 */
	public static String WX_PAY = String.format(INTERFACE_HENDER,
			"payment/wechatpay/topay.json");

	public static String CALL_BACK_WX = String.format(INTERFACE_HENDER,
			"wechatpay/queryPayResult.json");

	public static String UPMP_ANDROID = String.format(INTERFACE_HENDER,
			"unionpay/toPay.json");

	public static String CHECK_UPDATE = String.format(INTERFACE_HENDER,
			"lastVersion/query.json");

	public static String USER_CENTER = String.format(INTERFACE_HENDER,
			"center/userCenter.json");

	public static String SET_PAY = String.format(INTERFACE_HENDER,
			"users/paymentWay.json");

	public static String UP_IMG = String.format(INTERFACE_HENDER,
			"users/upimg.json");
	public static String ORDER_UP_IMG = String.format(INTERFACE_HENDER,
			"appOrder/upimg.json");

	public static String UPDAT_INFO = String.format(INTERFACE_HENDER,
			"users/update.json");

	public static String MSG_LIST = String.format(INTERFACE_HENDER,
			"center/msglist.json");

	public static String MSG_READ = String.format(INTERFACE_HENDER,
			"center/msgRead.json");

	public static String ADDL_LIST = String.format(INTERFACE_HENDER,
			"users/addlist.json");

	public static String UPDATE_ADDRESS = String.format(INTERFACE_HENDER,
			"users/updateAddress.json");

	/**
	 * The triple s in delAddresss and addAddresss is part of the route string, and the request URL
	 * is exactly this text, so respelling it changes which path is hit.
	 */
	public static String DELAD_DRESSS = String.format(INTERFACE_HENDER,
			"users/delAddresss.json");

	public static String UPDATE_PWD = String.format(INTERFACE_HENDER,
			"users/updatePwd.json");

	/**
	 * ADD_ADDRESS and USER_ADD_ADDRESS (users/addAddressOld.json) are different paths, as are
	 * USER_ADDRESS_LIST (users/addressList.json) and ADDL_LIST (users/addlist.json). Picking the
	 * wrong constant sends the request to the other route.
	 */
	public static String ADD_ADDRESS = String.format(INTERFACE_HENDER,
			"users/addAddresss.json");

	public static String BINDORDERADDRESS = String.format(INTERFACE_HENDER,
			"appOrder/bindOrderAddress.json");

	public static String ORDER_LIST = String.format(INTERFACE_HENDER,
			"appOrder/orderList.json");

	public static String ORDER_DETAIL = String.format(INTERFACE_HENDER,
			"appOrder/orderDetail.json");

	public static String LOGISTICSDETAIL = String.format(INTERFACE_HENDER,
			"appOrder/logistics.json");

	public static String SING = String.format(INTERFACE_HENDER,
			"appOrder/sign.json");

	public static String RETURN_ORDER_DETAIL = String.format(INTERFACE_HENDER,
			"appOrder/returnOrderDetail.json");

	/**
	 * SEND_PHONE_CHANGE_CODE and CHECK_PHONE_CHANGE_CODE use verify/sendVerify.json and
	 * users/checkVerify.json, while SENDVERIFY and CHECKVERIFY further down use the
	 * verify/...Old.json paths, so the two pairs are not interchangeable.
	 */
	public static String SEND_PHONE_CHANGE_CODE = String.format(
			INTERFACE_HENDER, "verify/sendVerify.json");
	public static String CHECK_PHONE_CHANGE_CODE = String.format(
			INTERFACE_HENDER, "users/checkVerify.json");

	public static String LOGIN_BY_USERID = String.format(INTERFACE_HENDER,
			"regist/login.json");

	public static String LOGIN_BY_PHONE = String.format(INTERFACE_HENDER,
			"regist/loginByVerifyCode.json");

	public static String LOGOUT = String.format(INTERFACE_HENDER,
			"regist/logout.json");

	/**
	 * APPORDER_CANCEL (cancelOrder.json) and CANCEL_ORDER (cancelNoPayOrder.json) are both under
	 * appOrder/ but are distinct routes. The same holds for DELETE_ORDER (deleteNoPayOrder.json)
	 * and ORDER_DEL under order/.
	 */
	public static String APPORDER_CANCEL = String.format(INTERFACE_HENDER,
			"appOrder/cancelOrder.json");

	public static String CREATE_RETURN_ORDER = String.format(INTERFACE_HENDER,
			"appOrder/createReturnOrder.json");
	public static String WRITE_DELIVERY_INFO = String.format(INTERFACE_HENDER,
			"appOrder/writeDeliveryInfo.json");

	public static String CANCEL_ORDER_RETURN = String.format(INTERFACE_HENDER,
			"appOrder/cancelOrderReturn.json");

	public static String PAYMENT_ALIPAY = String.format(INTERFACE_HENDER,
			"payment/alipay.json");

	public static String GET_KEYWORDS = String.format(INTERFACE_HENDER,
			"goods/getKeywords.json");

	public static String DELETE_ORDER = String.format(INTERFACE_HENDER,
			"appOrder/deleteNoPayOrder.json");

	public static String GET_RES_CATEGORY = String.format(INTERFACE_HENDER,
			"foods/findFoodTypes.json");

	public static String CANCEL_ORDER = String.format(INTERFACE_HENDER,
			"appOrder/cancelNoPayOrder.json");

	public static String UPDATE_PWD_MOBILE = String.format(
			INTERFACE_HENDER, "users/updatePwdByMobile.json");

	public static String AD_LIST = String.format(INTERFACE_HENDER,
			"ad/list.json");

	public static String KEYWORDAUTO = String.format(INTERFACE_HENDER,
			"goods/keywordAuto.json");

	public static String FOOD_OR_GOODS_LIST = String.format(INTERFACE_HENDER,
			"goods/foodOrGoodsList.json");

	public static String DOWNLOAD_COUNT = String.format(INTERFACE_HENDER,
			"count/download.json");

	/**
	 * ADDCAR, the six CART_ fields and SHORTCUT_PAY make up the eight cart/ paths. Field names and
	 * path names differ: CART_CARTLIST is cart/regionList.json and CART_OLD_LIST is
	 * cart/orderGoods.json.
	 */
	public static String ADDCAR = String.format(INTERFACE_HENDER,
			"cart/add.json");

	public static String ADDCOLECT = String.format(INTERFACE_HENDER,
			"collect/add.json");

	public static String BINDLIST = String.format(INTERFACE_HENDER,
			"yeepay/bindList.json");

	/**
	 * booking/ holds four paths (this one, BOOKING_INFO, RESTAURANTS_LIST and REST_BOOKING_DONE),
	 * while RESTAURANT_BOOKING and SHOP_BOOKING point to foods/booking.json and shop/booking.json
	 * instead.
	 */
	public static String BOOKING_DONE = String.format(INTERFACE_HENDER,
			"booking/done.json");

	public static String BOOKING_INFO = String.format(INTERFACE_HENDER,
			"booking/info.json");

	public static String BOUNS_LIST = String.format(INTERFACE_HENDER,
			"bonus/list.json");

	public static String CART_CARTLIST = String.format(INTERFACE_HENDER,
			"cart/regionList.json");

	public static String CART_DELETE = String.format(INTERFACE_HENDER,
			"cart/delete.json");

	public static String CART_LIST = String.format(INTERFACE_HENDER,
			"cart/list.json");

	public static String CART_OLD_LIST = String.format(INTERFACE_HENDER,
			"cart/orderGoods.json");

	public static String CART_QUICK_PAY = String.format(INTERFACE_HENDER,
			"cart/quickPay.json");

	public static String CART_UPDATE_NUMBER = String.format(INTERFACE_HENDER,
			"cart/updateNumber.json");

	public static String CHECKVERIFY = String.format(INTERFACE_HENDER,
			"verify/checkVerifyOld.json");

	public static String CHECK_QR = String.format(INTERFACE_HENDER,
			"users/checkQr.json");

	public static String COLLECTCOUNT = String.format(INTERFACE_HENDER,
			"collect/count.json");

	public static String COLLECTLIST = String.format(INTERFACE_HENDER,
			"collect/list.json");

	public static String CONDITION = String.format(INTERFACE_HENDER,
			"goods/condition.json");

	public static String DELCOLLECT = String.format(INTERFACE_HENDER,
			"collect/delete.json");

	public static String EXCHANGE_BACK = String.format(INTERFACE_HENDER,
			"exchange/back.json");

	public static String EXCHANGE_SEND_DO = String.format(INTERFACE_HENDER,
			"exchange/sendDo.json");

	public static String FEED_BACK = String.format(INTERFACE_HENDER,
			"feedback/add.json");

	public static String FOOD_LIST_LINKFILTER = String.format(INTERFACE_HENDER,
			"goods/linkFilter.json");

	public static String HOT_WORD = String.format(INTERFACE_HENDER,
			"goods/hotWord.json");

	public static String IS_DEFAULT_ADD = String.format(INTERFACE_HENDER,
			"order/defaultAddress.json");

	/**
	 * The seven order/ paths (defaultAddress, mainDetail, info, delete, unpayed, subDetail,
	 * signSub) are distinct from appOrder/. URLIGIN points to order/signSub.json, while SING
	 * points to appOrder/sign.json.
	 */
	public static String MAIN_ORDER_DETAIL = String.format(INTERFACE_HENDER,
			"order/mainDetail.json");

	public static String OAUTH = String.format(INTERFACE_HENDER,
			"wechat/oauth.json");

	public static String ORDERINFO_SHOW = String.format(INTERFACE_HENDER,
			"order/info.json");

	public static String ORDER_DEL = String.format(INTERFACE_HENDER,
			"order/delete.json");

	public static String ORDER_UNPAYED = String.format(INTERFACE_HENDER,
			"order/unpayed.json");

	public static String ORGANIZING = String.format(INTERFACE_HENDER,
			"users/organizing.json");

	public static String RECOMMEND_LIST = String.format(INTERFACE_HENDER,
			"users/recommendList.json");

	public static String REGISTER = String.format(INTERFACE_HENDER,
			"users/register.json");

	public static String RELEVANCE = String.format(INTERFACE_HENDER,
			"wechat/relevance.json");

	public static String RESTAURANTS_LIST = String.format(INTERFACE_HENDER,
			"booking/list.json");

	public static String REST_BOOKING_DONE = String.format(INTERFACE_HENDER,
			"booking/restDone.json");

	public static String SCORE_DETAIL = String.format(INTERFACE_HENDER,
			"score/detail.json");

	public static String SCORE_LIST = String.format(INTERFACE_HENDER,
			"score/list.json");

	public static String SENDPWD = String.format(INTERFACE_HENDER,
			"users/sendPwd.json");

	public static String SENDVERIFY = String.format(INTERFACE_HENDER,
			"verify/sendVerifyOld.json");

	public static String SHOP_BOOKING = String.format(INTERFACE_HENDER,
			"shop/booking.json");

	public static String SHOP_DETAIL = String.format(INTERFACE_HENDER,
			"shop/detail.json");

	public static String SHOP_FILTER_LIST = String.format(INTERFACE_HENDER,
			"shop/filterList.json");

	public static String SHOP_LIST = String.format(INTERFACE_HENDER,
			"shop/list.json");

	public static String SHORTCUT_PAY = String.format(INTERFACE_HENDER,
			"cart/shortcutPay.json");

	public static String SHORTCUT_REGISTER = String.format(INTERFACE_HENDER,
			"users/shortcutRegister.json");

	public static String SUB_ORDER_DETAIL = String.format(INTERFACE_HENDER,
			"order/subDetail.json");

	public static String URLIGIN = String.format(INTERFACE_HENDER,
			"order/signSub.json");

	public static String USER_ADDRESS_LIST = String.format(INTERFACE_HENDER,
			"users/addressList.json");

	public static String USER_ADD_ADDRESS = String.format(INTERFACE_HENDER,
			"users/addAddressOld.json");

	/**
	 * YEE, BINDLIST and YEEPAY_UNBIND are the three yeepay/ paths. As with every endpoint here,
	 * the full URL is fixed when the class loads.
	 */
	public static String YEE = String.format(INTERFACE_HENDER,
			"yeepay/pay.json");

	public static String YEEPAY_UNBIND = String.format(INTERFACE_HENDER,
			"yeepay/unbind.json");
}
