package com.EllaLin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.EllaLin.R;
import com.EllaLin.adapter.AllImageAdapter;
import com.EllaLin.adapter.AllMemoriesAdapter;
import com.EllaLin.adapter.EmogiIconAdapter;
import com.EllaLin.bean.AllNotebean;
import com.EllaLin.database.DatabaseManager;
import com.EllaLin.fragments.Personalization;
import com.EllaLin.fragments.Security;
import com.EllaLin.fragments.Trashfragment;
import com.EllaLin.locks.NumberLockDialog;
import com.EllaLin.locks.PasswordDialog;
import com.EllaLin.locks.PatternDilaog;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;
import com.rockerhieu.emojicon.emoji.EmogiUtililty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The list of all memories, with the lock asked on start, and the sections of the menu (trash,
 * photos, calendar, tags, personalization, security) shown in place of the list.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView memoriesList;
    private FrameLayout sectionFrame;
    private FloatingActionButton fab;
    private DatabaseManager databaseManager;
    private Dialog lockDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtility.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        memoriesList = (ListView) findViewById(R.id.list_memories);
        sectionFrame = (FrameLayout) findViewById(R.id.section_frame);
        fab = (FloatingActionButton) findViewById(R.id.fab_add);
        databaseManager = new DatabaseManager(this);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AddMemoryActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMemoryList(memoriesList, databaseManager.getAllData());
        if (Util.handle_lock) {
            askForLock();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the front: the lock is asked on return unless one of the app's own screens
        // clears this flag when it opens.
        Util.handle_lock = true;
        super.onPause();
    }

    private void askForLock() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String password = preferences.getString("password", null);
        if (password == null || (lockDialog != null && lockDialog.isShowing())) {
            return;
        }
        String lockType = preferences.getString("Lock_type", "");
        if (lockType.equals("Pattern")) {
            lockDialog = new PatternDilaog(this, password, 0);
        } else if (lockType.equals("Password")) {
            lockDialog = new PasswordDialog(this, password, 0);
        } else if (lockType.equals("Number")) {
            lockDialog = new NumberLockDialog(this, password, getString(R.string.number_lock),
                    getString(R.string.wrong_pin), 0);
        } else {
            return;
        }
        lockDialog.show();
    }

    private void showMemoryList(ListView listView, final List<AllNotebean> memories) {
        listView.setAdapter(new AllMemoriesAdapter(this, memories));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMemory(memories.get(position).getId());
            }
        });
    }

    private void openMemory(int id) {
        Intent intent = new Intent(this, DisplayMemory.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_trash:
                clearSection();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.section_frame, new Trashfragment()).commitNow();
                break;
            case R.id.action_photos:
                showPhotos();
                break;
            case R.id.action_calendar:
                showCalendar();
                break;
            case R.id.action_tags:
                showTags();
                break;
            case R.id.action_personalization:
                showPreferenceScreen(new Personalization());
                break;
            case R.id.action_security:
                showPreferenceScreen(new Security());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        toolbar.setTitle(item.getTitle());
        memoriesList.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        sectionFrame.setVisibility(View.VISIBLE);
        return true;
    }

    private void showPreferenceScreen(android.app.Fragment screen) {
        clearSection();
        getFragmentManager().beginTransaction().replace(R.id.section_frame, screen).commit();
        getFragmentManager().executePendingTransactions();
    }

    /** Removes whatever section is shown: a fragment of either kind, or a section's views. */
    private void clearSection() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.section_frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        android.app.Fragment preferenceFragment = getFragmentManager().findFragmentById(R.id.section_frame);
        if (preferenceFragment != null) {
            getFragmentManager().beginTransaction().remove(preferenceFragment).commit();
            getFragmentManager().executePendingTransactions();
        }
        sectionFrame.removeAllViews();
    }

    private View inflateSection(int layoutId) {
        clearSection();
        return getLayoutInflater().inflate(layoutId, sectionFrame, true);
    }

    /** The drawings of the app's image folder; a tap opens the memory that holds one. */
    private void showPhotos() {
        GridView gridView = (GridView) inflateSection(R.layout.section_photos).findViewById(R.id.grid_photos);
        final File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getString(R.string.image_folder_name));
        final String[] names = folder.list();
        if (names == null) {
            return;
        }
        gridView.setAdapter(new AllImageAdapter(this, R.layout.show_all_image_item, names,
                getResources().getDisplayMetrics().widthPixels / 3));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMemory(databaseManager.getIdByImage(folder.getAbsolutePath() + "/" + names[position]));
            }
        });
    }

    /** The memories of the picked date, and the days of its month that have memories. */
    private void showCalendar() {
        View view = inflateSection(R.layout.section_calendar);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TextView monthDays = (TextView) view.findViewById(R.id.txt_month_days);
        final ListView listView = (ListView) view.findViewById(R.id.list_calendar);
        DatePicker.OnDateChangedListener listener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                String date = new SimpleDateFormat(AddMemoryActivity.DATE_FORMAT, Locale.US).format(calendar.getTime());
                showMemoryList(listView, databaseManager.getAllData(date));
                TreeSet<String> days = new TreeSet<String>();
                for (String memoryDate : databaseManager.getDataByMonthList(month + 1)) {
                    if (memoryDate.endsWith("-" + year)) {
                        days.add(memoryDate.substring(0, memoryDate.indexOf("-")));
                    }
                }
                monthDays.setText(getString(R.string.days_with_memories, TextUtils.join(", ", days)));
            }
        };
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), listener);
        listener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    /** The emoji grid; choosing one lists the memories tagged with it. */
    private void showTags() {
        View view = inflateSection(R.layout.section_tags);
        GridView gridView = (GridView) view.findViewById(R.id.grid_tags);
        final ListView listView = (ListView) view.findViewById(R.id.list_tags);
        gridView.setAdapter(new EmogiIconAdapter(this, EmogiUtililty.getArray()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMemoryList(listView, databaseManager.getDataByTag(String.valueOf(position)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (sectionFrame.getVisibility() == View.VISIBLE) {
            // Back from a section returns to the memories list.
            clearSection();
            sectionFrame.setVisibility(View.GONE);
            memoriesList.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.app_name);
            showMemoryList(memoriesList, databaseManager.getAllData());
        } else {
            super.onBackPressed();
        }
    }
}
