/*
 * Shows one repair category's price list and lets the user pick a sub-item before ordering. On
 * launch it reads the name, category id and image URL from the intent and requests the category
 * details, signing the request over sorted parameters. Depending on a flag in the reply, the items
 * fill either a horizontal selectable row or a vertical price list, and the banner and detail
 * images are filled in. Tapping a row in the horizontal list stores the chosen item in
 * MyRepairApp's static fields and loads a second-level list into a third RecyclerView. The confirm
 * button checks the stored token and selection, verifies the user against the server, then opens
 * OrderConfirm. Extra pop-ups offer an online-chat or phone option and a service-content sheet.
 */
package com.galrevel.property.customer.order.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.login.activity.LoginActivity;
import com.galrevel.property.customer.my.adapter.UserCenter;
import com.galrevel.property.customer.order.adapter.OrderImagesAdapter;
import com.galrevel.property.customer.order.adapter.OrderSelectorList;
import com.galrevel.property.customer.order.adapter.OrderSelectorList2;
import com.galrevel.property.customer.order.analysis.Categoryinfo;
import com.galrevel.property.customer.order.analysis.ThreeListOrder;
import com.galrevel.property.customer.tool.ActivityClose;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.RecycleViewDivider;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.example.zhouwei.library.CustomPopWindow;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderSelector extends BaseActivity implements View.OnClickListener {

    private TextView mTitle_name;

    private LinearLayout mTitle_return;
    private LinearLayout mOrder_service_content;
    private RecyclerView mOrder_selector_one;
    private RecyclerView mOrder_selector_1;
    private RecyclerView mOrder_selector_view;
    private RecyclerView mThree_view;
    private TextView mOrder_list_more;
    private TextView mOrder_confirm;
    private ImageView mOrder_service;
    private OrderSelectorList orderList;
    /**
     * Category id sent as cateid: it starts as the intent's "order_id" extra and is replaced by
     * the cid of the row tapped in the horizontal list.
     */
    private String name_id;

    private OrderSelectorListOne orderSelectorListOne;
    private OrderSelectorList2 orderList2;
    /**
     * Marker string that decides which list the "more" button expands: while it holds its initial
     * value the vertical price list is used, and after any horizontal row is tapped the
     * second-level list is used instead.
     */
    private String isThree = "默认三级";
    private RecyclerView mOrder_images;
    private OrderImagesAdapter imagesAdapter;
    private ImageView mImage_1;
    private ImageView mImage_2;
    private ImageView mImage_3;
    private ImageView mImage_4;
    private ImageView mImage_5;
    private View mView_3;
    private View mView_4;
    private View mView_5;
    /**
     * Assigned only when the service pop-up is built; the pop-up's click listener reads it to
     * dismiss itself.
     */
    private CustomPopWindow customPopWindow;
    /**
     * Image URL taken from the intent and forwarded unchanged to OrderConfirm.
     */
    private String image_url;
    /**
     * Last second-level reply, stored before its code is checked; the "more" button and
     * setCategoryListNumber1 read its list again later.
     */
    private ThreeListOrder threeListOrder;
    private String name;
    /**
     * Category reply data; its category list is the same list object handed to the adapters, so
     * row selection flags set there live in these beans.
     */
    private Categoryinfo.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_selector);
        //将activity加入ActivityClose
        ActivityClose.getInstance().addActivity(OrderSelector.this);
        // initView must run before initData, because initData sets the title and attaches adapters
        // to views that initView looks up.
        setTitle();
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mOrder_service_content = (LinearLayout) findViewById(R.id.ll_order_service_content_layout);
        mOrder_selector_view = (RecyclerView) findViewById(R.id.rv_order_selector_view);
        mOrder_selector_one = (RecyclerView) findViewById(R.id.rv_order_selector_view_one);
        mThree_view = (RecyclerView) findViewById(R.id.rv_order_selector_view_1);
        mOrder_list_more = (TextView) findViewById(R.id.tv_order_service_list_more);
        mOrder_confirm = (TextView) findViewById(R.id.tv_order_and_service_confirm);
        mOrder_service = (ImageView) findViewById(R.id.iv_order_and_service_service);
        mOrder_images = (RecyclerView) findViewById(R.id.rv_order_selector_images);
        mImage_1 = (ImageView) findViewById(R.id.iv_order_selector_image_1);


        //点击事件监听
        mTitle_return.setOnClickListener(this);
        mOrder_service_content.setOnClickListener(this);
        mOrder_list_more.setOnClickListener(this);
        mOrder_confirm.setOnClickListener(this);
        mOrder_service.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取传值
        Intent intent = getIntent();
        // Without an intent, name, name_id and image_url stay null, so the first request is sent
        // with a null cateid.
        if (intent != null) {
            name = intent.getStringExtra("name");
            name_id = intent.getStringExtra("order_id");
            image_url = intent.getStringExtra("image_url");
        }
        //本页还未选择维修项目
        MyRepairApp.order_price = "";
        //请求服务器数据
        postOrderCategoryinfo();
        //判断是否拿到名字值
        if (name != null) {
            // This title comes from the intent and is shown at once; setImageView replaces it with
            // the server's category name when the reply arrives.
            mTitle_name.setText(name);
        }
        //初始化布局管理器
        mOrder_images.setHasFixedSize(true);
        // The category request fired above is asynchronous, and Retrofit on Android delivers its
        // callback on the main thread after this method returns, so the adapters created below
        // already exist when the callback calls setData.
        mOrder_images.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager imagesManager = new LinearLayoutManager(OrderSelector.this);
        imagesAdapter = new OrderImagesAdapter(OrderSelector.this);
        mOrder_images.setLayoutManager(imagesManager);
        mOrder_images.setAdapter(imagesAdapter);


        //初始化布局管理器
        RecyclerView.LayoutManager layoutManagerOne = new GridLayoutManager(OrderSelector.this, 1, GridLayoutManager.HORIZONTAL, false);
        orderSelectorListOne = new OrderSelectorListOne(this);
        mOrder_selector_one.setLayoutManager(layoutManagerOne);
        mOrder_selector_one.setAdapter(orderSelectorListOne);
        //初始化布局管理器
        mOrder_selector_view.setHasFixedSize(true);
        // With nested scrolling off, this list hands scroll gestures to a scrolling parent instead
        // of scrolling on its own, unlike the image list above.
        mOrder_selector_view.setNestedScrollingEnabled(false);
        mOrder_selector_view.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.line_3)));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(OrderSelector.this);
        orderList = new OrderSelectorList(this);
        mOrder_selector_view.setLayoutManager(layoutManager);
        mOrder_selector_view.setAdapter(orderList);
        //初始化布局管理器(三级菜单列表)
        mThree_view.setHasFixedSize(true);
        mThree_view.setNestedScrollingEnabled(false);
        mThree_view.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.line_3)));
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(OrderSelector.this);
        orderList2 = new OrderSelectorList2(this);
        mThree_view.setLayoutManager(layoutManager2);
        mThree_view.setAdapter(orderList2);


    }

    /**
     * 点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_return:
                //finish()销毁Activity
                finishActivity();
                break;
            //点击价格列表更多数据
            case R.id.tv_order_service_list_more:
                // The "more" button reloads the same list with MyRepairApp.dataSize reset from 4
                // to 0 and then hides itself; which adapter it refreshes depends on whether a
                // horizontal row has been tapped yet.
                if (isThree.equals("默认三级")) {
                    MyRepairApp.dataSize = 0;
                    orderList.setData(data.getCategoryList());
                    mOrder_list_more.setVisibility(View.GONE);
                } else {
                    MyRepairApp.dataSize = 0;
                    mOrder_list_more.setVisibility(View.GONE);
                    orderList2.setData(threeListOrder.getData().getCategoryList());
                }
                break;
            case R.id.tv_order_and_service_confirm:
                //点击"确定"进入确认订单界面
                if (SharePreUtils.getValue(this, "token", "0").equals("0")) {
                    Intent iLogin = new Intent(OrderSelector.this, LoginActivity.class);
                    startActivity(iLogin);
                } else {
                    // order_price is cleared to an empty string in initData and set only by a
                    // horizontal row tap, so without a tap on this page the user gets a prompt
                    // instead of a request.
                    if (MyRepairApp.order_price.equals("")) {
                        Toast("请选择维修项目");
                    } else {
                        postUserContent();
                    }
                }
                break;
            case R.id.iv_order_and_service_service:
                showDialogService();
                break;
            case R.id.ll_order_service_content_layout:
                showServiceContentDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出dialog(在线客服和电话客服)
     */
    private void showDialogService() {
        // handleLogic wires the buttons before the pop-up exists; that works because the listener
        // only reads customPopWindow when clicked, by which time it has been assigned below.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_selector_service, null);
        handleLogic(contentView);
        // The offsets place the pop-up left of and above the service icon: the negative y of its
        // height plus 320 px lifts it clear of the anchor.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAsDropDown(mOrder_service, -20, -(mOrder_service.getHeight() + 320));
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the pop-up first, so it is gone whether chat or the phone
                // dialog opens next.
                if (customPopWindow != null) {
                    customPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.tv_service_1:
                        //在线客服
                        HashMap<String, String> clientInfo = new HashMap<>();
                        // The chat client is given the stored user name, or a fixed fallback
                        // string when none is saved.
                        clientInfo.put("name", SharePreUtils.getValue(OrderSelector.this, "user_name", "获取失败"));
                        Intent intent = new MQIntentBuilder(OrderSelector.this).setClientInfo(clientInfo).build();
                        startActivity(intent);//启动客户端
                        break;
                    case R.id.tv_service_2:
                        //电话客服
                        dialogPhone();
                        break;
                    default:
                        break;
                }
            }
        };
        contentView.findViewById(R.id.tv_service_1).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_service_2).setOnClickListener(listener);
    }

    /**
     * 拨打电话号码的dialog
     */
    private void dialogPhone() {
        //自定义dialog布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_urgent_order_phone, null);
        //初始化dialog布局控件
        TextView mConfirm = (TextView) view.findViewById(R.id.tv_dialog_phone_confirm);
        TextView mCancel = (TextView) view.findViewById(R.id.tv_dialog_phone_cancel);
        //创建dailog并设置样式主题
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //获取窗口对象及参数对象
        Window dialogWindow = dialog.getWindow();
        // The width field is set to 8/10 of the display width, multiplied first so integer
        // division keeps precision: 1080 px gives 1080 * 8 / 10 = 864.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置dialog宽度
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        //显示dialog
        dialog.show();
        //设置点击事件监听
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭提示对话框
                dialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭提示对话框
                dialog.dismiss();
                //拨号：激活系统的拨号组件
                Intent intent_three = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-0000-000")); // 传入服务 parse 解析
                startActivity(intent_three); // 激活 Activity 组件
            }
        });
    }

    /**
     * 服务内容dialog
     */
    private void showServiceContentDialog() {
        //自定义dialog布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service_content, null);
        //初始化dialog布局控件
        TextView mDialog_close = (TextView) view.findViewById(R.id.tv_dialog_service_content_close);
        //创建dailog并设置样式主题
        final Dialog dialog = new Dialog(this, R.style.Dialog_FS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //获取窗口对象及参数对象
        Window dialogWindow = dialog.getWindow();
        // The sheet sits at the bottom of the screen and enters with the dialog_endShow animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_endShow);
        //设置对象宽高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // y of -30 shifts the bottom-anchored window 30 px relative to its gravity position; width
        // is the full display width.
        lp.x = 0;//设置X坐标
        lp.y = -30;//设置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels * 10 / 10;//设置宽度
        // Measuring with UNSPECIFIED specs gives the content's natural height, which becomes the
        // window height so the sheet fits its content.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = view.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        //显示dialog
        dialog.show();
        //设置点击事件监听
        mDialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 价目表适配器
     */
    public class OrderSelectorListOne extends RecyclerView.Adapter<OrderSelectorListOne.ViewHolder> {
        private Context mContext;
        private List<Categoryinfo.DataBean.CategoryListBean> adapter;

        /**
         * The activity is kept as the context used to inflate item views.
         */
        OrderSelectorListOne(OrderSelector orderRepair) {
            mContext = orderRepair;
        }

        /**
         * 重写onCreateViewHolder方法，返回一个自定义的ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_repair_appliance, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 重写onBindViewHolder方法，对控件进行数据填充
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Rows are read by index from the list passed to setData, so the list must have been
            // set before the RecyclerView binds.
            holder.mOrder_repair.setText(adapter.get(position).getName());
            // The check flag stays set until another row is tapped, so the selected row keeps its
            // highlight on every bind.
            if (adapter.get(position).isCheck()) {
                holder.mOrder_repair.setTextColor(Color.parseColor("#429AFA"));
                holder.mOrder_repair.setBackgroundResource(R.drawable.textview_background_7_1);
            } else {
                holder.mOrder_repair.setTextColor(Color.parseColor("#212121"));
                holder.mOrder_repair.setBackgroundResource(R.drawable.textview_background_7);
            }

            holder.mOrder_repair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged only schedules a rebind on a later layout pass, so
                    // calling it before the flags change still shows the new highlight.
                    notifyDataSetChanged();
                    // Every flag is cleared before one is set, so at most one row is highlighted
                    // at a time.
                    for (int i = 0; i < adapter.size(); i++) adapter.get(i).setCheck(false);
                    adapter.get(position).setCheck(true);
                    // The cid is read from data's category list; it matches this adapter's row
                    // because that same list was handed to setData.
                    name_id = data.getCategoryList().get(position).getCid();
                    // From now on the "more" button works on the second-level list instead of the
                    // vertical price list.
                    isThree = "获取四级";
                    //记录当前选中项的值
                    MyRepairApp.order_name = adapter.get(position).getName();
                    // Setting a non-empty price here is what lets the confirm button proceed;
                    // order_id becomes the name_id passed to OrderConfirm.
                    MyRepairApp.order_price = adapter.get(position).getPrice();
                    MyRepairApp.order_id = adapter.get(position).getCid();
                    //点击事件重新请求三级列表数据
                    postOrderCategoryinfos(name_id);

                }
            });
        }

        /**
         * 重写getItemCount方法，返回RecyclerView的Item个数
         */
        @Override
        public int getItemCount() {
            // Before setData is called the list is null, and the count of 0 keeps the RecyclerView
            // from binding any row.
            return adapter == null ? 0 : adapter.size();
        }

        /**
         * The list reference is stored, not copied, so selection flags written by the click
         * handler change the caller's beans too.
         */
        public void setData(List<Categoryinfo.DataBean.CategoryListBean> adapter) {
            this.adapter = adapter;
            notifyDataSetChanged();
        }

        /**
         * 自定义的ViewHolder，持有每个Item的的所有界面元素
         */

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mOrder_repair;

            public ViewHolder(View itemView) {
                super(itemView);
                // Each item has one TextView, used for both the label and the selected or
                // unselected background.
                mOrder_repair = (TextView) itemView.findViewById(R.id.tv_order_repair_appliance);
            }
        }
    }


    /**
     * 请求用户信息
     */
    private void postUserContent() {
        //获取随机数
        randomNum();
        //获取时间戳
        currentTime();

        //创建json对象
        JSONObject jsonObject = new JSONObject();

        //待排序的map集合
        Map<String, String> jsonMap = new HashMap<String, String>();

        // randomNum() and currentTime() run before MyRepairApp.number and currentTime are read
        // here. These four parameters are ordered by sortMap, serialized to JSON, hashed with MD5
        // into sign, and then sent again with sign in a separate map.
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("token", SharePreUtils.getValue(OrderSelector.this, "token", "0"));


        //调用排序方法
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        //创建有序的string，string的map值
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        // A LinkedHashMap keeps the order sortMap returned, so fastjson writes the keys in that
        // order and the signed JSON is reproducible.
        for (Map.Entry<String, String> m : list
                ) {
            //将排序好的集合添加到已存在的map集合里面
            currentMap.put(m.getKey(), m.getValue());
        }

        //将map集合转换为json格式
        String json = JSON.toJSONString(currentMap);

        //将排好序的json用MD5加密写入sign参数中
        String sign = MD5.getMD5(json);

        //原始网络请求map集合
        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("token", SharePreUtils.getValue(OrderSelector.this, "token", "0"));
        map.put("sign", sign);


        // The user-centre call here only checks whether the session is valid; its data is not used
        // beyond the code and message.
        Call<UserCenter> call = HttpUtil.getInterface().getUserCenter(map);
        call.enqueue(new Callback<UserCenter>() {
            @Override
            public void onResponse(Call<UserCenter> call, Response<UserCenter> response) {
                // A null body or code throws inside the try, and the catch turns it into an error
                // toast instead of a crash.
                try {
                    UserCenter userCenter = response.body();
                    String code = userCenter.getCode();
                    String message = userCenter.getMessage();
                    // On success OrderConfirm gets the title from the intent, the image URL, and
                    // the id of the row the user picked.
                    if (code.equals("200")) {
                        //进入确认订单界面
                        Intent intent_confirm = new Intent(OrderSelector.this, OrderConfirm.class);
                        intent_confirm.putExtra("repair_name", name);
                        intent_confirm.putExtra("image_url", image_url);
                        intent_confirm.putExtra("name_id", MyRepairApp.order_id);
                        baseStartActivity(intent_confirm);

                    } else if (code.equals("M201") | code.equals("M202") | code.equals("M203")) {
                        //个人未登录界面
                        Intent intentLogin = new Intent(OrderSelector.this, LoginActivity.class);
                        // The codes M201, M202 and M203 all lead to the login screen, and any
                        // other code shows the server's message.
                        baseStartActivity(intentLogin);
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取个人信息错误！");
                }

            }

            @Override
            public void onFailure(Call<UserCenter> call, Throwable t) {
                // Network or conversion failures end up here, and only a toast is shown.
                Toast("请求个人信息异常！");
            }
        });
    }


    /**
     * 价目表(二级列表)
     */
    private void postOrderCategoryinfo() {
        //获取随机数
        randomNum();
        //获取时间戳
        currentTime();

        //待排序的map集合
        Map<String, String> jsonMap = new HashMap<String, String>();

        // Same signing scheme as postUserContent, but with cateid in place of token.
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("cateid", name_id);


        //调用排序方法
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        //创建有序的string，string的map值
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list
                ) {
            //将排序好的集合添加到已存在的map集合里面
            currentMap.put(m.getKey(), m.getValue());
        }

        //将map集合转换为json格式
        String json = JSON.toJSONString(currentMap);

        //将排好序的json用MD5加密写入sign参数中
        String sign = MD5.getMD5(json);

        //原始网络请求map集合
        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("cateid", name_id);
        map.put("sign", sign);


        Call<Categoryinfo> call = HttpUtil.getInterface().categoryinfo(map);
        call.enqueue(new Callback<Categoryinfo>() {
            @Override
            public void onResponse(Call<Categoryinfo> call, Response<Categoryinfo> response) {
                try {
                    Categoryinfo categoryinfo = response.body();
                    String code = categoryinfo.getCode();
                    String message = categoryinfo.getMessage();
                    if (code.equals("200")) {

                        // data is stored before the lists are filled because the "more" button and
                        // the row click handler read it later.
                        data = categoryinfo.getData();
                        Log.e("Categoryinfo", data.toString());
                        // is_click equal to 1 fills the horizontal selectable row; any other value
                        // fills the vertical price list, whose rows this class does not make
                        // selectable.
                        if (data.getCategoryInfo().getIs_click() == 1) {
                            orderSelectorListOne.setData(data.getCategoryList());
                        } else {
                            setCategoryListNumber(data.getCategoryList(), data);
                        }
                        // setImageView runs inside the try, so a missing banner, detail or name
                        // field shows the same failure toast as a bad reply.
                        setImageView(data.getCategoryInfo());


                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取维修内容失败！");
                }

            }

            @Override
            public void onFailure(Call<Categoryinfo> call, Throwable t) {
                Toast("请求维修内容异常！");
            }
        });
    }


    /**
     * 设置图片
     *
     * @param categoryInfo
     */
    private void setImageView(Categoryinfo.DataBean.CategoryInfoBean categoryInfo) {

        // getDetail() is dereferenced here even when there is no banner, so a null detail list
        // throws before the title is set.
        Log.e("categoryInfo", String.valueOf(categoryInfo.getDetail().size()));
        //设置标题名称
        mTitle_name.setText(categoryInfo.getName());
        // The first banner URL goes to the header image; detail images are given to the image list
        // only in this branch.
        if (categoryInfo.getBanner().size() != 0) {
            Glide.with(this).load(categoryInfo.getBanner().get(0).toString())
                    .into(mImage_1);
            imagesAdapter.setData(categoryInfo.getDetail());
        } else {
            // With no banners, a bundled placeholder is shown and the detail list keeps whatever
            // it held before.
            mImage_1.setImageDrawable(getResources().getDrawable(R.mipmap.image_banner_1));
        }

    }


    /**
     * 设置下方三级列表数据
     *
     * @param categoryList
     * @param data
     */
    private void setCategoryListNumber(List<Categoryinfo.DataBean.CategoryListBean> categoryList,
                                       Categoryinfo.DataBean data) {
        // More than 4 rows shows the "more" button and sets MyRepairApp.dataSize to 4: 6 rows
        // gives a visible button and dataSize 4, while 3 rows gives dataSize 0 and a hidden
        // button. The full list is passed to the adapter either way.
        if (categoryList.size() > 4) {
            mOrder_list_more.setVisibility(View.VISIBLE);
            MyRepairApp.dataSize = 4;
            orderList.setData(data.getCategoryList());
        } else {
            MyRepairApp.dataSize = 0;
            orderList.setData(data.getCategoryList());
            mOrder_list_more.setVisibility(View.GONE);
        }
    }


    /**
     * 价目表(三级列表)
     */
    private void postOrderCategoryinfos(String list_id) {
        //获取随机数
        randomNum();
        //获取时间戳
        currentTime();

        //待排序的map集合
        Map<String, String> jsonMap = new HashMap<String, String>();

        // list_id is used in the signed JSON while name_id is sent as cateid; the only caller here
        // sets name_id to the same cid just before the call, so both carry the same value.
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "WLXX");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("cateid", list_id);

        //调用排序方法
        List<Map.Entry<String, String>> list = sortMap(jsonMap);

        //创建有序的string，string的map值
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list
                ) {
            //将排序好的集合添加到已存在的map集合里面
            currentMap.put(m.getKey(), m.getValue());
        }

        //将map集合转换为json格式
        String json = JSON.toJSONString(currentMap);

        //将排好序的json用MD5加密写入sign参数中
        String sign = MD5.getMD5(json);

        //原始网络请求map集合
        Map<String, String> map = new HashMap<String, String>();
        map.put("nonce", MyRepairApp.number);
        map.put("appid", "WLXX");
        map.put("timestamp", MyRepairApp.currentTime);
        map.put("cateid", name_id);
        map.put("sign", sign);


        Call<ThreeListOrder> call = HttpUtil.getInterface().categoryinfos(map);
        call.enqueue(new Callback<ThreeListOrder>() {
            @Override
            public void onResponse(Call<ThreeListOrder> call, Response<ThreeListOrder> response) {
                try {
                    // The field is replaced before the code is checked, so an error reply still
                    // overwrites the previous second-level data.
                    threeListOrder = response.body();
                    String code = threeListOrder.getCode();
                    String message = threeListOrder.getMessage();
                    if (code.equals("200")) {
                        // Shares the 4-row threshold of setCategoryListNumber, but fills the
                        // second-level adapter instead.
                        setCategoryListNumber1(threeListOrder.getData().getCategoryList(), threeListOrder.getData());
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取维修内容失败！");
                }

            }

            @Override
            public void onFailure(Call<ThreeListOrder> call, Throwable t) {
                Toast("请求维修内容异常！");
            }
        });
    }

    /**
     * 设置下方三级列表数据
     *
     * @param categoryList
     * @param data
     */
    private void setCategoryListNumber1(List<ThreeListOrder.DataBean.CategoryListBean> categoryList,
                                        ThreeListOrder.DataBean data) {
        // Same rule as setCategoryListNumber: 5 or more rows show "more" with dataSize 4, and
        // fewer give dataSize 0 with the button hidden.
        if (categoryList.size() > 4) {
            mOrder_list_more.setVisibility(View.VISIBLE);
            MyRepairApp.dataSize = 4;
            orderList2.setData(data.getCategoryList());
        } else {
            MyRepairApp.dataSize = 0;
            mOrder_list_more.setVisibility(View.GONE);
            // threeListOrder.getData() is the same object passed in as data here, so this branch
            // sets the same list as the one above.
            orderList2.setData(threeListOrder.getData().getCategoryList());
        }
    }

}
