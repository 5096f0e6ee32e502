/*
 * The constructor reads the menu id from the layout attributes and inflates it through a PopupMenu
 * only to read its items; each item becomes an equal-width button whose taps go to whichever
 * listener was last stored.
 */
package com.github.rubensousa.floatingtoolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.EllaLin.R;

/**
 * Small stand-in for the floating toolbar library, which no registry serves: a row holding one
 * button per item of the menu that the layout names (app:floatingMenu). It stays hidden until its
 * attached FAB is tapped; a tap on a button calls onItemClick with that item, a long press
 * onItemLongClick.
 */
public class FloatingToolbar extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(MenuItem item);

        void onItemLongClick(MenuItem item);
    }

    private ItemClickListener clickListener;

    public FloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingToolbar);
        int menuRes = a.getResourceId(R.styleable.FloatingToolbar_floatingMenu, 0);
        a.recycle();
        if (menuRes != 0) {
            PopupMenu popupMenu = new PopupMenu(context, this);
            popupMenu.inflate(menuRes);
            Menu menu = popupMenu.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                addItemButton(menu.getItem(i));
            }
        }
    }

    private void addItemButton(final MenuItem item) {
        Button button = new Button(getContext());
        button.setId(item.getItemId());
        button.setText(item.getTitle());
        button.setAllCaps(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(item);
                }
                return true;
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Showing is an instant visibility swap, and this stub has nothing that hides the row or
     * brings the FAB back, unlike the library, which animates the change and offers hide().
     */
    public void attachFab(final FloatingActionButton fab) {
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(VISIBLE);
                fab.setVisibility(GONE);
            }
        });
    }
}
