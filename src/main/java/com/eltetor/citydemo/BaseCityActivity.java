package com.eltetor.citydemo;

import android.app.Activity;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the city-picker screens. It sets up no content itself (subclasses call
 * requestWindowFeature and setContentView after super.onCreate). Screens that pick a province,
 * city and district call initProvinceDatas(), which reads assets/province_data.xml:
 * <pre>
 * &lt;root&gt;
 *   &lt;province name="广东省" code="440000"&gt;
 *     &lt;city name="广州市" code="440100"&gt;
 *       &lt;district name="天河区" zipcode="440106"/&gt;
 * </pre>
 */
public class BaseCityActivity extends Activity {

    protected static final String PROVINCE_DATA_FILE = "province_data.xml";

    /** All province names, in file order. */
    protected String[] mProvinceDatas = new String[0];
    /** Province name to its code. */
    protected Map<String, String> mProvinceCodeMap = new HashMap<String, String>();
    /** Province name to the names of its cities. */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** City name to its code. */
    protected Map<String, String> mCityCodeMap = new HashMap<String, String>();
    /** City name to the names of its districts. */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /** City name to the zip (area) codes of its districts, parallel to mDistrictDatasMap. */
    protected Map<String, String[]> mZipcodeDatasMap = new HashMap<String, String[]>();

    /** The selection, set from the first entries when the data is read. */
    protected String mCurrentProviceName = "";
    protected String mCurrentProviceCode = "";
    protected String mCurrentCityName = "";
    protected String mCurrentCityCode = "";
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * Reads the province, city and district data from the assets into the fields above and
     * selects the first province, its first city and that city's first district.
     */
    protected void initProvinceDatas() {
        List<String> provinces = new ArrayList<String>();
        List<String> cities = null;
        List<String> districts = null;
        List<String> zipcodes = null;
        String province = null;
        String city = null;
        InputStream in = null;
        try {
            in = getAssets().open(PROVINCE_DATA_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("province".equals(tag)) {
                        province = attr(parser, "name");
                        provinces.add(province);
                        mProvinceCodeMap.put(province, attr(parser, "code"));
                        cities = new ArrayList<String>();
                    } else if ("city".equals(tag) && cities != null) {
                        city = attr(parser, "name");
                        cities.add(city);
                        mCityCodeMap.put(city, attr(parser, "code"));
                        districts = new ArrayList<String>();
                        zipcodes = new ArrayList<String>();
                    } else if ("district".equals(tag) && districts != null) {
                        districts.add(attr(parser, "name"));
                        zipcodes.add(attr(parser, "zipcode"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("city".equals(tag) && districts != null) {
                        mDistrictDatasMap.put(city, districts.toArray(new String[0]));
                        mZipcodeDatasMap.put(city, zipcodes.toArray(new String[0]));
                        districts = null;
                        zipcodes = null;
                    } else if ("province".equals(tag) && cities != null) {
                        mCitisDatasMap.put(province, cities.toArray(new String[0]));
                        cities = null;
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + PROVINCE_DATA_FILE, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        mProvinceDatas = provinces.toArray(new String[0]);
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            mCurrentProviceCode = mProvinceCodeMap.get(mCurrentProviceName);
            String[] firstCities = mCitisDatasMap.get(mCurrentProviceName);
            if (firstCities != null && firstCities.length > 0) {
                mCurrentCityName = firstCities[0];
                mCurrentCityCode = mCityCodeMap.get(mCurrentCityName);
                String[] firstDistricts = mDistrictDatasMap.get(mCurrentCityName);
                String[] firstZipcodes = mZipcodeDatasMap.get(mCurrentCityName);
                if (firstDistricts != null && firstDistricts.length > 0) {
                    mCurrentDistrictName = firstDistricts[0];
                    mCurrentZipCode = firstZipcodes[0];
                }
            }
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }
}
