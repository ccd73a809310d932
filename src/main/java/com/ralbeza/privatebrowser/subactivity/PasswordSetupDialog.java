/*
 * Uses an inflated layout instead of an AlertDialog, so its own OK and Cancel buttons decide when
 * it closes. OK checks that both fields are non-blank and then that they are equal. Only then does
 * it write through Prefrences, toast success and dismiss. Any failure shows a toast and keeps the
 * dialog open with the entered text, and the previously stored password stays unchanged until both
 * checks pass.
 */
package com.ralbeza.privatebrowser.subactivity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbeza.privatebrowser.R;
import com.ralbeza.privatebrowser.util.Prefrences;

/**
 * Stores a new app-lock password once both fields are filled and equal.
 */
public class PasswordSetupDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.password_popup, container, false);
		final Prefrences prefrences = new Prefrences(getActivity());

		final EditText password = (EditText) view
				.findViewById(R.id.edit_password);
		final EditText confirm_password = (EditText) view
				.findViewById(R.id.edit_password_confirm);

		Button Lock_ok = (Button) view.findViewById(R.id.lock_ok);
		Lock_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trim is used only for the emptiness check; the saved password keeps any spaces.
				if (password.getText().toString().trim().length() > 0
						&& confirm_password.getText().toString().trim()
								.length() > 0) {

					// The texts compared are untrimmed, so "open sesame" and "open sesame " do not
					// match even though both pass the blank check.
					if (password.getText().toString()
							.contentEquals(confirm_password.getText().toString())) {
						prefrences.setPassword(password.getText().toString());
						Toast.makeText(getActivity().getApplicationContext(),
								"Password has been saved successfully",
								Toast.LENGTH_SHORT).show();
						// Dismissal happens only on success, so after a mismatch the user can
						// correct one field without retyping both.
						dismiss();
					} else
						Toast.makeText(getActivity().getApplicationContext(),
								"Password Doesn't Match", Toast.LENGTH_SHORT)
								.show();

				} else
					Toast.makeText(getActivity().getApplicationContext(),
							"Password Cannot Be Empty", Toast.LENGTH_SHORT)
							.show();
			}
		});

		Button Lock_cancel = (Button) view.findViewById(R.id.lock_cancel);
		Lock_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without touching the stored password.
				dismiss();
			}
		});
		return view;
	}

}
