package com.EllaLin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.EllaLin.R;
import com.EllaLin.adapter.ShowAllImageViewPagerAdapter;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;

/**
 * Full-screen pager over the memory's images ("all_image_path"), each zoomable by a pinch.
 */
public class ShowAllImageViewPager extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtility.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Util.handle_lock = false;
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ShowAllImageViewPagerAdapter(this,
                getIntent().getStringArrayListExtra("all_image_path")));
    }
}
