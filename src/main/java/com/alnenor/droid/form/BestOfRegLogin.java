/*
 * Shows a login dialog, checks its fields and posts them to the server in background work. A
 * session id in the answer is stored under BestOfUtils.SESSION, where isLoggedIn looks, and the
 * dialog closes. A refused or failed login shows a toast and leaves the dialog open for another
 * try.
 */
package com.alnenor.droid.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alnenor.droid.R;
import com.alnenor.droid.data.BarzSettings;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DataUtils;
import com.alnenor.droid.rest.RestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import io.belvek.android.os.AsyncNoArgument;

/**
 * The sign-in form: the name and password go to the server's user/login, and the session it
 * gives is stored.
 */
public class BestOfRegLogin {

	public static void displayForm(final Activity activity, boolean register, boolean finishOnDone) {
		// Inflated with no parent, since setView places it in the dialog.
		View form = activity.getLayoutInflater().inflate(R.layout.login_form, null);
		final EditText name = (EditText) form.findViewById(R.id.login_name);
		final EditText password = (EditText) form.findViewById(R.id.login_password);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.login)
				.setView(form)
				.setPositiveButton(R.string.login, null)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		// Set after show, so that a refused form stays open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String user = name.getText().toString();
				final String pass = password.getText().toString();
				// The name is trimmed for the check and the password isn't, so a password of
				// spaces passes; when both are empty the error goes on the name.
				if (DataUtils.isEmpty(user) || pass.isEmpty()) {
					(DataUtils.isEmpty(user) ? name : password).setError(activity.getString(R.string.login_required));
					return;
				}
				new AsyncNoArgument<String>() {
					@Override
					public String work() {
						// Uri.encode escapes reserved characters, so an "&" or "=" in the name or
						// password cannot split the form fields.
						return RestHelper.INSTANCE.post("user/login", "name=" + Uri.encode(user) + "&pass=" + Uri.encode(pass));
					}

					@Override
					public void onResult(String result) {
						String session = null;
						try {
							// A null answer, which is what a refused or failed request gives, and
							// an answer without "sessid" both leave the session null.
							session = result == null ? null : new JSONObject(result).optString("sessid", null);
						} catch (JSONException e) {
							session = null;
						}
						if (DataUtils.isEmpty(session)) {
							Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
						} else {
							// apply writes the file in the background, but the stored value is
							// readable through the preferences at once.
							BarzSettings.INSTANCE.getPreferences().edit().putString(BestOfUtils.SESSION, session).apply();
							dialog.dismiss();
						}
					}
				}.execute();
			}
		});
	}
}
