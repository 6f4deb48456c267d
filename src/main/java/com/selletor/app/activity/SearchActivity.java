/*
 * Loads the vaccine list once into all and shows the entries matching the search text in shown.
 * loadVaccines reads the cached JSON or fetches it, show parses it into all, and filter rebuilds
 * shown from all on every text change. The adapter and the click listener both index into shown,
 * so filter calls notifyDataSetChanged each time it rebuilds the list.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.db.Vaccine;
import com.selletor.app.entity.AllVaccine;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.JsonUtils;
import com.selletor.app.widget.PinyinUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择疫苗 for a declaration: the AEFI vaccine list (the GET_GetAll_Vaccine "Value", a JSON array of
 * {VaccineCode, VaccineName, ...}), taken from the copy DeclareExceptionsActivity stores in the
 * Vaccine table (type 1), or fetched when there is none. Typing filters by name or by the pinyin
 * initials. Picking one finishes with result code 1 and the extras "name" (VaccineName) and
 * "code" (VaccineCode).
 */
public class SearchActivity extends BaseActivity {

    public static final int RESULT_VACCINE = 1;

    private Context mContext;
    private final List<AllVaccine> all = new ArrayList<AllVaccine>();
    private final List<AllVaccine> shown = new ArrayList<AllVaccine>();
    private VaccineAdapter adapter;
    private EditText etSearch;
    private TextView noRecordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        showTab("选择疫苗", 0);
        etSearch = (EditText) findViewById(R.id.et_search);
        noRecordText = (TextView) findViewById(R.id.noRecordText);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new VaccineAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, not all, so it matches the row the user
                // tapped.
                AllVaccine v = shown.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", v.getVaccineName());
                intent.putExtra("code", v.getVaccineCode());
                setResult(RESULT_VACCINE, intent);
                finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadVaccines();
    }

    private void loadVaccines() {
        // Only the first cached row of type 1 is read. A missing row or empty JSON falls through
        // to the network request.
        List<Vaccine> cached = DataSupport.where("type = ?", "1").find(Vaccine.class);
        String json = cached.isEmpty() ? null : cached.get(0).getVaccineJson();
        if (!TextUtils.isEmpty(json)) {
            show(json);
            return;
        }
        noRecordText.setText("加载中...");
        // Any typing before the reply arrives runs filter on an empty list, which replaces this
        // text with the no-record message.
        noRecordText.setVisibility(View.VISIBLE);
        EasyHttp.get(RequestUrl.getInstance().GET_GetAll_Vaccine)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // The label is still visible from the loading step, so the failure message
                        // shows.
                        noRecordText.setText("加载失败");
                    }

                    @Override
                    public void onSuccess(String s) {
                        // The reply goes through JsonUtils.jsonResolve before parsing. A null
                        // reply is passed on as null, and all then stays empty whether parsing
                        // returns null or throws.
                        show(s == null ? null : JsonUtils.jsonResolve(s));
                    }
                });
    }

    private void show(String json) {
        // all is cleared first, so a parse failure or a null list leaves it empty and filter shows
        // the no-record message.
        all.clear();
        try {
            List<AllVaccine> list = JSON.parseArray(json, AllVaccine.class);
            if (list != null) {
                all.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Filtering with the current text keeps anything typed before the list arrived.
        filter(etSearch.getText().toString());
    }

    private void filter(String text) {
        // The key is trimmed and upper-cased, so the match ignores case and surrounding spaces; an
        // empty key keeps every vaccine.
        String key = text.trim().toUpperCase();
        shown.clear();
        for (AllVaccine v : all) {
            String name = v.getVaccineName() == null ? "" : v.getVaccineName();
            // A vaccine matches when its name contains the key anywhere, or when its pinyin
            // initials start with the key. For example, key "AB" keeps a name whose initials begin
            // with "AB" even if the name itself contains no A or B.
            if (key.length() == 0 || name.toUpperCase().contains(key)
                    || PinyinUtils.converterToFirstSpell(name).toUpperCase().startsWith(key)) {
                shown.add(v);
            }
        }
        adapter.notifyDataSetChanged();
        // The message is set on every filter, but it is only visible when nothing matches.
        noRecordText.setText("暂无相关疫苗");
        noRecordText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class VaccineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows reuse the item_message layout and only set its tv_msg text to the vaccine
                // name.
                convertView = getLayoutInflater().inflate(R.layout.item_message, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_msg)).setText(shown.get(position).getVaccineName());
            return convertView;
        }
    }
}
