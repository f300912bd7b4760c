// Stand-in for the Facebook SDK (stubs/facebook): a sign-in and sharing service that is not
// rebuilt here. A dialog posts its action and parameters to an in-memory feed and reaches no network.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {

	/** Every entry posted through a dialog: its parameters plus "action". */
	public static final List<Bundle> feed = new ArrayList<Bundle>();

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Posts the dialog's parameters and completes with a Bundle whose post_id names the entry. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle entry = new Bundle(parameters);
		entry.putString("action", action);
		entry.putString("app_id", appId);
		feed.add(entry);
		Bundle values = new Bundle();
		values.putString("post_id", appId + "_" + feed.size());
		listener.onComplete(values);
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
