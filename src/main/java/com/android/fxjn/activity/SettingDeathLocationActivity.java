/*
 * Lets the user pick a province and city on a wheel picker built from the bundled city.json asset,
 * then passes that choice on with the other details it received. onCreate copies the incoming
 * extras into fields, some of them inherited from BaseActivity, and then calls initView, initData
 * and initEvent in that order: initData needs wheelContainer and initEvent needs the two image
 * views. The picker's listener writes selectedProvince and selectedCity, and the next button reads
 * them when it builds the outgoing Intent. The "from" extra picks the route: "1" or "2" go to
 * SettingDeathInfoActivity with the full set of extras, and anything else, including no value,
 * goes to UploadDeathPhotoActivity.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.fxjn.R;
import com.dorvatia.library.datepick.entity.City;
import com.dorvatia.library.datepick.entity.County;
import com.dorvatia.library.datepick.entity.Province;
import com.dorvatia.library.datepick.pick.AddressPicker;
import com.dorvatia.library.datepick.util.ConvertUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;

public class SettingDeathLocationActivity extends BaseActivity {

    private ImageView backView;
    private ImageView nextView;
    private ViewGroup wheelContainer;
    /**
     * Current picker selection. It is seeded in initData, updated by the pick listener and read
     * only by the next button.
     */
    private String selectedProvince;
    private String selectedCity;
    /**
     * Province and city received as extras. They are used as the starting selection only when from
     * is "1" or "2".
     */
    private String initialProvince;
    private String initialCity;
    /**
     * Route key from the launching screen. It is compared as a string, so "1" and "2" select the
     * edit path and any other value takes the default path.
     */
    private String from;
    /**
     * Icon path received under the "deathIcon" key. It is forwarded unchanged under
     * "fuDeathIconPath", separately from the inherited filePath.
     */
    private String deathIconPath;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingDeathLocationActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingDeathLocationActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_death_location);
        // A missing starId becomes -1. The values read here are kept only so they can be copied
        // into the next screen's Intent.
        starId = getIntent().getLongExtra("starId", -1);
        albums = getIntent().getStringArrayListExtra("albun");
        deathName = getIntent().getStringExtra("name");
        leaveDate = getIntent().getStringExtra("leaveDate");
        birthDate = getIntent().getStringExtra("birthDate");
        initialProvince = getIntent().getStringExtra("province");
        initialCity = getIntent().getStringExtra("city");
        from = getIntent().getStringExtra("from");
        deathIconPath = getIntent().getStringExtra("deathIcon");
        brief = getIntent().getStringExtra("brief");
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        backView = (ImageView) findViewById(R.id.iv_back);
        nextView = (ImageView) findViewById(R.id.iv_next);
        wheelContainer = (ViewGroup) findViewById(R.id.wheelview_container);
    }

    @Override
    protected void initData() {
        super.initData();
        // Every step of building the picker is inside this try. If the asset cannot be opened or
        // parsed, the rest is skipped, no picker is added and the selection fields stay null.
        try {
            //解析地址JSON获取地址列表
            InputStream inputStream = getAssets().open("city.json");
            String jsonString = ConvertUtils.toString(inputStream);
            ArrayList<Province> list = new ArrayList<Province>();
            // fastjson maps each element of the top-level JSON array to a Province, and the
            // picker's province column is filled from that list.
            list.addAll(JSON.parseArray(jsonString, Province.class));
            AddressPicker picker = new AddressPicker(this, list);
            picker.setTextSizeAutoFit(true);
            picker.setHideProvince(false);
            // Only two columns are shown, so onAddressPicked can receive a county that this class
            // ignores.
            picker.setHideCounty(true);
            picker.setUseWeight(true);
            picker.setTextColor(getResources().getColor(R.color.color_000));
            picker.setDividerColor(getResources().getColor(R.color.color_CBCBCB));
            picker.setBackgroundColor(Color.WHITE);
            // With weights enabled, the province column gets twice the width of the city column
            // (1.0 against 0.5).
            picker.setColumnWeight(1.0f, 0.5f);
            // In edit mode the wheel starts on the received location and the fields are seeded to
            // match. Without that seeding, pressing next with no scroll would send null even
            // though the wheel shows a value.
            if (!TextUtils.isEmpty(from) && (from.equals("1") || from.equals("2"))) {
                picker.setSelectedItem(initialProvince, initialCity, "");
                selectedProvince = initialProvince;
                selectedCity = initialCity;
            } else {
                // On the default path the wheel and the fields start on a fixed province and city,
                // so next always has a location to send.
                picker.setSelectedItem("福建", "泉州", "");
                selectedProvince = "福建";
                selectedCity = "泉州";
            }
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // A null argument keeps the previous value, so a partial pick never clears the
                    // province or the city.
                    if (province != null) {
                        selectedProvince = province.getAreaName();
                    }
                    if (city != null) {
                        selectedCity = city.getAreaName();
                    }
                }
            });
            View picker_view = picker.getContentView();
            //绑定到指定的布局(相当于添加)
            wheelContainer.removeAllViews();
            wheelContainer.addView(picker_view);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "1" or "2" path reaches SettingDeathInfoActivity. Its two other
                // branches build identical Intents, with just the name, location and any non-empty
                // dates.
                if (!TextUtils.isEmpty(from)) {
                    if (from.equals("1") || from.equals("2")) {
                        Intent intent = new Intent(SettingDeathLocationActivity.this, SettingDeathInfoActivity.class);
                        intent.putExtra("starId", starId);
                        intent.putExtra("from", from);
                        intent.putExtra("name", deathName);
                        intent.putExtra("province", selectedProvince);
                        intent.putExtra("city", selectedCity);
                        intent.putStringArrayListExtra("albun", albums);
                        intent.putExtra("brief", brief);
                        if (!TextUtils.isEmpty(birthDate)) {
                            intent.putExtra("birthDate", birthDate);
                        }
                        if (!TextUtils.isEmpty(leaveDate)) {
                            intent.putExtra("leaveDate", leaveDate);
                        }
                        // filePath is inherited and is sent under "deathIcon" only when it is
                        // non-empty. The received icon path always travels as "fuDeathIconPath",
                        // even when it is null.
                        if (!TextUtils.isEmpty(filePath)) {
                            intent.putExtra("deathIcon", filePath);
                        }
                        intent.putExtra("fuDeathIconPath", deathIconPath);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SettingDeathLocationActivity.this, UploadDeathPhotoActivity.class);
                        intent.putExtra("name", deathName);
                        intent.putExtra("province", selectedProvince);
                        intent.putExtra("city", selectedCity);
                        if (!TextUtils.isEmpty(birthDate)) {
                            intent.putExtra("birthDate", birthDate);
                        }
                        if (!TextUtils.isEmpty(leaveDate)) {
                            intent.putExtra("leaveDate", leaveDate);
                        }
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SettingDeathLocationActivity.this, UploadDeathPhotoActivity.class);
                    intent.putExtra("name", deathName);
                    intent.putExtra("province", selectedProvince);
                    intent.putExtra("city", selectedCity);
                    if (!TextUtils.isEmpty(birthDate)) {
                        intent.putExtra("birthDate", birthDate);
                    }
                    if (!TextUtils.isEmpty(leaveDate)) {
                        intent.putExtra("leaveDate", leaveDate);
                    }
                    startActivity(intent);
                }
            }
        });
    }

}
