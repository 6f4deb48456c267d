package com.selletor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.AccountApi;
import backend.ExamApi;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.activity.ErbaoProjectDetailActivity;
import com.selletor.app.activity.MainActivity;
import com.selletor.app.db.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The child health exam jobs (儿保): the exam tab, item details, booking, paying, cancelling, finishing. */
public class ExamTest extends BackendTest {

    @Test
    public void theExamTabShowsTheChildsExamsAndAnItemsDetails() {
        AccountApi.Account account = loggedIn("135790");
        withChild(account, "小明");
        inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("message", "erbao")).setup().get();
        waitFor("the child's name", () -> "小明".equals(text(main, R.id.username)));
        ListView list = main.findViewById(R.id.listview);
        int row = rowOf(list, "18月龄早期综合体检");
        list.performItemClick(list.getChildAt(row), row, row);

        ErbaoProjectDetailActivity detail = next(main, ErbaoProjectDetailActivity.class);
        waitFor("the item's price", () -> "180 元".equals(text(detail, R.id.price_tv)));
        assertEquals("语言、运动与社交发育评估\n营养评价", text(detail, R.id.proVa));
        assertEquals(2, ((ListView) detail.findViewById(R.id.id_listview)).getAdapter().getCount());
    }

    private static void inBeijing() {
        LocalData local = new LocalData();
        local.setReserve_5("北京市");
        local.update(LocalData.findFirst(LocalData.class).getId());
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The position of the list row whose text views show the text (the adapter's views laid out). */
    static int rowOf(ListView list, String text) {
        waitFor("a row " + text, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return find(list, text) >= 0;
        });
        return find(list, text);
    }

    private static int find(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
