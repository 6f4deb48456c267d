/*
 * Lets the user pick a region on three linked wheels and returns it to the caller. onCreate fills
 * the province wheel from the base class's tables (initProvinceDatas). updateCities, updateAreas
 * and selectDistrict then run as a chain: each refills the wheel below it and resets that wheel to
 * its first entry, so the inherited current name and code fields describe what the wheels show.
 * onChanged restarts the chain from whichever wheel moved, and the ok button packs those fields
 * into the result.
 */
package com.selletor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetor.citydemo.ArrayWheelAdapter;
import com.eltetor.citydemo.BaseCityActivity;
import com.eltetor.citydemo.OnWheelChangedListener;
import com.eltetor.citydemo.WheelView;
import com.selletor.app.R;

/**
 * Dialog-styled picker of province, city and district, with a text field for the street / village
 * part of the address. "ok" finishes with result code 3 and the String[] extra
 * "DialogCityShowActivity": {province + city + district names, village text, province code,
 * city code, district (zip) code}.
 */
public class DialogCityShowActivity extends BaseCityActivity implements View.OnClickListener, OnWheelChangedListener {

    public static final int RESULT_CITY = 3;

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private EditText village;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; Android throws if this comes
        // after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city_show);
        ((TextView) findViewById(R.id.title)).setText("地区选择");
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        village = (EditText) findViewById(R.id.village);
        ((Button) findViewById(R.id.ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.back)).setOnClickListener(this);
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        // The province list must be loaded before its adapter is built from mProvinceDatas.
        // updateCities then sets the first city and district, so ok gives a full result even if no
        // wheel is touched.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Moving a wheel resets only the wheels below it. A province change refills cities and
        // districts, a city change refills districts, and a district change only updates the
        // chosen name and zip code.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            selectDistrict(newValue);
        }
    }

    /**
     * Shows the cities of the selected province and selects the first one.
     */
    private void updateCities() {
        // With no provinces, the city and district wheels get no adapter and the current fields
        // keep whatever the base class left in them.
        if (mProvinceDatas.length == 0) {
            return;
        }
        mCurrentProviceName = mProvinceDatas[mViewProvince.getCurrentItem()];
        mCurrentProviceCode = mProvinceCodeMap.get(mCurrentProviceName);
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province missing from the map shows one blank city; updateAreas reads the map again,
        // finds nothing and clears the city and district.
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Shows the districts of the selected city and selects the first one.
     */
    private void updateAreas() {
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null || cities.length == 0) {
            mCurrentCityName = "";
            mCurrentCityCode = "";
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[]{""}));
            selectDistrict(0);
            return;
        }
        // The index is in range because the city wheel's adapter was built from this same array.
        mCurrentCityName = cities[mViewCity.getCurrentItem()];
        mCurrentCityCode = mCityCodeMap.get(mCurrentCityName);
        String[] districts = mDistrictDatasMap.get(mCurrentCityName);
        if (districts == null) {
            districts = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
        mViewDistrict.setCurrentItem(0);
        selectDistrict(mViewDistrict.getCurrentItem());
    }

    private void selectDistrict(int index) {
        // District names and zip codes are parallel arrays keyed by city name, so one index gives
        // both: index 1 picks the second district and the second zip code. An index out of range,
        // or no districts, gives blank values.
        String[] districts = mDistrictDatasMap.get(mCurrentCityName);
        String[] zipcodes = mZipcodeDatasMap.get(mCurrentCityName);
        if (districts != null && index >= 0 && index < districts.length) {
            mCurrentDistrictName = districts[index];
            mCurrentZipCode = zipcodes[index];
        } else {
            mCurrentDistrictName = "";
            mCurrentZipCode = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                showSelectedResult();
                break;
            case R.id.back:
                // No setResult here, so the caller gets RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

    private void showSelectedResult() {
        // The first entry joins the three names with no separator: province "A", city "B" and
        // district "C" give "ABC". With a blank district it ends at the city.
        String[] values = new String[]{
                mCurrentProviceName + mCurrentCityName + mCurrentDistrictName,
                village.getText().toString().trim(),
                mCurrentProviceCode,
                mCurrentCityCode,
                mCurrentZipCode};
        Intent intent = new Intent();
        intent.putExtra("DialogCityShowActivity", values);
        setResult(RESULT_CITY, intent);
        finish();
    }
}
