/*
 * Shows a two-column grid of meme images split across three tabs: cartoon, people and animals. On
 * first creation it shows a progress spinner and starts AsyncMemeLoader, and the static
 * setMemeList receives the loaded list, sorts it into three per-type lists and binds the selected
 * tab's list to the adapter. The views, adapter and lists are static, so they outlive one
 * instance. A later onCreate finds the lists filled and shows them without loading again, while
 * tab changes swap the list the adapter holds.
 */
package com.mellefen.funnypicngif.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.adapter.MemeRecyclerAdapter;
import com.mellefen.funnypicngif.async.AsyncMemeLoader;
import com.mellefen.funnypicngif.model.MemeImage;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

public class MemeActivity extends AppCompatActivity {
    /**
     * These are static so setMemeList can reach them without an instance, and each onCreate
     * overwrites them with the newest activity's views.
     */
    private static MemeRecyclerAdapter adapter;
    private static RecyclerView recyclerView;
    private static ProgressBarCircularIndeterminate progressBar;
    /**
     * These stay null until the first load finishes; onCreate and the tab listener test them for
     * null to know whether data exists yet.
     */
    private static ArrayList<MemeImage> cartoonMemes = null;
    private static ArrayList<MemeImage> peopleMemes = null;
    private static ArrayList<MemeImage> animalMemes = null;
    private static TabLayout tabLayout;

    /**
     * Needs onCreate to have run first, since it uses the static progress bar, tab layout and
     * adapter. Each call splits the list anew and replaces the earlier per-type lists.
     */
    public static void setMemeList(ArrayList<MemeImage> memeImages) {
        progressBar.setVisibility(View.GONE);
        distributeByType(memeImages);
        showMemes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_memeactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressBarCircular);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Meme Library");
        // A new adapter is made on each creation and is only attached to the RecyclerView in
        // showMemes.
        adapter = new MemeRecyclerAdapter(MemeActivity.this);
        recyclerView.setLayoutManager(new GridLayoutManager(MemeActivity.this, 2));
        progressBar.setVisibility(View.VISIBLE);
        // The explicit positions 0 to 2 must match the switch in onTabSelected and the type values
        // in distributeByType.
        tabLayout.addTab(tabLayout.newTab().setText("Cartoon"), 0);
        tabLayout.addTab(tabLayout.newTab().setText("People"), 1);
        tabLayout.addTab(tabLayout.newTab().setText("Animals"), 2);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Before data arrives the lists are null and a tab change does nothing; showMemes
                // later picks whichever tab is selected at that time.
                switch (tab.getPosition()) {
                    case 0:
                        if (cartoonMemes != null) {
                            adapter.setList(cartoonMemes);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (peopleMemes != null) {
                            adapter.setList(peopleMemes);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (animalMemes != null) {
                            adapter.setList(animalMemes);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A non-null cartoon list means an earlier load in this process finished, so the grid is
        // filled from memory.
        if (cartoonMemes != null) showMemes();
        else new AsyncMemeLoader().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds all three lists from scratch: type 0 goes to cartoon, 1 to people and 2 to animals,
     * and any other value is dropped. For example, types [0, 2, 5, 1] give one item each to
     * cartoon, animals and people, and the 5 is left out. An empty input leaves three empty but
     * non-null lists.
     */
    private static void distributeByType(ArrayList<MemeImage> memeImages) {
        cartoonMemes = new ArrayList<>();
        peopleMemes = new ArrayList<>();
        animalMemes = new ArrayList<>();

        for (int i = 0; i < memeImages.size(); i++) {
            if (memeImages.get(i).getType() == 0) cartoonMemes.add(memeImages.get(i));
            else if (memeImages.get(i).getType() == 1) peopleMemes.add(memeImages.get(i));
            else if (memeImages.get(i).getType() == 2) animalMemes.add(memeImages.get(i));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the list of the selected tab, which is tab 0, cartoon, unless another was picked while
     * loading.
     */
    private static void showMemes() {
        progressBar.setVisibility(View.GONE);
        int tab = tabLayout.getSelectedTabPosition();
        // getSelectedTabPosition returns -1 when no tab is selected, and that also falls through
        // to the cartoon list.
        adapter.setList(tab == 1 ? peopleMemes : tab == 2 ? animalMemes : cartoonMemes);
        // Attaching the adapter here rather than in onCreate keeps the grid empty until data is
        // ready.
        recyclerView.setAdapter(adapter);
    }

}
