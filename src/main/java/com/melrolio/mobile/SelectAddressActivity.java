/*
 * Lets the user pick a province, then a city, then a county, from lists fetched one level at a
 * time. Each tap stores the region in picked at the current level and shows the choices so far. It
 * then either finishes or loads the regions under that region. loadRegions fetches on a background
 * thread, and onPostExecute refills regions and the adapter together, so a list position always
 * matches its Region. The activity closes with the picked regions as extras, and stops early when
 * a lower level comes back empty.
 */
package com.melrolio.mobile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelravex.shop.R;

import com.google.gson.Gson;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.model.Region;
import com.melrolio.mobile.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：省、市、区县逐级选择。Answers RESULT_OK with the Region extras "province", "city" and
 * "county"; a level with no regions below it ends the choice there, leaving the lower extras out.
 */
public class SelectAddressActivity extends BaseActivity {

    /**
     * Extra names by level, index 0 to 2; the length of this array also sets how many levels there
     * are.
     */
    private static final String[] EXTRAS = {"province", "city", "county"};

    /**
     * picked[i] is the region chosen at level i, and stays null until one is chosen.
     */
    private final Region[] picked = new Region[3];
    private final List<Region> regions = new ArrayList<>();
    /**
     * The level whose list is shown or being loaded: 0 for provinces, 1 for cities, 2 for
     * counties.
     */
    private int level = 0;
    private ArrayAdapter<String> adapter;
    private TextView pickedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        pickedText = (TextView) findViewById(R.id.select_address_picked_txt);
        findViewById(R.id.select_address_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.select_address_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // regions and the adapter are filled from the same list in the same order, so
                // position indexes both.
                picked[level] = regions.get(position);
                showPicked();
                // At the county level (2) there is nothing below to load, so the choice ends here.
                if (level == EXTRAS.length - 1) {
                    finishWithResult();
                } else {
                    level++;
                    // level has just moved on, so the parent is the region picked one level up, at
                    // level - 1.
                    loadRegions(picked[level - 1].getRegion_id());
                }
            }
        });
        loadRegions(0);
    }

    private void showPicked() {
        StringBuilder text = new StringBuilder("已选：");
        for (Region region : picked) {
            if (region != null) {
                text.append(region.getLocal_name()).append(' ');
            }
        }
        pickedText.setText(text);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        for (int i = 0; i < picked.length; i++) {
            if (picked[i] != null) {
                data.putExtra(EXTRAS[i], picked[i]);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Loads the regions under parentId (0 = the provinces).
     */
    private void loadRegions(final int parentId) {
        new AsyncTask<Void, Void, List<Region>>() {
            @Override
            protected List<Region> doInBackground(Void... voids) {
                String result = HttpUtils.get("/api/mobile/region!list.do?parentId=" + parentId);
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    Gson gson = new Gson();
                    List<Region> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        list.add(gson.fromJson(data.getJSONObject(i).toString(), Region.class));
                    }
                    return list;
                } catch (Exception e) {
                    // A failed request or an unreadable answer comes back as null and is handled
                    // in onPostExecute.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Region> list) {
                // The answer can arrive after the user has left, and nothing is updated then.
                if (isFinishing()) {
                    return;
                }
                if (list == null) {
                    showToast("获取地区失败，请稍后重试");
                    // The list still shows the level above: it can be picked from again.
                    if (level > 0) {
                        level--;
                        picked[level] = null;
                        showPicked();
                    }
                } else if (list.isEmpty() && level > 0) {
                    finishWithResult();
                } else {
                    regions.clear();
                    regions.addAll(list);
                    adapter.clear();
                    for (Region region : list) {
                        adapter.add(region.getLocal_name());
                    }
                }
            }
        }.execute();
    }
}
