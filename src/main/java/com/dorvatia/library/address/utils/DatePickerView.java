/*
 * Shows a three-level area picker of province, city and county wheels and reports the selected
 * rows through a listener when the done button is clicked. Each wheel's adapter reads its level's
 * list directly, so refilling a list and invalidating the wheel is enough to change what it shows.
 * Provinces come from the caller, and cities and counties are queried through AddressDao by the
 * parent's id. A change on an upper wheel posts a delayed handler message that reloads the levels
 * below it. The constructor has to run initViews before setDefaultArea, because setDefaultArea
 * positions the wheels.
 */
package com.dorvatia.library.address.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvatia.library.address.adapter.AbstractWheelTextAdapter;
import com.dorvatia.library.address.bean.AreaInfo;
import com.dorvatia.library.address.listener.OnWheelChangedListener;
import com.dorvatia.library.address.listener.OnWheelClickedListener;
import com.dorvatia.library.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickerView extends LinearLayout{
	/**
	 * Rows visible at once on each wheel.
	 */
	private static final int DEFAULT_ITEMS = 5;
	
	/**
	 * Message codes only distinguish the two handler cases; msg.arg1 carries the new row of the
	 * wheel that changed.
	 */
	private static final int UPDATE_CITY_WHEEL = 0x0b;
	private static final int UPDATE_COUNTY_WHEEL = 0x0c;
	
	/**
	 * Anonymous adapters created in initViews that read the three lists below.
	 */
	AbstractWheelTextAdapter provinceAdapter;
	AbstractWheelTextAdapter cityAdapter;
	AbstractWheelTextAdapter countyAdapter;
	
	WheelView provinceWheel;
	WheelView citiesWheel;
	WheelView countiesWheel;
	
	/**
	 * These lists are shared by the adapters, the handler and the done button; they are refilled
	 * in place and never replaced, so the adapters keep seeing the current data.
	 */
	private ArrayList<AreaInfo> mProvinces = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> mCities = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> mCounties = new ArrayList<AreaInfo>();
	
	private Activity mContext;
	private AddressDao dao = new AddressDao();
	
	/**
	 * A Handler created without a looper binds to the thread that constructs the view, so the
	 * reloads run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_CITY_WHEEL:
					
					// A province change resets both lower levels: cities are reloaded, then
					// counties for the first city (none without cities), and both wheels go back
					// to row 0.
					mCities.clear();
					mCities.addAll(dao.queryAreaByUpid(mProvinces.get(msg.arg1).getId()));
					citiesWheel.invalidateWheel(true);
					citiesWheel.setCurrentItem(0, false);
					
					mCounties.clear();
					if(mCities.size() > 0){
						mCounties.addAll(dao.queryAreaByUpid(mCities.get(0).getId()));
					}
					countiesWheel.invalidateWheel(true);
					countiesWheel.setCurrentItem(0, false);
					
					break;
				// A city change reloads only the counties, for the city at row msg.arg1.
				case UPDATE_COUNTY_WHEEL:
					
					mCounties.clear();
					mCounties.addAll(dao.queryAreaByUpid(mCities.get(msg.arg1).getId()));
					countiesWheel.invalidateWheel(true);
					countiesWheel.setCurrentItem(0, false);
					
					break;
				default:
					break;
			}
		}
		
	};
	
	/**
	 * Any argument is null when its level's list is empty at the moment done is clicked.
	 */
	public interface onCityPickedListener{
		public void onPicked(AreaInfo province, AreaInfo city, AreaInfo county);
	}
	
	/**
	 * areaInfos is copied into mProvinces and must not be empty when defPro is null, since
	 * setDefaultArea then takes its first entry.
	 */
	public DatePickerView(Activity context, List<AreaInfo> areaInfos, AreaInfo defPro,
			AreaInfo defCity, AreaInfo defCounty, final onCityPickedListener listener) {
		super(context);
		this.mContext = context;
		View.inflate(mContext, R.layout.layout_date_picker, this);
		mProvinces.addAll(areaInfos);
		initViews();
		setDefaultArea(defPro, defCity, defCounty);
		findViewById(R.id.done).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// After setDefaultArea an empty level holds one blank AreaInfo, so only a later
				// empty reload in the handler yields null here.
				if(listener != null){
					AreaInfo province = null;
					if(mProvinces.size() > 0){
						province = mProvinces.get(provinceWheel.getCurrentItem());
					}
					AreaInfo city = null;
					if(mCities.size() > 0){
						city = mCities.get(citiesWheel.getCurrentItem());
					}
					AreaInfo county = null;
					if(mCounties.size() > 0){
						county = mCounties.get(countiesWheel.getCurrentItem());
					}
					listener.onPicked(province, city, county);
				}
				
			}
			
		});
		
	}

	/**
	 * Each default is matched by id. A null default selects row 0, and an unmatched id also leaves
	 * row 0; for example, a defPro whose id is the third province's gives proIndex 2. An empty
	 * city or county result gets one new AreaInfo so its wheel still has a row.
	 */
	private void setDefaultArea(AreaInfo defPro, AreaInfo defCity, AreaInfo defCounty) {
		int proIndex = 0;
		int cityIndex = 0;
		int countyIndex = 0;
		
		if(defPro == null){
			defPro = mProvinces.get(0);
		}else{
			for(int i=0;i<mProvinces.size();i++){
				if(mProvinces.get(i).getId().equals(defPro.getId())){
					proIndex = i;
					break;
				}
			}
		}
		
		mCities.clear();
		mCities.addAll(dao.queryAreaByUpid(defPro.getId()));
		if(mCities.size() == 0){
			mCities.add(new AreaInfo());
		}else{
			if(defCity == null){
				defCity = mCities.get(0);
			}else{
				for(int i=0;i<mCities.size();i++){
					if(mCities.get(i).getId().equals(defCity.getId())){
						cityIndex = i;
						break;
					}
				}
			}
		}
		mCounties.clear();
		// Without cities and a default city, the counties get only the empty row below.
		if(defCity != null){
			mCounties.addAll(dao.queryAreaByUpid(defCity.getId()));
		}
		if(mCounties.size() == 0){
			mCounties.add(new AreaInfo());
		}else{
			if(defCounty == null){
				defCounty = mCounties.get(0);
			}else{
				for(int i=0;i<mCounties.size();i++){
					if(mCounties.get(i).getId().equals(defCounty.getId())){
						countyIndex = i;
						break;
					}
				}
			}
		}
		// Wheels are positioned only after all three lists are filled.
		provinceWheel.setCurrentItem(proIndex, false);
		citiesWheel.setCurrentItem(cityIndex, false);
		countiesWheel.setCurrentItem(countyIndex, false);
		
	}

	/**
	 * Binds an adapter to each wheel, makes the wheels non-cyclic with DEFAULT_ITEMS rows, and
	 * attaches the click and change listeners.
	 */
	private void initViews() {

		provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
		citiesWheel = (WheelView) findViewById(R.id.citiesWheel);
		countiesWheel = (WheelView) findViewById(R.id.countiesWheel);
		
		provinceAdapter = new AbstractWheelTextAdapter(mContext,
				R.layout.wheel_text) {
			@Override
			public int getItemsCount() {
				return mProvinces.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return mProvinces.get(index).getName();
			}
		};
		cityAdapter = new AbstractWheelTextAdapter(mContext, R.layout.wheel_text) {
			@Override
			public int getItemsCount() {
				return mCities.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return mCities.get(index).getName();
			}
		};
		countyAdapter = new AbstractWheelTextAdapter(mContext, R.layout.wheel_text) {

			@Override
			public int getItemsCount() {
				return mCounties.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return mCounties.get(index).getName();
			}
		};

		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCyclic(false);
		provinceWheel.setVisibleItems(DEFAULT_ITEMS);

		citiesWheel.setViewAdapter(cityAdapter);
		citiesWheel.setCyclic(false);
		citiesWheel.setVisibleItems(DEFAULT_ITEMS);

		countiesWheel.setViewAdapter(countyAdapter);

		countiesWheel.setCyclic(false);
		countiesWheel.setVisibleItems(DEFAULT_ITEMS);
		// Clicking the row already selected does nothing; any other row scrolls into place
		// animated.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				if(itemIndex != wheel.getCurrentItem()) {
					wheel.setCurrentItem(itemIndex, true, 500);
				}
			}
		};
		
		provinceWheel.addClickingListener(click);
		citiesWheel.addClickingListener(click);
		countiesWheel.addClickingListener(click);
		
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Dropping the pending message first coalesces fast scrolling: changes to rows 3,
				// 4 and 5 within 50 ms leave only the message for row 5.
				mHandler.removeMessages(UPDATE_CITY_WHEEL);
				Message msg = Message.obtain();
				msg.what = UPDATE_CITY_WHEEL;
				msg.arg1 = newValue;
				mHandler.sendMessageDelayed(msg, 50);
			}
		});
		
		citiesWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Same coalescing as the province wheel, for the county reload.
				mHandler.removeMessages(UPDATE_COUNTY_WHEEL);
				Message msg = Message.obtain();
				msg.what = UPDATE_COUNTY_WHEEL;
				msg.arg1 = newValue;
				mHandler.sendMessageDelayed(msg, 50);
			}
		});
		
		
	}
}
