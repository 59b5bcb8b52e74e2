/*
 * An Application subclass that keeps a static self-reference and starts the Mob SDK, JPush and
 * Baidu statistics in onCreate. Its many public static fields act as process-wide state shared
 * between screens. This state includes the signing nonce and timestamp, the order being built, the
 * selected city and address, and list data.
 */
package com.galrevel.property.customer.base;

import android.app.Application;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.galrevel.property.customer.order.analysis.PhoneFaultContent;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

 public class MyRepairApp extends Application  {

    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyRepairApp  instance ;

    public static MyRepairApp getInstance(){
         return instance;
     }
     @Override
     public void onCreate() {
         super.onCreate();
         // The instance is set before the SDK calls, so code they trigger can already reach
         // getInstance.
         instance=this;
         MobSDK.init(this);
         initJPush();//---->初始化极光推送
        initStatService();//初始化百度统计
         judgeNetwork();
     }

     private void initJPush() {
         // Debug mode is enabled before init.
         JPushInterface.setDebugMode(true);
         JPushInterface.init(this);
     }

     private void initStatService() {
         StatService.setDebugOn(true);//--->true/false
         /**
          * 开启自动埋点
          * 第二个参数为true 则开启app内各activity页面停留时间自动统计
          * 第三个参数为false 是线上发布方法
          */
         StatService.autoTrace(this,true,false);
       }

     private void judgeNetwork() {
     }
     /**
      * 文本提示
      * @param str
      */
     public  void Toast(String str){
         android.widget.Toast.makeText(getBaseContext(),str, android.widget.Toast.LENGTH_SHORT).show();
     }

     /**
      * 请求签名用的随机数与时间戳
      */

     public static String number="";
     public static String currentTime="";

     public static final int What_Load = 0X0c9;
     /**
      * 保存RecyclerView的数据长度
      */

     public static int dataSize = 0;

     //用户服务项目的名称
     public static String order_name = "";
     //用户服务的价格
     public static String order_price = "";
     //用户服务的类目ID
     public static String order_id = "";
        //服务派单类目ID
     public static String phone_color_id="";

     public static String WX_order_id="";
     //用户预派单价格的累计与改变
     public static int order_price_add = 0;
     /**
      * 派单来源，默认是"1"
      */
     public static String activity_source = "1";
     /**
      * 派单的地址
      */
     public static String order_content_address = "";
     /**
      * 派单的联系人--->姓名
      */
     public static String order_content_name = "";
     /**
      * 派单的联系方式
      */
     public static String order_content_phone = "";

     /**
      * 用户预约派单的地址ID
      */
     public static String order_address_id = "";
     /**
      * 用户数量的选择
      */
     public static String order_content_number = "1";
     /**
      * 优惠卷的ID
      */
     public static String order_discount_id = "";
     /**
      * 该优惠卷是否可以使用
      */
     public static String order_discount_ischeck="";

     public static String city_level;

     /**
      * city_id默认值为   :1
      */
     public static String city_id="1";

     public static String city_name="";

     public static String city_grade="1";

     //用于地址选择的ID，选择地址后更改这个值
     public static String address_id="";

     public static String locationAddress="";

     /**
      * cancel_tags数据
      */

     public static String[] cancel_tags=null;

     public static List<String> cancel_tag=new ArrayList<>();

     public static List<PhoneFaultContent> phone_fault=new ArrayList<>();

     //资讯排序："time"按时间，"hot"按热度
     public static String information="time";

     public static String opinionLabel="";

     public static String order_discount_type="";
    /**
     * 是否显示版本图片
     */
     public static  boolean SHOWVERSIONIMAGE = false;

     public static String versionName;//软件版本名

 }
