/*
 * Works only inside MainBrowserActivity, which is cast and called back. On a match the login flag
 * is set to 1 and the activity's initializeApp builds the browser. On a mismatch loginAlert is
 * called, and the tests see a new dialog instance each time. Touching outside does not dismiss the
 * prompt, so the only ways out are a correct password, Cancel or Back.
 */
package com.ralbeza.privatebrowser.subactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbeza.privatebrowser.MainBrowserActivity;
import com.ralbeza.privatebrowser.util.Prefrences;

/**
 * Asks for the app-lock password before the browser is built. The right password sets the login
 * flag and starts the browser; a wrong one asks again; Cancel or Back closes the screen.
 */
public class LoginDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final MainBrowserActivity activity = (MainBrowserActivity) getActivity();
		final Prefrences prefrences = new Prefrences(activity);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Enter Your Password");

		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The comparison is exact, character by character, so case and spaces matter.
				if (input.getText().toString().contentEquals(prefrences.getPassword(activity))) {
					// The flag is stored before initializeApp runs; the tests read it as 1 once
					// the browser has loaded.
					prefrences.setisLogin(1);
					activity.initializeApp();
				} else {
					Toast.makeText(activity.getApplicationContext(),
							"Wrong Password !!! Please Try Again",
							Toast.LENGTH_SHORT).show();
					// An AlertDialog button closes its dialog on press, so this prompt goes away
					// and loginAlert shows a fresh one.
					activity.loginAlert();
				}
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});

		Dialog dialog = builder.create();
		// Without this, a tap outside would cancel the dialog and, through onCancel, close the
		// whole screen.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Back cancels the dialog, which closes the screen behind it.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// The superclass handling runs first; finishing the activity then leaves no locked screen
		// behind the dismissed prompt.
		super.onCancel(dialog);
		getActivity().finish();
	}

}
