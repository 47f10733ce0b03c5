/*
 * Base for screens with a logo toolbar. On create it colours the system toolbar, it lets
 * subclasses show or hide the signup link and account button, and it loads the logo image from
 * settings after each settings update.
 */
package obnero.com.nevroniptv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

public class LogoToolbarActivity extends BaseActivity {

	@BindView(R.id.signupLink)
	TextView signupLink;

	@BindView(R.id.toolbarLogoImage)
	ImageView toolbarLogoImage;

	@BindView(R.id.accountButton)
	ImageView accountButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSystemToolbarColor(R.color.white, false);
	}

	protected void showSignupLink(boolean b) {
		// GONE removes the link from the layout rather than only hiding it.
		signupLink.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	protected void showAccountButton(boolean b) {
		accountButton.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onSettingsUpdated() {
		super.onSettingsUpdated();

		// LoginActivity calls this through super first, so the logo load is queued before its own
		// image.
		Integer imgId = App.getInstance().getSettings()
				.getSettingValueInt("MOBILE_LOGO_IMG_ID");
		if (imgId != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					conn.loadImage(imgId, toolbarLogoImage);
				}
			});
	}

}
