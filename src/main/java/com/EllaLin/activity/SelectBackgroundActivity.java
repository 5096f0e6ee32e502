package com.EllaLin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.EllaLin.R;
import com.EllaLin.adapter.SelectBackgroundAdapter;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;

/**
 * Pager of the diary page backgrounds, in the order DisplayMemory reads the stored "background"
 * (1 is bg1, 11 is splash).
 */
public class SelectBackgroundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtility.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Util.handle_lock = false;
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SelectBackgroundAdapter(this, new int[]{R.drawable.bg1,
                R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
                R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.splash}));
    }
}
