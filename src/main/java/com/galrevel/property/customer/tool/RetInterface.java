/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface. A Retrofit instance
 * turns each method into a POST whose form-encoded body is built from the caller's map and sent to
 * a path resolved against that instance's base URL. Each method returns a Call that sends nothing
 * until execute() or enqueue() is invoked, and a Call runs only once unless cloned. The response
 * body is parsed into the Call's type argument, so several methods reuse one path with different
 * result beans, and the caller must pick the method whose bean fits the reply its fields ask for.
 */
package com.galrevel.property.customer.tool;

import com.galrevel.property.customer.home.analysis.CategoryList;
import com.galrevel.property.customer.home.analysis.IndexMain;
import com.galrevel.property.customer.home.analysis.Messagelist;
import com.galrevel.property.customer.home.analysis.NewsServiceAnalysis;
import com.galrevel.property.customer.home.analysis.NewsSetting;
import com.galrevel.property.customer.home.analysis.NoticeMessageNum;
import com.galrevel.property.customer.home.analysis.ReadMessage;
import com.galrevel.property.customer.home.analysis.Recserver;
import com.galrevel.property.customer.home.analysis.StartupPage;
import com.galrevel.property.customer.home.analysis.Search;
import com.galrevel.property.customer.home.analysis.SearchAnalysis;
import com.galrevel.property.customer.information.adapter.Newslist;
import com.galrevel.property.customer.information.analysis.Newsinfo;
import com.galrevel.property.customer.login.analysis.Accountlogin;
import com.galrevel.property.customer.login.analysis.Binding;
import com.galrevel.property.customer.login.analysis.ModifyPassw;
import com.galrevel.property.customer.login.analysis.RefreshToken;
import com.galrevel.property.customer.login.analysis.Register;
import com.galrevel.property.customer.login.analysis.Sendcode;
import com.galrevel.property.customer.login.analysis.Thirdlogin;
import com.galrevel.property.customer.main.bean.Betanumber;
import com.galrevel.property.customer.my.adapter.GetregCity2;
import com.galrevel.property.customer.my.adapter.GetregCity3;
import com.galrevel.property.customer.my.adapter.UserCenter;
import com.galrevel.property.customer.my.analysis.AddressDelete;
import com.galrevel.property.customer.my.analysis.AddressHistoryList;
import com.galrevel.property.customer.my.analysis.AddressInformation;
import com.galrevel.property.customer.my.analysis.Advice;
import com.galrevel.property.customer.my.analysis.CouponList;
import com.galrevel.property.customer.my.analysis.Couponinfo;
import com.galrevel.property.customer.my.analysis.DailySignList;
import com.galrevel.property.customer.my.analysis.Dailysignin;
import com.galrevel.property.customer.my.analysis.GetOrderList;
import com.galrevel.property.customer.my.analysis.Getregionlist;
import com.galrevel.property.customer.my.analysis.Invitation;
import com.galrevel.property.customer.my.analysis.ModifyAddress;
import com.galrevel.property.customer.my.analysis.ModifyUserInfo;
import com.galrevel.property.customer.my.analysis.Modifyuserphone;
import com.galrevel.property.customer.my.analysis.OrderCommentnum;
import com.galrevel.property.customer.my.analysis.Popup;
import com.galrevel.property.customer.my.analysis.Recordsharelog;
import com.galrevel.property.customer.my.analysis.Superarea;
import com.galrevel.property.customer.order.analysis.AdduserAddress;
import com.galrevel.property.customer.order.analysis.AlipayUser;
import com.galrevel.property.customer.order.analysis.CancelOrder;
import com.galrevel.property.customer.order.analysis.Categoryinfo;
import com.galrevel.property.customer.order.analysis.GetOrderInfo;
import com.galrevel.property.customer.order.analysis.GetOrderInfos;
import com.galrevel.property.customer.order.analysis.GetWorkerInfo;
import com.galrevel.property.customer.order.analysis.Getorderstatus;
import com.galrevel.property.customer.order.analysis.IndexPay;
import com.galrevel.property.customer.order.analysis.IndexPay1;
import com.galrevel.property.customer.order.analysis.OrderCancelTags;
import com.galrevel.property.customer.order.analysis.OrderComment;
import com.galrevel.property.customer.order.analysis.OrderDelete;
import com.galrevel.property.customer.order.analysis.OrderDiscountIsYes;
import com.galrevel.property.customer.order.analysis.OrderEvaluate;
import com.galrevel.property.customer.order.analysis.OrderEvaluateInfo;
import com.galrevel.property.customer.order.analysis.PhoneModel;
import com.galrevel.property.customer.order.analysis.Submitorder;
import com.galrevel.property.customer.order.analysis.ThreeListOrder;
import com.galrevel.property.customer.order.analysis.WXPay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit only accepts an interface as a service; create() builds the implementation as a dynamic
 * proxy that reads these annotations.
 */
public interface RetInterface {
    @FormUrlEncoded
    @POST("user/sendcode")
    Call<Sendcode> sendcode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/register")
    Call<Register> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/accountlogin")
    Call<Accountlogin> accountlogin(@FieldMap Map<String, String> map);

    /**
     * Posts to a different path than accountlogin but parses into the same Accountlogin bean, so a
     * change to that bean affects both login routes.
     */
    @FormUrlEncoded
    @POST("user/verifylogin")
    Call<Accountlogin> verifylogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/thirdlogin")
    Call<Thirdlogin> thirdlogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/thirdregister")
    Call<Binding> binding(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/resetpass")
    Call<ModifyPassw> resetpass(@FieldMap Map<String, String> map);

    /********************首页界面*******************************/
    @FormUrlEncoded
    @POST("index/main")
    Call<IndexMain> indexMain(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/search")
    Call<Search> search(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/hotsearchkeyword")
    Call<SearchAnalysis> hotsearchkeyword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/recserver")
    Call<Recserver> recserver(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/advice")
    Call<Advice> advice(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/startuppage")
    Call<StartupPage> startuppage(@FieldMap Map<String, String> map);
    /********************三级列表界面****************************/

    @FormUrlEncoded
    @POST("index/categorylist")
    Call<CategoryList> categoryList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/getbetanum")
    Call<Betanumber> getbetanum(@FieldMap Map<String, String> map);

    /***********************下单界面**********************************/
    @FormUrlEncoded
    @POST("index/categoryinfo")
    Call<Categoryinfo> categoryinfo(@FieldMap Map<String, String> map);

    /**
     * Same path as categoryinfo; the two differ only in the bean the reply is parsed into,
     * Categoryinfo versus ThreeListOrder, so one server response can fill either model.
     */
    @FormUrlEncoded
    @POST("index/categoryinfo")
    Call<ThreeListOrder> categoryinfos(@FieldMap Map<String, String> map);

    /**
     * getregionlist1, getregionlist2 and getregionlist3 all post to index/getregionlist and differ
     * only in the result bean: Getregionlist, GetregCity2 or GetregCity3. The request is built the
     * same way, so only the map's fields change what the server returns.
     */
    @FormUrlEncoded
    @POST("index/getregionlist")
    Call<Getregionlist> getregionlist1(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/getregionlist")
    Call<GetregCity2> getregionlist2(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/getregionlist")
    Call<GetregCity3> getregionlist3(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/getphonecategory")
    Call<PhoneModel> getphonecategory(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/adduseraddress")
    Call<AdduserAddress> adduseraddress(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/submitorder")
    Call<Submitorder> submitorder(@FieldMap Map<String, String> map);

    /**
     * Uses a different path from adduseraddress but shares its AdduserAddress result type, so
     * editing that bean changes how both replies are read.
     */
    @FormUrlEncoded
    @POST("center/modifyuseraddress")
    Call<AdduserAddress> modifyuseraddress(@FieldMap Map<String, String> map);

    /**
     * Name and path differ: getdiscountlist posts to center/getordercouponlist.
     */
    @FormUrlEncoded
    @POST("center/getordercouponlist")
    Call<OrderDiscountIsYes> getdiscountlist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getcommenttags")
    Call<OrderEvaluate> getcommenttags(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getcanceltags")
    Call<OrderCancelTags> getcanceltags(@FieldMap Map<String, String> map);

    /***********************我的界面***********************************/
    @FormUrlEncoded
    @POST("center/getusercenter")
    Call<UserCenter> getUserCenter(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getuseraddresslist")
    Call<AddressHistoryList> getuseraddresslist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/modifyuserinfo")
    Call<ModifyUserInfo> modifyuserinfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/bindinguserphone")
    Call<Modifyuserphone> bindinguserphone(@FieldMap Map<String, String> map);

    /**
     * Shares the Modifyuserphone bean with bindinguserphone even though the paths differ.
     */
    @FormUrlEncoded
    @POST("center/modifyuserphone")
    Call<Modifyuserphone> modifyuserphone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/refreshtoken")
    Call<RefreshToken> refreshtoken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getorderlist")
    Call<GetOrderList> getorderlist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getordercommentnum")
    Call<OrderCommentnum> getordercommentnum(@FieldMap Map<String, String> map);

    /**
     * center/getorderinfo is also declared by getorderinfos with the GetOrderInfos bean; both send
     * the same form request and only the parsing of the reply differs.
     */
    @FormUrlEncoded
    @POST("center/getorderinfo")
    Call<GetOrderInfo> getorderinfo(@FieldMap Map<String, String> map);

    /**
     * Annotation values must be compile-time constants. The adjacent literals fold into one path:
     * "center/getwor" + "" + "" + "" + "kerinfo" gives "center/getworkerinfo".
     */
    @FormUrlEncoded
    @POST("center/getwor" +
            "" +
            "" +
            "" +
            "kerinfo")
    Call<GetWorkerInfo> getworkerinfo(@FieldMap Map<String, String> map);

    /**
     * Four methods post to pay/index: payindex, pay, payindex1 and wxpay. The request is identical
     * in form; the map's fields decide what the server answers, and the method chosen decides
     * whether the reply is read as IndexPay, AlipayUser, IndexPay1 or WXPay. Choosing a bean that
     * does not match the reply leaves it unmatched by the converter, with a result that depends on
     * that converter.
     */
    @FormUrlEncoded
    @POST("pay/index")
    Call<IndexPay> payindex(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("pay/index")
    Call<AlipayUser> pay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("pay/index")
    Call<IndexPay1> payindex1(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("pay/index")
    Call<WXPay> wxpay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/ordercomment")
    Call<OrderEvaluateInfo> orderComment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getcouponinfo")
    Call<Couponinfo> getcouponinfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getordercomment")
    Call<OrderComment> getordercomment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/dailysignin")
    Call<Dailysignin> dailysignin(@FieldMap Map<String, String> map);

    /**
     * Second declaration for center/getorderinfo, parsed as GetOrderInfos instead of GetOrderInfo.
     */
    @FormUrlEncoded
    @POST("center/getorderinfo")
    Call<GetOrderInfos> getorderinfos(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/dailysignlist")
    Call<DailySignList> dailysignlist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getcouponlist")
    Call<CouponList> getcouponlist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getorderstatus")
    Call<Getorderstatus> getOrderstatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/getuseraddressinfo")
    Call<AddressInformation> getuseraddressinfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/readmessage")
    Call<ReadMessage> readMessage(@FieldMap Map<String, String> map);

    /**
     * messagelist, messagelist2 and messagelist3 share center/messagelist and differ only in the
     * bean the reply is parsed into: Messagelist, NewsServiceAnalysis or NewsSetting.
     */
    @FormUrlEncoded
    @POST("center/messagelist")
    Call<Messagelist> messagelist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/messagelist")
    Call<NewsServiceAnalysis> messagelist2(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/messagelist")
    Call<NewsSetting> messagelist3(@FieldMap Map<String, String> map);

    /**
     * Unlike every other method here, this takes Map<String, Object>. Retrofit turns each value
     * into a form string through the converter's string conversion, falling back to toString(), so
     * numbers or other objects can be passed without formatting them first.
     */
    @FormUrlEncoded
    @POST("center/cancelorder")
    Call<CancelOrder> cancelorder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("index/popup")
    Call<Popup> popup(@FieldMap Map<String, String> map);

    /**
     * Method names differ from their paths here and in modifyAddress: addressDelete posts to
     * center/deluseraddress, and modifyAddress posts to center/modifydefaultaddress.
     */
    @FormUrlEncoded
    @POST("center/deluseraddress")
    Call<AddressDelete> addressDelete(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/modifydefaultaddress")
    Call<ModifyAddress> modifyAddress(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/recordsharelog")
    Call<Recordsharelog> recordsharelog(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/noticemessage")
    Call<NoticeMessageNum> noticemessage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center/deleteorder")
    Call<OrderDelete> deleteorder(@FieldMap Map<String, String> map);

    /**
     * The Newslist result bean is imported from the information adapter package, not from an
     * analysis package like most beans in this interface.
     */
    @FormUrlEncoded
    @POST("index/newslist")
    Call<Newslist> newsList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/newsinfo")
    Call<Newsinfo> newsinfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/superarea")
    Call<Superarea> superarea(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("index/invitation")
    Call<Invitation> invitation(@FieldMap Map<String, String> map);
}
