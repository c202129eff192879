/*
 * Builds the settings list from the settings XML resource and hooks up three entries. The kuai
 * switch shows a restart toast when it changes, the about entry starts the main package's about
 * screen, and the yhxy entry reads log.txt from assets into a dialog. A private helper shows
 * logs.txt in the same way, with confirm and cancel buttons. Every listener is an inner class and
 * reaches the host activity through getActivity().
 */
package com.sytalor.mydm.Ui.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.sytalor.mydm.R;

import java.io.InputStream;

public class SetActivity extends PreferenceFragment{
	/**
	 * These fields are filled in onCreate by key; a key missing from the resource gives null, and
	 * the listener calls there would then throw.
	 */
	private SwitchPreference fastSwitch;
	private SwitchPreference autoUpdateSwitch;
	private Preference about;
	private Preference advise;
	private Preference apptext;
	private Preference openSource;
	private Preference openSource2;
	private Preference openSource3;
	private Preference state;
	private Preference upapp;
	private Preference update;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before findPreference can look any of them up by key.
		addPreferencesFromResource(R.xml.settings);
		fastSwitch = (SwitchPreference) findPreference("kuai");
		autoUpdateSwitch = (SwitchPreference) findPreference("up");
		about = (Preference) findPreference("about");
		advise = (Preference) findPreference("yhxy");
		fastSwitch.setOnPreferenceChangeListener(new SwitchChangeListener());
		about.setOnPreferenceClickListener(new OpenAboutClickListener());
		advise.setOnPreferenceClickListener(new ShowLicenseClickListener());
	}

	class SwitchChangeListener implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			Toast.makeText(getActivity(), "设置成功，请重启软件", Toast.LENGTH_SHORT).show();
			// Returning true lets the new switch value be stored; the toast only asks for a
			// restart and does not apply anything itself.
			return true;
		}
	}
	
	class OpenAboutClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference p1) {
			Activity activity = getActivity();
			// The about screen of the main package, not the toolbar one beside this class.
			Intent intent = new Intent(activity, com.sytalor.mydm.AboutActivity.class);
			getActivity().startActivity(intent);
			return true;
		}
	}
	class ShowLicenseClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference p1) {
			// try-with-resources closes the asset stream even if a later step throws. Any
			// exception is swallowed, so no dialog appears.
			try (InputStream inputStream = getActivity().getAssets().open("log.txt")) {
				// available() is treated as the whole asset size, so one read call loads it. For a
				// 120-byte file that is fully read, text comes from bytes 0 to 119. For an empty
				// file, read returns -1, the String constructor throws, and no dialog shows.
				byte[] data = new byte[inputStream.available()];
				int read = inputStream.read(data);
				String text = new String(data, 0, read);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("软件条例");
				builder.setMessage(text);
				builder.setPositiveButton("确定", new DismissDialogListener());
				builder.create().show();
			} catch (Exception e) {}
			// The click counts as handled whether or not the dialog appeared.
			return true;
		}
		class DismissDialogListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface p1, int p2) {
				p1.dismiss();
			}
		}
	}
	/**
	 * Does nothing when clicked; an AlertDialog button still closes its dialog by itself.
	 */
	class NoopDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
		}
	}
	/**
	 * Follows the same asset-to-dialog steps as the license entry, but reads logs.txt and adds a
	 * cancel button.
	 */
	private void showUpdateHistory() {
		try (InputStream inputStream = getActivity().getAssets().open("logs.txt")) {
			byte[] data = new byte[inputStream.available()];
			int read = inputStream.read(data);
			String text = new String(data, 0, read);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("更新历史");
	    	builder.setMessage(text);
			// Either button closes the dialog; the cancel listener also calls dismiss itself.
			builder.setPositiveButton("确定", new HistoryNoopListener());
			builder.setNegativeButton("取消", new HistoryDismissListener());
			builder.create().show();
		} catch (Exception e) {}
	}
	class HistoryNoopListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
		}
	}
	class HistoryDismissListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface p1, int p2) {
			p1.dismiss();
		}
	}
}
