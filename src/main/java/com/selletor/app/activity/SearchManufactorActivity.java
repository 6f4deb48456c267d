/*
 * Lets the user pick a vaccine manufacturer from a list passed in through the intent extra "data",
 * then returns the pick to the calling screen. onCreate reads the extra before initViews, so the
 * list exists when initDate copies it with an initial-letter sort key, sorts it and hands it to
 * the adapter. Each edit of the search box runs filterData over that copied list and pushes the
 * matches to the adapter. Tapping a row reads the adapter's current item, puts its name and code
 * into the result, sets result code 2 and closes the screen.
 */
package com.selletor.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.SortManufactorAdapter;
import com.selletor.app.entity.AllVaccine;
import com.selletor.app.widget.EditTextWithDel;
import com.selletor.app.widget.PinyinComparator;
import com.selletor.app.widget.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择疫苗厂家
 *
 */
public class SearchManufactorActivity extends BaseActivity {

    /**
     * Search box whose text changes drive filterData.
     */
    private EditTextWithDel mEtSearchName;
    private ListView sortListView;
    private SortManufactorAdapter adapter;
    /**
     * Starts as the raw list from the intent; initDate replaces it with the copied, sorted list
     * that every later filter scans.
     */
    private List<AllVaccine> SourceDateList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_manufactor);
        // The top1 layout is shown only on API 19 (KitKat) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top = (LinearLayout) findViewById(R.id.top1);
            top.setVisibility(View.VISIBLE);
        }
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText("疫苗厂家");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        // The caller must supply a List of AllVaccine under "data", because filledData reads its
        // size straight away.
        SourceDateList = (List<AllVaccine>) getIntent().getSerializableExtra("data");
        initViews();
    }

    private void initViews() {
        mEtSearchName = (EditTextWithDel) findViewById(R.id.et_search);
        sortListView = (ListView) findViewById(R.id.lv_contact);
        // Listeners are attached before the adapter exists, which works because they only read
        // adapter when an event fires.
        initEvents();
        initDate();
    }

    private void initDate() {

        // From here on SourceDateList holds new objects carrying sort letters, not the caller's
        // objects.
        SourceDateList = filledData(SourceDateList);
        Collections.sort(SourceDateList, new PinyinComparator());
        adapter = new SortManufactorAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

    }

    private void initEvents() {

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads from the adapter rather than SourceDateList, so the position matches the
                // filtered rows on screen.
                intent.putExtra("Mname", adapter.getItem(position).getManufactorName());
                intent.putExtra("Mcode", adapter.getItem(position).getManufactorCode());
                // Result code 2 with extras "Mname" and "Mcode" is what the caller receives.
                setResult(2, intent);
                finish();
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mEtSearchName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<AllVaccine> mSortList = new ArrayList<AllVaccine>();

        // An empty query shows the full source list itself, not a copy, so the sort below reorders
        // SourceDateList in place.
        if (TextUtils.isEmpty(filterStr)) {
            mSortList = SourceDateList;
        } else {
            mSortList.clear();
            for (AllVaccine sortModel : SourceDateList) {
                // Strips digits, spaces and both full-width and ASCII parentheses before matching;
                // for example "Acme (East) 2" becomes "AcmeEast".
                String name = sortModel.getManufactorName().replaceAll("\\d+", "").replaceAll(" ", "").replaceAll("（", "").replaceAll("）", "").replace("(","").replace(")","");
                // A row matches if its cleaned name contains the query anywhere, ignoring case, or
                // if its first-spell string starts with the query; "ac" matches "AcmeEast" by the
                // first test.
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || PinyinUtils.converterToFirstSpell(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    mSortList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(mSortList, new PinyinComparator());
        adapter.updateListView(mSortList);
    }


    /**
     * 为ListView填充数据
     */
    private List<AllVaccine> filledData(List<AllVaccine> date) {
        // Only name and code are copied into the new objects; any other AllVaccine fields are not
        // carried over.
        List<AllVaccine> mSortList = new ArrayList<AllVaccine>();
        ArrayList<String> indexString = new ArrayList<String>();
        for (int i = 0; i < date.size(); i++) {
            AllVaccine sortModel = new AllVaccine();
            sortModel.setManufactorName(date.get(i).getManufactorName());
            sortModel.setManufactorCode(date.get(i).getManufactorCode());
            //汉字转化为拼音
            String pinyin = PinyinUtils.converterToFirstSpell(date.get(i).getManufactorName().replaceAll("\\d+", "").replaceAll(" ", "").replaceAll("（", "").replaceAll("）", "").replace("(","").replace(")","")).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (pinyin.matches("[A-Z]")) {
                if (!indexString.contains(pinyin)) {
                    indexString.add(pinyin);
                }
                sortModel.setSortLetters(pinyin.toUpperCase());
            }
            mSortList.add(sortModel);
        }

        Collections.sort(indexString);

        return mSortList;

    }
}
