package com.ralbeza.privatebrowser.subactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbeza.privatebrowser.util.Prefrences;

/**
 * Edits the home address that a fresh browser start opens. An empty field stores nothing.
 */
public class HomeSetDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Created once and captured by the OK listener, which saves through it.
		final Prefrences prefrences = new Prefrences(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Home Page");

		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		input.setText(prefrences.getAddress(getActivity()));
		builder.setView(input);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String address = input.getText().toString().trim();
				if (address.length() > 0)
					prefrences.setAddress(address);
				else
					Toast.makeText(getActivity().getApplicationContext(),
							"Home Address Cannot Be Empty", Toast.LENGTH_SHORT)
							.show();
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
