/*
 * Shows one saved diary memory, loaded by the id passed in the intent: its title, text, date, tag
 * emoji and images, styled by saved preferences. onCreate finds the views and reads the settings.
 * onStart reloads the memory from the database each time the activity becomes visible, so changes
 * saved elsewhere appear on return. A floating toolbar routes actions to delete, edit, music,
 * speech and share. Music plays through the player held in mediaPlayer, with musicState 1 while
 * playMusic's player is held; stopMusic releases it, and onStop calls it. Text-to-speech is
 * created in onCreate, set to the device language in onInit and shut down in onDestroy.
 */
package com.EllaLin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.adapter.CustomPagerAdapter;
import com.EllaLin.bean.AllNotebean;
import com.EllaLin.database.DatabaseManager;
import com.EllaLin.util.AdHandler;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;
import com.github.rubensousa.floatingtoolbar.FloatingToolbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.EmogiUtililty;

import java.util.Locale;

public class DisplayMemory extends AppCompatActivity implements TextToSpeech.OnInitListener, FloatingToolbar.ItemClickListener {
    private ImageView tagImage;
    private LinearLayout headerLayout;
    private ImageLoader imageLoader;
    private CustomPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FloatingToolbar floatingToolbar;
    private FloatingActionButton fab;
    private AllNotebean memory;
    private EmojiconTextView contentText;
    private MediaPlayer mediaPlayer;
    private TextToSpeech textToSpeech;
    /**
     * 0 when no player is held, 1 once playMusic has built one; the music action plays on 0 and
     * stops on 1.
     */
    private int musicState;
    private Toolbar toolbar;
    private TextView dateText;
    private SharedPreferences preferences;
    /**
     * Database id from the intent extra "id", 0 when the extra is missing.
     */
    private int memoryId = 0;
    /**
     * Whether music starts by itself each time the memory loads; read once in onCreate.
     */
    private Boolean playMusic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflates with it.
        ThemeUtility.setTheme(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdHandler.show_showMemoryAd();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_memory);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        headerLayout = (LinearLayout) findViewById(R.id.header_display);
        Util.handle_lock = false;
        tagImage = (ImageView) findViewById(R.id.tag_image);
        // The engine binds asynchronously and reports through onInit, so speech may not be ready
        // right after this line.
        textToSpeech = new TextToSpeech(this, this);
        memoryId = getIntent().getIntExtra("id", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentText = (EmojiconTextView) findViewById(R.id.txt_display);
        dateText = (TextView) findViewById(R.id.txt_date);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        floatingToolbar = (FloatingToolbar) findViewById(R.id.floatingToolbar_show_memory);
        floatingToolbar.setClickListener(this);
        floatingToolbar.attachFab(fab);
        viewPager = (ViewPager) findViewById(R.id.pager);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        playMusic = preferences.getBoolean("key_play_music", false);
        applyPreferences();
    }

    /**
     * Applies saved text size, typeface, text color and header background. An exception is logged,
     * and the steps after it are skipped.
     */
    private void applyPreferences() {
        try {
            int fontSize = preferences.getInt("font_size", 20);
            contentText.setTextSize(fontSize);
            int fontStyle = preferences.getInt("font_style", -1);
            // Values 0 to 3 pick system typefaces and 4 to 9 load bundled font files; the default
            // -1 or any other value keeps the layout's typeface.
            switch (fontStyle) {
                case 0:
                    contentText.setTypeface(Typeface.DEFAULT);
                    break;
                case 1:
                    contentText.setTypeface(Typeface.SERIF);
                    break;
                case 2:
                    contentText.setTypeface(Typeface.SANS_SERIF);
                    break;
                case 3:
                    contentText.setTypeface(Typeface.MONOSPACE);
                    break;
                case 4:
                    contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/1.ttf"));
                    break;
                case 5:
                    contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/2.TTF"));
                    break;
                case 6:
                    contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/3.ttf"));
                    break;
                case 7:
                    contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/4.TTF"));
                    break;
                case 8:
                    contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/5.ttf"));
                    break;
                case 9:
                    contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/6.ttf"));
                    break;
            }
            Boolean backgroundCheck = preferences.getBoolean("bg_available", false);
            // A background is applied only when bg_available is true; drawable then chooses
            // between a bundled resource numbered 1 to 11 and an image file at background_path.
            if (backgroundCheck) {
                Boolean drawable = preferences.getBoolean("drawable", false);
                if (drawable) {
                    int background = preferences.getInt("background", -1);
                    switch (background) {
                        case 1:
                            headerLayout.setBackgroundResource(R.drawable.bg1);
                            break;
                        case 2:
                            headerLayout.setBackgroundResource(R.drawable.bg2);
                            break;
                        case 3:
                            headerLayout.setBackgroundResource(R.drawable.bg3);
                            break;
                        case 4:
                            headerLayout.setBackgroundResource(R.drawable.bg4);
                            break;
                        case 5:
                            headerLayout.setBackgroundResource(R.drawable.bg5);
                            break;
                        case 6:
                            headerLayout.setBackgroundResource(R.drawable.bg6);
                            break;
                        case 7:
                            headerLayout.setBackgroundResource(R.drawable.bg7);
                            break;
                        case 8:
                            headerLayout.setBackgroundResource(R.drawable.bg8);
                            break;
                        case 9:
                            headerLayout.setBackgroundResource(R.drawable.bg9);
                            break;
                        case 10:
                            headerLayout.setBackgroundResource(R.drawable.bg10);
                            break;
                        case 11:
                            headerLayout.setBackgroundResource(R.drawable.splash);
                            break;
                    }
                } else {
                    String backgroundPath = preferences.getString("background_path", null);
                    // The file is decoded synchronously before it becomes the header background.
                    Bitmap bg = imageLoader.loadImageSync("file://" + backgroundPath);
                    BitmapDrawable background = new BitmapDrawable(getResources(), bg);
                    headerLayout.setBackgroundDrawable(background);
                }
            }
            // The default is the current text color, so with no saved color the text keeps the
            // layout's color.
            int color = preferences.getInt("color", contentText.getCurrentTextColor());
            contentText.setTextColor(color);
        } catch (Exception ex) {
            Log.e("exception is", ex.getMessage());
        }

    }

    @Override
    public void onItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete_memory:
                deleteMemory();
                break;
            case R.id.action_edit:
                Intent intent = new Intent(this, AddMemoryActivity.class);
                // The whole memory object goes to the editor as the "bean" extra; on return,
                // onStart reloads the memory from the database.
                intent.putExtra("bean", memory);
                startActivity(intent);
                break;
            case R.id.action_play_music:
                // musicState toggles the action: 0 starts playback, anything else stops it.
                if (musicState == 0) {
                    playMusic();
                } else {
                    stopMusic();
                }
                break;
            case R.id.action_play_listen:
                speakText();
                break;
            case R.id.action_sahre:
                shareText(memory.getTitle() + "\n" + contentText.getText().toString());
                break;
        }
    }

    @Override
    protected void onStart() {
        // Reset before loadMemory, which may start music again; the player from the last visit was
        // already released in onStop.
        musicState = 0;
        loadMemory();
        super.onStart();
    }

    /**
     * Any exception while reading or showing the memory shows a message and finishes the activity.
     */
    private void loadMemory() {
        try {
            memory = new DatabaseManager(this).getdataById(memoryId);
            toolbar.setTitle(memory.getTitle());
            setSupportActionBar(toolbar);
            contentText.setText(memory.getDescription());
            dateText.setText(memory.getDate() + "  " + memory.getTime());
            // An empty tag shows the default emoji; otherwise the tag is parsed as an index into
            // the emoji array, so "3" shows the fourth entry.
            if (memory.getTag().length() != 0) {
                int[] emojis = EmogiUtililty.getArray();
                int tagIndex = Integer.parseInt(memory.getTag());
                tagImage.setBackgroundResource(emojis[tagIndex]);
            } else {
                tagImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_emogi));
            }
            // Image paths are stored as one space-separated string; when that string is empty no
            // pager adapter is set.
            String images[] = memory.getImage_path().split(" ");
            if (memory.getImage_path()!=null&&memory.getImage_path().length()!=0) {
                pagerAdapter = new CustomPagerAdapter(this, images);
                viewPager.setAdapter(pagerAdapter);
            }
            if (playMusic) {
                playMusic();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Something wrong with this memory", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Offers the text through a chooser to any app that accepts plain-text sends.
     */
    private void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

    /**
     * Deletes only after confirmation, then finishes with RESULT_OK and the extra delete=yes,
     * telling the calling screen the memory was removed.
     */
    private void deleteMemory() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_note)

                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                new DatabaseManager(DisplayMemory.this).deleteNote(memory.getId());
                                Intent intent = new Intent();
                                intent.putExtra("delete", "yes");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void onItemLongClick(MenuItem menuItem) {

    }

    /**
     * The string form of the memory's music value is used as the player's data source; an empty
     * string shows a message and nothing plays.
     */
    private void playMusic() {
        try {
            if (memory.getMusic().toString().length() != 0) {
                // Set before the player is built; if a later step throws, the catch below calls
                // stopMusic, which releases that player and resets this to 0.
                musicState = 1;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(memory.getMusic().toString());
                // prepare blocks until the source is ready, then start begins playback.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released when the track finishes, so the next tap plays
                        // again.
                        stopMusic();
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_song_added_with_this_memory), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable file leaves nothing playing.
            stopMusic();
            Toast.makeText(this, "This song can not be played", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases the player and returns musicState to 0; with no player held it does nothing.
     */
    private void stopMusic() {
        try {

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                musicState = 0;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Music stops whenever the activity leaves the screen; onStart may start it again.
        if (mediaPlayer != null) {
            stopMusic();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the speech engine created in onCreate.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Uses only the language of the default locale and drops its country.
            int result = textToSpeech.setLanguage(new Locale(Locale.getDefault().getLanguage()));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Not Supported by device", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void speakText() {
        try {
            // QUEUE_FLUSH drops anything still being spoken, so a repeated tap starts again from
            // the beginning.
            textToSpeech.speak(contentText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
