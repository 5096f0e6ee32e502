package com.EllaLin.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.EllaLin.R;
import com.EllaLin.adapter.EmogiIconAdapter;
import com.EllaLin.bean.AllNotebean;
import com.EllaLin.database.DatabaseManager;
import com.EllaLin.painting.PaintingDialog;
import com.EllaLin.util.ThemeUtility;
import com.EllaLin.util.Util;
import com.rockerhieu.emojicon.emoji.EmogiUtililty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Writes a new memory, or edits the one handed over as the extra "bean": title, text, date and
 * time, an emoji tag, images from the gallery or a drawing, and a music file.
 */
public class AddMemoryActivity extends AppCompatActivity {

    /** The stored date; DatabaseManager.getDataByMonthList reads the month between the dashes. */
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    private static final String TIME_FORMAT = "HH:mm";
    private static final int PICK_IMAGE = 1;
    private static final int PICK_MUSIC = 2;

    private EditText titleInput, memoryInput;
    private TextView dateText, timeText, musicText;
    private ImageView tagImage;
    private LinearLayout imagesLayout;
    private final Calendar calendar = Calendar.getInstance();
    private final List<String> imagePaths = new ArrayList<String>();
    private String tag = "";
    private String musicPath = "";
    private AllNotebean memory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtility.setTheme1(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_memory);
        Util.handle_lock = false;
        titleInput = (EditText) findViewById(R.id.edt_title);
        memoryInput = (EditText) findViewById(R.id.edt_memory);
        dateText = (TextView) findViewById(R.id.txt_add_date);
        timeText = (TextView) findViewById(R.id.txt_add_time);
        musicText = (TextView) findViewById(R.id.txt_music);
        tagImage = (ImageView) findViewById(R.id.img_add_tag);
        imagesLayout = (LinearLayout) findViewById(R.id.layout_images);
        dateText.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
        timeText.setText(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime()));

        memory = (AllNotebean) getIntent().getSerializableExtra("bean");
        if (memory != null) {
            showMemory();
        }

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddMemoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        calendar.set(year, month, day);
                        dateText.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AddMemoryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        timeText.setText(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        tagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTagDialog();
            }
        });
        findViewById(R.id.btn_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_add_drawing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PaintingDialog(AddMemoryActivity.this).show();
            }
        });
        findViewById(R.id.btn_add_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, PICK_MUSIC);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMemory();
            }
        });
    }

    /** The values of the memory being edited. */
    private void showMemory() {
        titleInput.setText(memory.getTitle());
        memoryInput.setText(memory.getDescription());
        dateText.setText(memory.getDate());
        timeText.setText(memory.getTime());
        if (memory.getTag().length() != 0) {
            setTag(Integer.parseInt(memory.getTag()));
        }
        for (String path : memory.getImage_path().split(" ")) {
            if (path.length() != 0) {
                addImageToLayout(path, BitmapFactory.decodeFile(path));
            }
        }
        setMusic(memory.getMusic());
    }

    private void showTagDialog() {
        GridView gridView = new GridView(this);
        gridView.setNumColumns(6);
        gridView.setAdapter(new EmogiIconAdapter(this, EmogiUtililty.getArray()));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(gridView).show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTag(position);
                dialog.dismiss();
            }
        });
    }

    /** The tag stored is the index of the chosen emoji, as text. */
    private void setTag(int index) {
        tag = String.valueOf(index);
        tagImage.setImageResource(EmogiUtililty.getArray()[index]);
    }

    private void setMusic(String path) {
        musicPath = path;
        musicText.setText(path.length() != 0 ? new File(path).getName() : "");
    }

    /** Shows an image in the row; its path is saved with the memory. PaintingDialog calls it. */
    public void addImageToLayout(String path, Bitmap bmp) {
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bmp);
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imagesLayout.addView(imageView);
        imagePaths.add(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = new Util().getPath(this, data.getData());
        if (path == null) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            addImageToLayout(path, BitmapFactory.decodeFile(path));
        } else if (requestCode == PICK_MUSIC) {
            setMusic(path);
        }
    }

    private void saveMemory() {
        DatabaseManager databaseManager = new DatabaseManager(this);
        String images = TextUtils.join(" ", imagePaths);
        if (memory == null) {
            databaseManager.save_note(dateText.getText().toString(), titleInput.getText().toString(),
                    memoryInput.getText().toString(), images, timeText.getText().toString(), tag, musicPath);
        } else {
            databaseManager.updateNote(memory.getId(), dateText.getText().toString(), titleInput.getText().toString(),
                    memoryInput.getText().toString(), images, timeText.getText().toString(), tag, musicPath);
        }
        finish();
    }
}
