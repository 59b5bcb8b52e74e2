/*
 * Shows repair categories as a first-level list on the left and a SortDetailFragment with their
 * sub-categories on the right. onCreate reads an optional "repair" category id and registers for
 * EventBus. It then fetches the category list with a signed request. On success the reply is
 * written to a private file as JSON, read back and parsed into a SortBean. That SortBean feeds
 * both the left adapter and the fragment. setChecked keeps the two sides in step, whether the user
 * taps the left list or the fragment reports a position through check.
 */
package com.galrevel.property.customer.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.home.adapter.CheckListener;
import com.galrevel.property.customer.home.adapter.ItemHeaderDecoration;
import com.galrevel.property.customer.home.adapter.RvListener;
import com.galrevel.property.customer.home.adapter.SortAdapter;
import com.galrevel.property.customer.home.adapter.SortDetailFragment;
import com.galrevel.property.customer.home.analysis.CategoryList;
import com.galrevel.property.customer.home.analysis.SortBean;
import com.galrevel.property.customer.home.event.CityEvent;
import com.galrevel.property.customer.tool.HttpUtil;
import com.galrevel.property.customer.tool.MD5;
import com.galrevel.property.customer.tool.RecycleViewDivider;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepairClassify extends BaseActivity implements View.OnClickListener, CheckListener {

    private RecyclerView mClassify_left;
    private LinearLayoutManager mLinearLayoutManager;
    private SortAdapter mSortAdapter;
    private int index = 0;

    private SortBean mSortBean;
    private SortDetailFragment mSortDetailFragment;
    private Context mContext;
    /**
     * Left position chosen by the last tap or by a CityEvent; setChecked uses it as the header
     * tag.
     */
    private int targetPosition;
    /**
     * Set when the left side starts a selection, so the next callback from the fragment does not
     * re-check the left list.
     */
    private boolean isMoved;

    private List<CategoryList.DataBean> data;

    /**
     * Index in the fetched list of the category whose id equals the "repair" extra; stays 0 when
     * there is no extra or no match, and the last match wins if several share the id.
     */
    private int mainId;

    private String repair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_classify);
        Intent intent = getIntent();
        if (intent != null) {
            repair = intent.getStringExtra("repair");
        }
        // EventBus throws when an object registers twice, hence the check; onDestroy uses the same
        // guard because onMoonEvent may already have unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        setTitle();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityEvent messageEvent) {
        if (mSortDetailFragment != null) {
            isMoved = true;
            targetPosition = mainId;
            setChecked(mainId, true);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initView() {
        LinearLayout mReturn = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mName = (TextView) findViewById(R.id.tv_titel_name);
        mClassify_left = (RecyclerView) findViewById(R.id.rv_repair_classify_lefr_name);
        mName.setText("全部分类");
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mClassify_left.setLayoutManager(mLinearLayoutManager);
        // Draws a 4-unit divider in line_1 between left rows.
        mClassify_left.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 4, getResources().getColor(R.color.line_1)));
        mReturn.setOnClickListener(this);
    }

    private void initData() {
       postCategoryList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_return:
                finishActivity();
                break;
        }
    }

    /**
     * Turns the fetched categories into left-hand names and finds mainId, then builds the
     * right-hand fragment from the parsed file.
     */
    private void setLeftName(List<CategoryList.DataBean> dataList) {
        // Parses the file saved by saveCategoryFile, so that method must have run first.
        String categoryJson = readCategoryFile("sort.json");
        Gson gson = new Gson();
        mSortBean = gson.fromJson(categoryJson, SortBean.class);
        final List<String> lists = new ArrayList<>();
        // Row i of the left list is category i of dataList, so positions here match indices into
        // getCategoryOneArray.
        if (repair != null) {
            for (int i = 0; i < dataList.size(); i++) {
                lists.add(dataList.get(i).getName());
                if (repair.equals(dataList.get(i).getCategory_id())) {
                    mainId = i;
                }
            }
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                lists.add(dataList.get(i).getName());
            }
            mainId = 0;
        }
        // A left tap selects that row on both sides, but only after createFragment has run.
        mSortAdapter = new SortAdapter(mContext, lists, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                if (mSortDetailFragment != null) {
                    isMoved = true;
                    targetPosition = position;
                    setChecked(position, true);
                }
            }
        });
        mClassify_left.setAdapter(mSortAdapter);
        // Must come after mSortBean is parsed, because the fragment's arguments are taken from it.
        createFragment();
    }

    private void createFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mSortDetailFragment = new SortDetailFragment();
        Bundle bundle = new Bundle();
        // The right side receives the whole first-level array, whose groups setChecked counts when
        // it converts a left position into a right position.
        bundle.putParcelableArrayList("right", mSortBean.getCategoryOneArray());
        mSortDetailFragment.setArguments(bundle);
        mSortDetailFragment.setListener(this);
        fragmentTransaction.add(R.id.fl_repair_classify_right_content, mSortDetailFragment);
        fragmentTransaction.commit();
    }

    /**
     * With isLeft true the left position is converted to a right-side index; with isLeft false
     * position is used as it is on both sides, and the left list is re-checked unless a left tap
     * just moved the right side.
     */
    private void setChecked(int position, boolean isLeft) {
        Log.d("p-------->", String.valueOf(position));
        if (isLeft) {
            mSortAdapter.setCheckedPosition(position);

            // Adds the sub-category counts of all earlier groups plus one per earlier group: for
            // position 2 after groups of 3 and 5 entries, count is 3 + 5 + 2 = 10.
            int count = 0;
            for (int i = 0; i < position; i++) {
                count += mSortBean.getCategoryOneArray().get(i).getCategoryTwoArray().size();
            }
            count += position;
            mSortDetailFragment.setData(count);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {
            if (isMoved) {
                isMoved = false;
            } else {
                mSortAdapter.setCheckedPosition(position);
            }
            ItemHeaderDecoration.setCurrentTag(String.valueOf(position));
        }


        // Runs for both directions so the checked left row scrolls toward the middle.
        moveToCenter(position);


    }

    /**
     * Works only for rows now on screen; getChildAt takes an index relative to the first visible
     * row, and an off-screen row gives null and no scroll.
     */
    private void moveToCenter(int position) {
        View childAt = mClassify_left.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        if (childAt != null) {
            // Scrolls so the row's top reaches the middle: top 600 in an 800-pixel-high list
            // scrolls down by 200.
            int y = (childAt.getTop() - mClassify_left.getHeight() / 2);
            mClassify_left.smoothScrollBy(0, y);
        }

    }

    /**
     * Returns the whole file as text in the default charset, or "" if opening or any read fails,
     * since result is only set after the loop ends.
     */
    private String readCategoryFile(String path) {
        String result = "";
        try {
            //获取输入流
            FileInputStream inStream = RepairClassify.this.openFileInput("category");
            //新建一个 ByteArrayOutputStream 流对象
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int leng;
            // Only the bytes actually read are copied, so a last chunk shorter than 1024 adds no
            // stray bytes.
            while ((leng = inStream.read(buffer)) != -1) {
                //将 inStream 的内容放入 outputStream 中去
                outputStream.write(buffer, 0, leng);
            }
            inStream.close();
            //转换类型后输出
            byte[] content_byte = outputStream.toByteArray();
            result = new String(content_byte);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("fuck", e.getMessage());
        }
        return result;
    }


    /**
     * Signs nonce, appid and timestamp in sortMap order with MD5 and sends them with "sign"; only
     * a "200" reply updates the screen.
     */
    private void postCategoryList() {
        randomNum();
        currentTime();
        HashMap<String, String> jsonMap;
        Map<String, String> jsonMapone = new HashMap<>();
        jsonMapone.put("nonce", MyRepairApp.number);
        jsonMapone.put("appid", "YOUR_APP_ID");
        jsonMapone.put("timestamp", MyRepairApp.currentTime);
        List<Map.Entry<String, String>> list = sortMap(jsonMapone);
        Map<String, String> currentMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> m : list) {
            Log.e("jsonMap", m.toString());
            currentMap.put(m.getKey(), m.getValue());
        }
        String json = JSON.toJSONString(currentMap);
        String sign = MD5.getMD5(json);
        jsonMap = new HashMap<>();
        jsonMap.put("nonce", MyRepairApp.number);
        jsonMap.put("appid", "YOUR_APP_ID");
        jsonMap.put("timestamp", MyRepairApp.currentTime);
        jsonMap.put("sign", sign);
        HttpUtil.getInterface().categoryList(jsonMap).enqueue(new Callback<CategoryList>() {
            @Override
            public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                try {
                    CategoryList cList = response.body();
                    String code = cList.getCode();
                    String message = cList.getMessage();
                    Log.e("left_data", cList.getData().toString());
                    if (code.equals("200")) {
                        data = cList.getData();

                        // The file has to be written before setLeftName, because setLeftName
                        // builds mSortBean by reading it back.
                        saveCategoryFile(data);

                        setLeftName(data);
                        Log.e("ecxption_categoryList", data.toString());
                    } else {
                        Toast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast("获取维修分类失败！");
                    Log.e("ecxption_categoryList", e.toString());
                }

            }

            // Builds categoryOneArray, where each group keeps name, imgsrc and cacode and lists
            // its children with the same keys under categoryTwoArray. These keys are what Gson has
            // to map onto SortBean.
            private void saveCategoryFile(List<CategoryList.DataBean> data) {
                ArrayList<Object> listone = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    JSONArray listTwo = new JSONArray();
                    for (int y = 0; y < data.get(i).getChild().size(); y++) {
                        JSONObject twoJson = new JSONObject();
                        twoJson.put("name", data.get(i).getChild().get(y).getName());
                        twoJson.put("imgsrc", data.get(i).getChild().get(y).getMiddle_img());
                        twoJson.put("cacode", data.get(i).getChild().get(y).getCategory_id());
                        listTwo.add(twoJson);
                    }
                    JSONObject oneJson = new JSONObject();
                    oneJson.put("name", data.get(i).getName());
                    oneJson.put("imgsrc", data.get(i).getMiddle_img());
                    oneJson.put("cacode", data.get(i).getCategory_id());
                    oneJson.put("categoryTwoArray", listTwo);
                    listone.add(oneJson);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("categoryOneArray", listone);
                // Saved as is: the JSON escapes (quotes, backslashes) keep it parseable.
                String jsonString = jsonObject.toJSONString();
                saveStringToData("category", jsonString);
            }


            @Override
            public void onFailure(Call<CategoryList> call, Throwable t) {
                Toast("分类列表请求数据异常");
            }
        });

    }
    /**
     * MODE_PRIVATE replaces any earlier file with the same name, so each successful fetch
     * overwrites the previous categories.
     */
    private void saveStringToData(String fileName, String categoryBean) {

        BufferedWriter writer = null;
        try {
            FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(String.valueOf(categoryBean));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the writer flushes it and closes the underlying stream; when openFileOutput
            // fails the writer is still null and nothing is closed.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by SortDetailFragment; its second argument is passed on as the isLeft flag of
     * setChecked.
     */
    @Override
    public void check(int position, boolean isScroll) {
        setChecked(position, isScroll);
    }
}
