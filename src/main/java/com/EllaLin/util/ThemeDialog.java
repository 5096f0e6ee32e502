/*
 * Shows the theme choice as a dialog holding a two-column grid of preview colours. Tapping a cell
 * stores that cell's position as an int under "theme" in the default shared preferences, then
 * closes the dialog. The position works as a theme index because the adapter is fed
 * ThemeUtility.PREVIEWS, which lists the colours in the same order as ThemeUtility's theme arrays.
 */
package com.EllaLin.util;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.EllaLin.R;
import com.EllaLin.adapter.ChangeTheme;

/**
 * Grid of theme previews. Choosing one stores its index under "theme"; each screen takes it when
 * it opens (ThemeUtility).
 */
public class ThemeDialog extends Dialog {

    public ThemeDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.theme);
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(2);
        gridView.setAdapter(new ChangeTheme(activity, ThemeUtility.PREVIEWS));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit() writes synchronously, so the index is already stored when dismiss()
                // runs.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("theme", position).commit();
                dismiss();
            }
        });
        setContentView(gridView);
    }
}
