/*
 * Builds an alert dialog whose text field starts with the page name. OK hands the edited title and
 * the unchanged url to the activity's BookMarkInsert task and runs it with execute; Cancel only
 * closes the dialog. The host must be a MainBrowserActivity, and both arguments are read without
 * checks.
 */
package com.ralbeza.privatebrowser.subactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.ralbeza.privatebrowser.MainBrowserActivity;

/**
 * Saves the page given in the "name" and "url" arguments as a bookmark, under the title typed.
 */
public class BookmarkDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast ties this dialog to MainBrowserActivity; any other host throws
		// ClassCastException here.
		final MainBrowserActivity activity = (MainBrowserActivity) getActivity();
		final String url = getArguments().getString("url");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Save Bookmark");

		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setText(getArguments().getString("name"));
		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// BookMarkInsert is an inner class of the activity, hence the activity.new syntax.
				// The title is stored exactly as typed and is given the application context.
				activity.new BookMarkInsert(input.getText().toString(), url,
						activity.getApplicationContext()).execute();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		return builder.create();
	}

}
