/*
 * A dialog that looks up the running package's own PackageInfo in onCreate, takes its title from
 * the app label and fills a padded TextView with the version string. If the lookup fails, the
 * trace is printed and the title and text are left unset.
 */
package gpr.apps.librerias;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the label and the version name of the app it is called from.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		PackageManager pm = context.getPackageManager();
		TextView version = new TextView(context);
		version.setPadding(24, 24, 24, 24);
		try {
			// Flags 0 asks only for the basic PackageInfo, which already carries versionName and
			// applicationInfo.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			setTitle(pm.getApplicationLabel(info.applicationInfo));
			version.setText(context.getString(R.string.version, info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This runs even after a failed lookup, so the dialog still opens, with an empty view.
		setContentView(version);
	}
}
