/*
 * Builds the personalization settings screen from an XML preference resource. It wires each entry
 * to a dialog, picker or background task that writes the user's choice into the default shared
 * preferences under plain keys. Backup first copies the database file into the image folder on
 * external storage and then zips that folder. Restore unzips the archive back into the folder and
 * copies the database file back. Turning the reminder on opens a time picker, and its result
 * schedules a daily alarm.
 */
package com.EllaLin.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.activity.SelectBackgroundActivity;
import com.EllaLin.adapter.SelectFontAdapter;
import com.EllaLin.bean.FontStyleBean;
import com.EllaLin.reminder.ReminderReciever;
import com.EllaLin.util.BackupRestoreUtility;
import com.EllaLin.util.ThemeDialog;
import com.EllaLin.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Serves as its own time-set listener, so the picker created in onCreate reports back to
 * onTimeSet.
 */
public class Personalization extends PreferenceFragment implements
		TimePickerDialog.OnTimeSetListener {

	private ImageLoader imageLoader;
	private TimePickerDialog timePicker;

	/**
	 * Built once in onCreate by showColorDialog, with black as its initial color, and only shown
	 * afterwards.
	 */
	private AmbilWarnaDialog colorDialog = null;
	private SharedPreferences preferences;
	private ListView fontListView;
	/**
	 * Rebuilt each time the font style dialog opens.
	 */
	private List<FontStyleBean> fontStyles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Calendar calendar = Calendar.getInstance();
		// Starts at the current hour and minute; the last argument selects 24-hour mode.
		timePicker = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		// Must run before the font color entry can be clicked, because that entry's listener calls
		// show on the dialog built here.
		showColorDialog();

		// Must be loaded before the findPreference lookups below, since findPreference returns
		// null for a key not in the loaded hierarchy.
		addPreferencesFromResource(R.xml.fragment_personalization);
		findPreference("key_theme").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						new ThemeDialog(getActivity()).show();
						return true;
					}
				});
		findPreference("key_font_style").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						showFontStyleDialog();
						return true;
					}
				});
		findPreference("key_font_color").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						colorDialog.show();
						return true;
					}
				});

		findPreference("key_font_size").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						showFontSizeDialog();
						return true;
					}
				});

		findPreference("key_diary_page").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						showBackgroundDialog();
						return true;
					}
				});

		findPreference("key_reminder").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						// The picker opens only when the switch goes on; returning true lets the
						// new value be saved in either direction.
						if ((Boolean) newValue) {
							timePicker.show(getActivity().getFragmentManager(),
									"Select Time");
						}
						return true;
					}
				});

		findPreference("key_backup").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Mode 0 means backup; mode 1 means restore.
						new BackupRestoreTask(getActivity(), 0)
								.execute();

						return true;
					}
				});

		findPreference("key_restore").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						new BackupRestoreTask(getActivity(), 1)
								.execute();
						return true;
					}
				});
	}

	/**
	 * Runs a backup (mode 0) or a restore (mode 1) off the main thread, with a modal progress
	 * dialog shown from onPreExecute until onPostExecute.
	 */
	private class BackupRestoreTask extends AsyncTask<Void, Void, Boolean> {

		private Context context;
		private int mode = 0;
		private ProgressDialog progressDialog;

		public BackupRestoreTask(Context context, int mode) {
			this.context = context;
			this.mode = mode;

		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(
					R.string.Please_wait));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false if any step throws, so a failure is reported through the toast instead
			// of crashing the task.
			Boolean result = false;
			try {
				// The database copy is written into the image folder before zipping, so the
				// archive made from that folder carries it.
				if (mode == 0) {
					// backup database
					boolean databaseSaved = backupDatabase();

					String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getResources().getString(
									R.string.image_folder_name);
					String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/HandyDiaryBackUp.zip";
					BackupRestoreUtility brUtility = new BackupRestoreUtility();
					// Both steps must succeed for a true result; the database copy has already
					// been written, so it stays on disk even when zipping fails.
					result = brUtility.backupfolder(new File(targetPath),
							new File(zipPath)) && databaseSaved;
				} else {
					String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getResources().getString(
									R.string.image_folder_name);

					// A null path means no archive was found, so result stays false and the
					// not-found message is shown.
					String zipFileName = findBackupFile(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()));
					if (zipFileName != null) {

						BackupRestoreUtility brUtility = new BackupRestoreUtility();
						// The unzip must come first, because restoreDatabase reads the database
						// copy from the restored folder; restoreDatabase still runs even when the
						// unzip returned false.
						result = brUtility.restoreFolder(new File(zipFileName),
								new File(targetPath));
						// restore database
						result = restoreDatabase() && result;
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// A false restore result shows the not-found message whether the archive was missing
			// or a copy step failed.
			if (mode == 0) {
				if (result)
					Toast.makeText(context, R.string.back_up_created,
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, R.string.try_again, Toast.LENGTH_LONG)
							.show();
			} else if (mode == 1) {
				if (result)
					Toast.makeText(context, R.string.restore_complete,
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, R.string.back_up_not_found,
							Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}
	}

	private void showBackgroundDialog() {

		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.choose_diary_background)
				.setPositiveButton(R.string.from_app,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(getActivity(),
										SelectBackgroundActivity.class));
							}
						})
				.setNegativeButton(R.string.from_gallery,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent photoPickerIntent = new Intent();
								photoPickerIntent.setType("image/*");
								photoPickerIntent.setAction(Intent.ACTION_PICK);
								// Request code 1 is the value onActivityResult checks to recognise
								// this pick.
								startActivityForResult(photoPickerIntent, 1);
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					String path = new Util().getPath(getActivity(), selectedImage);
					Toast.makeText(getActivity(),
							R.string.diary_background_changed,
							Toast.LENGTH_LONG).show();

					// Nothing is written when the pick was cancelled or returned no data, so the
					// previous background settings stay.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("bg_available", true);
					editor.putBoolean("drawable", false);
					editor.putString("background_path", path);
					editor.commit();
				}
			}

		}

	}

	private void showFontSizeDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.font_size_dialog, null);
		final TextView textView = (TextView) view.findViewById(R.id.text_size);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// Dragging only previews the size; the preference is written once, when the touch ends.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				SharedPreferences.Editor editor = preferences.edit();
				// Dragging from 10 to 30 writes a single value, 30.
				editor.putInt("font_size", seekBar.getProgress());
				editor.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The progress value is used directly as the preview size in sp, so progress 20
				// shows 20sp text.
				textView.setTextSize(progress);
			}
		});

		new AlertDialog.Builder(getActivity()).setView(view).show();
	}

	private void showColorDialog() {
		colorDialog = new AmbilWarnaDialog(getActivity(), Color.BLACK,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("color", color);
						editor.commit();
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
	}

	private void showFontStyleDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.font_layout, null);
		fontListView = (ListView) view.findViewById(R.id.list_font);
		fontStyles = new ArrayList<FontStyleBean>();
		FontStyleBean fontStyleBean;
		// Builds ten entries; only the first gets index 1, and the adapter receives the whole
		// list.
		for (int k = 0; k < 10; k++) {
			fontStyleBean = new FontStyleBean();
			if (k == 0) {
				fontStyleBean.setIndex(1);
			} else {
				fontStyleBean.setIndex(0);
			}
			fontStyleBean.setName("Diary with password");
			fontStyles.add(fontStyleBean);
		}
		fontListView.setAdapter(new SelectFontAdapter(fontStyles, getActivity()));

		fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Toast.makeText(getActivity(), R.string.font_style_changed, Toast.LENGTH_LONG)
				.show();
				SharedPreferences.Editor editor = preferences.edit();
				// Stores the clicked row position (0 to 9), not the bean's index value.
				editor.putInt("font_style", position);
				editor.commit();
			}
		});
		new AlertDialog.Builder(getActivity()).setMessage(R.string.select_font_style)
				.setView(view).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reuses the default preference layout and only hides the vertical scrollbar of its list.
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		((ListView) view.findViewById(android.R.id.list))
				.setVerticalScrollBarEnabled(false);
		return view;
	}

	/**
	 * Copies the whole database file into the image folder as backup_handy_dairy and creates the
	 * folder when it is missing. Returns false on any exception.
	 */
	private boolean backupDatabase() {
		try {
			File currentDB = getActivity().getDatabasePath("HandyDiary.db");
			File sd = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getResources().getString(
									R.string.image_folder_name));

			if (!sd.exists())
				sd.mkdirs();

			File backupDB = new File(sd, "backup_handy_dairy");
			// Try-with-resources closes both channels even if the transfer throws; transferFrom
			// copies src.size() bytes starting at position 0.
			try (FileChannel src = new FileInputStream(currentDB).getChannel();
				 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
				dst.transferFrom(src, 0, src.size());
			}
			return true;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Overwrites the app database file with backup_handy_dairy from the image folder and returns
	 * true only when the copy finished.
	 */
	private boolean restoreDatabase() {
		try {
			String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ getResources().getString(R.string.image_folder_name);
			File realFile = new File(targetPath);
			// Returns false without copying when the folder is missing or not writable.
			if (realFile.canWrite()) {

				File currentDB = getActivity().getDatabasePath("HandyDiary.db");
				File backupDB = new File(realFile, "backup_handy_dairy");
				try (FileChannel src = new FileInputStream(backupDB).getChannel();
					 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the absolute path of a file named exactly HandyDiaryBackUp.zip among the entries of
	 * rootFile, or null. When several entries at this level match, the last one listed wins.
	 */
	private String findBackupFile(File rootFile) {
		String path = null;
		File[] files = rootFile.listFiles();
		// listFiles gives null for a non-directory or unreadable path, and the method then returns
		// null.
		if (files != null)
			for (File aFile : files) {
				if (aFile != null) {
					if (aFile.isDirectory()) {
						findBackupFile(aFile);
					} else {
						if (aFile.getName().equals("HandyDiaryBackUp.zip")) {
							path = aFile.getAbsolutePath();
						}
					}
				}
			}
		return path;

	}

	/**
	 * The seconds value from the picker is ignored; setReminder always sets second 0.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hour, int minute,
						  int second) {
		setReminder(hour, minute);
	}

	/**
	 * Picks the next occurrence of hour:minute and repeats it every day. For example, at 14:30,
	 * choosing 9:15 gives today's 9:15:00, which is already past, so the first alarm is tomorrow
	 * at 9:15. Choosing 14:30 at 14:30:20 also moves to tomorrow, because the seconds are zeroed
	 * and the comparison includes equality.
	 */
	private void setReminder(int hour, int minute) {
		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();

		calSet.setTimeInMillis(System.currentTimeMillis());
		calSet.set(Calendar.HOUR_OF_DAY, hour);
		calSet.set(Calendar.MINUTE, minute);
		calSet.set(Calendar.SECOND, 0);
		// A time already past today first rings tomorrow.
		if (calSet.compareTo(calNow) <= 0)
			calSet.add(Calendar.DATE, 1);

		Intent alarmintent = new Intent(getActivity(), ReminderReciever.class);
		// Request code 0 with the same receiver intent yields a matching PendingIntent each time,
		// so setting a new time replaces the earlier repeating alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0,
				alarmintent, 0);
		((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE))
				.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY, pendingIntent);
		// Confirms the schedule right away; the first broadcast fires at the computed time and
		// then every INTERVAL_DAY.
		Toast.makeText(getActivity(), getResources().getString(R.string.reminder_is_set),
				Toast.LENGTH_LONG).show();
	}
}
