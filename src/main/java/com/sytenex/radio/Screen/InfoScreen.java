/*
 * Shows an about screen with a toolbar title, a version label, a contact-mail button and two
 * policy links. It also reports a screen view each time it resumes. afterViews runs only after the
 * subclass has bound the @ViewById fields and filled mTitle from the intent.
 */
package com.sytenex.radio.Screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.sytenex.radio.R;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.info_screen)
public class InfoScreen
		extends MediaScreen {

	/**
	 * Sole recipient, placed in EXTRA_EMAIL as a one-element array.
	 */
	private final String ADDRESS_MAIL = "support@radioapp.example";

	@ViewById(R.id.toolbar_logo)
	public View mToolbarLogo;

	@ViewById(R.id.searchButton)
	public View mSearchButton;

	@ViewById(R.id.toggle)
	public View mToggleButton;

	@ViewById(R.id.tv_info_version)
	public TextView mInfoVersion;

	@ViewById(R.id.toolbar_title)
	public TextView mToolbarTitle;

	/**
	 * Can stay null when the launching intent carries no mTitle extra; initToolbar falls back to
	 * an empty title.
	 */
	@Extra
    public String mTitle;

	@AfterViews
	public void afterViews() {
		initToolbar();
        setupCasty();
		String mCurrentVersionCode = String.valueOf(84);
		// With version label "Version" the text reads "Version 4.1.3 (84)".
		mInfoVersion.setText(getString(R.string.version) + " 4.1.3 (" + mCurrentVersionCode + ")");
	}

	private void initToolbar() {
		// GONE drops the logo and search button from the layout, while INVISIBLE keeps the
		// toggle's space so the title does not shift.
		mToolbarLogo.setVisibility(View.GONE);
		mToggleButton.setVisibility(View.INVISIBLE);
		mSearchButton.setVisibility(View.GONE);
		mToolbarTitle.setVisibility(View.VISIBLE);
		mToolbarTitle.setText(mTitle != null ? mTitle : "");
	}

	@Click(R.id.bt_info_contactar)
	public void onButtonClick() {

		// Body has three lines: app name with info name, app version, and the Android release
		// string.
		String mCurrentMessage = this.getString(R.string.app_name) + ": " + this.getString(R.string.app_name_info) + "\n"
				+ this.getString(R.string.version_app) + ": 4.1.3\n"
				+ this.getString(R.string.so_version) + ": " + Build.VERSION.RELEASE;

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setData(Uri.parse("mailto:"));
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{ADDRESS_MAIL});
		i.putExtra(Intent.EXTRA_TEXT, mCurrentMessage);
		i.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name_info));
		// The mail intent is started only if some app can handle it; otherwise the tap does
		// nothing.
		if (i.resolveActivity(getPackageManager()) != null) {
			startActivity(i);
		}
	}

	@Click(R.id.privacy_link)
	public void onPrivacyClick() {
		openInBrowser("http://www.broadcaster.example/comunes/politica_privacidad.html");
	}

	@Click(R.id.cookies_link)
	public void onCookiesClick() {
		openInBrowser("http://www.broadcaster.example/comunes/politica_cookies.html");
	}

	private void openInBrowser(String url) {
		// Exceptions such as a missing browser are only logged, so the screen stays open.
		try {
			Uri webpage = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Click(R.id.back_button)
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so returning to this screen reports it again.
		StatsManagerUtils.sendScreenView(this, "Acerca de", null);
		MarkCollectorUtils.initMarkCollector(this, "Acerca de", null, false);
	}

}
