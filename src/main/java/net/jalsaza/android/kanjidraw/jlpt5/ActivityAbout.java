/*
 * Shows the about screen. It sizes a backdrop view to the status bar height and shows the
 * installed package's version name. Each of four rows opens a URI from string resources after
 * logging an analytics event that carries the row's title.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.jalsaza.android.kanjidraw.utils.DisplayUtils;

public class ActivityAbout extends FragmentActivity {

	private ApplicationSuper mSuper;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_application);
		mSuper = (ApplicationSuper) getApplicationContext();
		// Done before anything else in onCreate, so the shared application object is ready when
		// the screen is shown.
		mSuper.initialize();

		View statusBarBackground = findViewById(R.id.status_bar_bg);
		ViewGroup.LayoutParams layoutParams = statusBarBackground.getLayoutParams();
		int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
		layoutParams.height = statusBarHeight;
		statusBarBackground.requestLayout();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Looks up this app's own package. If the lookup fails, the version text keeps its layout
		// default.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			TextView applicationVersionTextView = findViewById(R.id.application_version);
			applicationVersionTextView.setText("v " + version);
		}
		catch (PackageManager.NameNotFoundException ignored) {
		}

		ViewGroup voiceGroupView = findViewById(R.id.about_other_app_voice_group);
		voiceGroupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event goes out before the viewer starts, so the tap is recorded even if the
				// viewer never opens.
				sendEvent(getString(R.string.about_other_app_voice_title));
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_other_app_voice_uri)));
				startActivity(i);
			}
		});

		ViewGroup kanadrawGroupView = findViewById(R.id.about_other_app_kanadraw_group);
		kanadrawGroupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEvent(getString(R.string.about_other_app_kanadraw_title));
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_other_app_kanadraw_uri)));
				startActivity(i);
			}
		});

		ViewGroup starterGroupView = findViewById(R.id.about_other_app_starter_group);
		starterGroupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEvent(getString(R.string.about_other_app_starter_title));
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_other_app_starter_uri)));
				startActivity(i);
			}
		});

		ViewGroup kotobaGroupView = findViewById(R.id.about_other_app_kotoba_group);
		kotobaGroupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEvent(getString(R.string.about_other_app_kotoba_title));
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_other_app_kotoba_uri)));
				startActivity(i);
			}
		});
	}

	/**
	 * Every row logs under the same event name, so only the localized title in ITEM_NAME tells the
	 * four rows apart.
	 */
	private void sendEvent(String title) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
		mFirebaseAnalytics.logEvent("jalsaza_about_app_tapped", bundle);
	}
}
