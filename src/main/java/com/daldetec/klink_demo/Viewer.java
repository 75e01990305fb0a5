/*
 * Shows pages in a WebView, chosen by the launching intent. A data URI's q parameter is looked up
 * in assetNames to get a string resource id. The debug-settings id opens the developer settings
 * page and finishes the activity. The two help ids load online pages and enable the minimize
 * button, and every other id loads a bundled file whose name is that resource's text. Without a
 * data URI, the ONSTART extra either does nothing or shows the KEY_TEXT hint and opens settings.
 * buildViewerUri builds the URIs that onStart reads.
 */
package com.daldetec.klink_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;

/** Displays bundled asset pages and online help. */
public class Viewer extends Activity {
	
	/**
	 * Example: "license" gives CONTENT + "?q=license", which onStart reads back with
	 * getQueryParameter("q") and looks up in assetNames.
	 */
	public static Uri buildViewerUri(String assetName) {
		return Uri.parse(Viewer.CONTENT + "?q=" + assetName);
	}
	
	/* Maps param query to asset URL. */
	private static final HashMap<String, Integer> assetNames;
	private static final String CONTENT = "content://com.daldetec.klink_demo/.Viewer";
	/**
	 * Base for bundled pages; onStart appends the asset file name taken from the resource text.
	 */
	private static final Uri assetBaseUri = Uri.parse("file:///android_asset/");
	
	static {
		// Values are string resource ids boxed as Integer.
		assetNames = new HashMap<String, Integer>();
		// Keys are the accepted q values; any other value makes onStart throw
		// IllegalArgumentException.
		assetNames.put("credits", R.string.assets_credits);
		assetNames.put("debug_settings", R.string.assets_settings_debug);
		assetNames.put("license", R.string.assets_license);
		assetNames.put("help", R.string.assets_show_help);
		assetNames.put("help_pc", R.string.assets_show_help_pc);
	}
	
	private Button closeButton;
	
	private Button minimizeButton;
	
	/**
	 * Web engine for rendering the pages.
	 */
	WebView webView;
	
	/**
	 * Shows the hint and opens the developer settings page, falling back
	 * to the application settings page.
	 */
	private void openSettingsWithHint(String hint) {
		// Created up front but shown only in the finally block, so the hint appears after a
		// settings page has been started.
		Toast hintMsg = Toast.makeText(this, hint, Toast.LENGTH_LONG);
		try {
			try {
				// Try the development settings page.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
			}
			
			try {
				// Retry the same action.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
			}

			try {
				// Fall back to the com.android.settings action name.
				Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
				startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
			}

			// Open the applications settings page instead.
			hintMsg = null;
			// hintMsg was cleared just above, so if this also fails the finally block shows no
			// toast; on success it is replaced by the app-settings hint.
			try {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
				startActivity(intent);
				hintMsg = Toast.makeText(this,
					getText(R.string.viewer_settings_app_hint),
					Toast.LENGTH_LONG);
			} catch (ActivityNotFoundException ex) {
				// Reached only when neither the developer nor the application settings page can be
				// opened; an error dialog takes the place of any toast.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder
		        	.setTitle(R.string.error_dialog_title)
		        	.setMessage(this.getText(R.string.viewer_error_settings))
		        	.setNeutralButton(
		        			R.string.viewer_error_button_text,
		            		new ViewerDismissListener(this));
		        
		        builder.create().show();
			}
		} finally {
			// Every exit passes here. The early returns show the caller's hint, the
			// application-settings fallback shows its own hint, and the error path shows nothing.
			if (hintMsg != null)
				hintMsg.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this call has to stay first.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.viewer);

		this.webView = (WebView)findViewById(R.id.webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		
		// Create and assign the klink custom client/chrome clients.
		ExternalContentWebClient webClient = new ExternalContentWebClient(this);
		this.webView.setWebViewClient(webClient);
		ViewerProgressClient progressClient = new ViewerProgressClient(this);
		this.webView.setWebChromeClient(progressClient);
		DownloadPromptListener downloadListener = new DownloadPromptListener(this);
		this.webView.setDownloadListener(downloadListener);
		
		this.closeButton = (Button) findViewById(R.id.viewer_button_close);
		ViewerCloseListener closeListener = new ViewerCloseListener(this);
		this.closeButton.setOnClickListener(closeListener);
		
		this.minimizeButton = (Button) findViewById(R.id.viewer_button_minimize);
		OpenKlinkListener minimizeListener = new OpenKlinkListener(this);
		this.minimizeButton.setOnClickListener(minimizeListener);
		// Minimize stays disabled until onStart opens one of the two online help pages.
		this.minimizeButton.setEnabled(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.viewer_menu, menu);
		return true;
	}
	
	/**
	 * Navigates back in the web view when the back button is pressed and
	 * the web view has history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		// Back walks the WebView history first; only with no history left does the activity's
		// default handling apply.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
			this.webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		WebView webView = this.webView;
		
		boolean result;
		switch (item.getItemId()) {
		// Refresh reloads and cancel stops loading the current page; other items go to the default
		// handler.
		case R.id.viewer_menu_refresh:
			webView.reload();
			result = true;
			break;
		case R.id.viewer_menu_cancel:
			webView.stopLoading();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * Begin loading the requested page.
	 */
	@Override
	public void onStart() {
		// onStart runs on every return to the activity, so the page loads below are guarded by
		// getUrl.
		super.onStart();
		
		Intent intent = this.getIntent();
		
		Uri data = intent.getData();
		if (data != null) {
			String assetName = data.getQueryParameter("q");
			
			// A missing q gives a null name; no null key is stored, so this lookup returns null
			// and the exception below is thrown.
			Integer assetId = assetNames.get(assetName);
			if (assetId == null) {
				throw new IllegalArgumentException("param unknown: " + assetName);
			} else {
				switch (assetId.intValue()) {
				// Nothing is loaded here: the WebView is disabled, settings are opened with the
				// developer hint, and the activity finishes.
				case R.string.assets_settings_debug:
					webView.setEnabled(false);
					
					String hintStr = getString(R.string.viewer_settings_dev_hint);
					openSettingsWithHint(hintStr);

					this.finish();
					break;
				case R.string.assets_show_help:
					// Make sure the page wasn't loaded.
					if (webView.getUrl() == null) {
						webView.loadUrl("http://www.docs-host.example/klink/docs/mobile/demo");
					}
					
					minimizeButton.setEnabled(true);
					break;
				case R.string.assets_show_help_pc:
					if (webView.getUrl() == null) {
						webView.loadUrl("http://www.docs-host.example/klink/docs/pc/mobile/demo");
					}
					
					minimizeButton.setEnabled(true);
					break;
				default:
					// Loads bundled asset content.
					if (webView.getUrl() == null) {
						Uri assetResource = Uri.withAppendedPath(assetBaseUri,
								this.getText(assetId).toString());
						webView.loadUrl(assetResource.toString());
					}
					break;
				} // end -switch (assetId)
			}
		} else {
			// Without a data URI the ONSTART extra decides; an absent extra reads as 0, so the
			// viewer stays empty.
			int onstart = intent.getIntExtra(Viewer.KEY_ONSTART, 0);
			switch (onstart) {
			case 0:
				// Do nothing.
				break;
			case 1:
				// Shows the given hint and opens the settings.
				String hintStr = intent.getStringExtra(Viewer.KEY_TEXT);
				// Mode 1 requires a hint text; without one the launch fails before any settings
				// page opens.
				if (hintStr == null)
					throw new RuntimeException("missing KEY_TEXT");
				webView.setEnabled(false);
				
				openSettingsWithHint(hintStr);
				
				this.finish();
				
				break;
			default:
				// Only 0 and 1 are accepted; any other value throws.
				throw new RuntimeException(
						"Unknown ONSTART parameter: " + onstart);
			}
		} // end -if onstart
	}
	
	/**
	 * Intent extra keys read by onStart when the viewer is started without a data URI.
	 */
	static final String KEY_ONSTART = "com.daldetec.klink_demo.Viewer.ONSTART";
	static final String KEY_TEXT = "com.daldetec.klink_demo.Viewer.TEXT";
}
