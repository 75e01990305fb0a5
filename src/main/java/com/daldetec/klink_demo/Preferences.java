package com.daldetec.klink_demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Provides access to and editing of application preferences.
 */
public class Preferences extends PreferenceActivity {

	/** Google Public DNS servers. */
	private static final Inet4Address googleDnsServers[];
	
	/** OpenDNS servers. */
	private static final Inet4Address openDnsServers[];
	
	static {
		// Both arrays are built once per process and handed out as they are by getDnsServers, so
		// every caller shares their contents.
		googleDnsServers = new Inet4Address[2];
		openDnsServers = new Inet4Address[2];
		try {
			// Dotted-quad literals are parsed without a name lookup and yield Inet4Address, so the
			// casts hold and no network is used.
			googleDnsServers[0] = (Inet4Address)Inet4Address.getByName("8.8.8.8");
			googleDnsServers[1] = (Inet4Address)Inet4Address.getByName("8.8.4.4");
			
			openDnsServers[0] = (Inet4Address)Inet4Address.getByName("208.67.222.222");
			openDnsServers[1] = (Inet4Address)Inet4Address.getByName("208.67.220.220");
		} catch (UnknownHostException e) {
			// A static initializer may not throw the checked UnknownHostException; wrapping it
			// means a malformed literal fails class loading.
			throw new RuntimeException(e);
		}
	}
	
	/** Obtain a PreferenceEditor for the provided context. */
	public static PreferenceEditor getEditor(Context context) {
		// Every setting here lives in the default shared preferences, the same store the
		// preference screen edits.
		SharedPreferences rawPreferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		
		return new PreferenceEditor(context, rawPreferences);
	}
	
	/** Formats the DNS summary for the given activity. */
	static String summarizeDns(Preferences prefsActivity, CharSequence summaryText) {
		// These static wrappers let listener classes reach the private format methods through the
		// activity instance.
		return prefsActivity.formatDnsSummary(summaryText);
	}
	
	/** Formats the local network summary for the given activity. */
	static String summarizeLocalNetwork(Preferences prefsActivity, String summaryText) {
		return prefsActivity.formatLocalNetworkSummary(summaryText);
	}
	
	/** Formats the user agent summary for the given activity. */
	static String summarizeUserAgent(Preferences prefsActivity, CharSequence summaryText) {
		return prefsActivity.formatUserAgentSummary(summaryText);
	}
	
	/** Formats the keepalive summary for the given activity. */
	static String summarizeKeepalive(Preferences prefsActivity, CharSequence summaryText) {
		return prefsActivity.formatKeepaliveSummary(summaryText);
	}
	
	/** Formats the USB debugging summary for the given activity. */
	static String summarizeUsbDebugging(Preferences prefsActivity, CharSequence summaryText) {
		return prefsActivity.formatUsbDebuggingSummary(summaryText);
	}
	
	/** Formats the DNS summary. */
	private String formatDnsSummary(CharSequence summaryText) {
		String formatString =
				getText(R.string.prefs_dns_summary_format).toString();
		
		String result = String.format(formatString, summaryText);
		
		return result;
	}

	/** Formats mobile user agent summary. */
	private String formatUserAgentSummary(CharSequence summaryText) {
		String formatString =
				getText(R.string.prefs_user_agent_summary_format).toString();
		
		String result = String.format(formatString, summaryText);
		
		return result;
	}
	
	/** Formats Keepalive summary. */
	private String formatKeepaliveSummary(CharSequence summaryText) {
		String formatString =
				getText(R.string.prefs_keepalive_summary_format).toString();
		
		String result = String.format(formatString, summaryText);
		
		return result;
	}
	
	/** Formats USB debugging summary. */
	private String formatUsbDebuggingSummary(CharSequence summaryText) {
		String formatString =
				getString(R.string.prefs_usb_debugging_on_stop_summary_format);
		
		String result = String.format(formatString, summaryText);
		
		return result;
	}
	
	/** Formats user network summary. */
	private String formatLocalNetworkSummary(String summaryText) {
		String formatString =
				getString(R.string.prefs_local_network_summary_format);
		
		String result = String.format(formatString, summaryText);
		
		return result;
	}
	
	/**
	 * Asks the user to confirm the user-agent setting.
	 * 
	 * @param context UI context.
	 * @param confirmAction closure handed to the yes and no handlers
	 */
	public static void showUserAgentConfirm(final Context context, final Runnable confirmAction) {
		CharSequence title =
				context.getText(R.string.mimic_mobile_confirm_user_agent_title);
		CharSequence message =
				context.getText(R.string.mimic_mobile_confirm_user_agent_summary);
	
		// Yes lets the user choose a user agent and no resets it to the default; both tasks
		// receive confirmAction.
		RunAfterDismissListener yesListener = new RunAfterDismissListener(new UserAgentChooserTask(context, confirmAction));
		RunAfterDismissClickListener noListener = new RunAfterDismissClickListener(new ResetUserAgentTask(context, confirmAction));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so back or an outside touch cannot close the dialog without one of the
		// two handlers running.
		builder.setTitle(title).
			setCancelable(false).
			setMessage(message).
			setPositiveButton(R.string.yes, yesListener).
			setNegativeButton(R.string.no, noListener);
		
		builder.create().show();
	}
	
	/** Stores the selected user-agent type. */
	static void saveUserAgentType(Context context, String type) {
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();
		// The key is the same resource getUserAgentType reads. The type is stored as a string and
		// parsed back with Integer.parseInt.
		editor.putString(context.getText(R.string.prefs_user_agent).toString(), type);
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}
	
	/** Asks the user for a custom user-agent string. */
	static void showCustomUserAgentDialog(Preferences prefsActivity) {
		EditText editText = new EditText(prefsActivity);
		// Pre-filled with the stored custom string so the user edits it rather than retyping it.
		editText.setText(getCustomUserAgent(prefsActivity));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(prefsActivity);
		// There is only an OK button and no cancel path, so the dialog always ends through
		// PreferencesSaveListener.
		builder.setTitle(R.string.prefs_user_agent_custom_title).
			setMessage(R.string.prefs_user_agent_custom_message).
			setView(editText).
			setCancelable(false).
			setPositiveButton(R.string.okay,
					new PreferencesSaveListener(prefsActivity, editText));
		
		builder.show();
	}
	
	/** Lets the user pick a user-agent type from a list. */
	static void showUserAgentChooser(Context context, Runnable onDone) {
		Toast.makeText(context, R.string.prefs_user_agent_summary, Toast.LENGTH_LONG).show();
		
		// labels and values are parallel arrays, and the listener gets values so a chosen index
		// maps to a stored type.
		String labels[] = context.getResources().getStringArray(R.array.prefs_user_agent);
		String values[] = context.getResources().getStringArray(R.array.prefs_user_agent_values);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.prefs_user_agent_title).
			setCancelable(false).
			setItems(labels, new ChoiceSelectedListener(context, values, onDone)).
			setNeutralButton(R.string.cancel, new RunAfterDismissOkListener(onDone));
		
		builder.show();
	}
	
	/** Stores the custom user-agent string. */
	static void saveCustomUserAgent(Context context, String userAgent) {
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();
		// This is a literal key, not a resource, and it must match the key read in
		// getCustomUserAgent.
		editor.putString("prefs_user_agent_custom", userAgent);
		editor.commit();
	}
	
	/* Preference keys. */
	
	private static final int PREFS_AUTO_CONFIGURE_PROXY = R.string.prefs_auto_configure_proxy;
	
	private static final int PREFS_ALLOW_PRIVATE_NETWORKS = R.string.prefs_allow_private_networks;
	
	private static final int PREFS_LOCAL_NETWORK = R.string.prefs_local_network;

	private static final int PREFS_ALLOW_WINDOWS_UPDATES = R.string.prefs_allow_windows_updates;
	
	private static final int PREFS_ALLOW_TEREDO = R.string.prefs_allow_teredo;

	private static final int PREFS_EMULATE_NCSI = R.string.prefs_emulate_ncsi;

	private static final int PREFS_ALLOW_DARWIN_UPDATES = R.string.prefs_allow_darwin_updates;
	
	private static final int PREFS_FIRST_START = R.string.prefs_first_start;
	
	private static final int PREFS_USB_DEBUGGING_ON_STOP = R.string.prefs_usb_debugging_on_stop;

	/* Preference values. */
	
	/**
	 * Reads a boolean preference whose default is stored as a string
	 * resource parsed with Boolean.parseBoolean.
	 */
	private static boolean getBooleanPref(Context context, int resId,
			int defaultResId) {
		
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		
		// Boolean.parseBoolean yields true only for "true" in any letter case; any other default
		// text means false.
		String defaultText = context.getText(defaultResId).toString();
		boolean defaultValue = Boolean.parseBoolean(defaultText);
		
		String key = context.getText(resId).toString();
		// The default applies only when the key is absent. A value of another type under this key
		// makes getBoolean throw ClassCastException.
		boolean result = preferences.getBoolean(key, defaultValue);
		
		return result;
	}

	private static int getIntPref(Context context, int resId,
			int defaultResId) {
		
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);

		// List preferences store their values as strings, so integers are read as text and parsed.
		String defaultString = context.getString(defaultResId);
		String key = context.getString(resId);
		String text = preferences.getString(key, defaultString);
		// Throws NumberFormatException if the stored or default text is not a decimal int.
		int result = Integer.parseInt(text);
		
		return result;
	}
	
	/**
	 * Set non-default configuration settings from the XML file.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must occur before calling findPreference.
		addPreferencesFromResource(R.layout.preferences);
		
		// Update the summary on any change.
		ListPreference dns =
				(ListPreference)findPreference(this.getText(R.string.prefs_dns));
		// getEntry is null when the stored value matches no list entry.
		dns.setSummary(
				formatDnsSummary(dns.getEntry()));
		dns.setOnPreferenceChangeListener(
				new ListPreferenceSummaryListener(this));
		
		// Update the summary to the current setting.
		Preference userAgent =
				findPreference(
						this.getText(R.string.prefs_user_agent));
		// The user-agent item is a plain Preference, so its summary comes from the stored type
		// through the label lookup. That lookup throws if the type has no label.
		int curType = Preferences.getUserAgentType(this);
		userAgent.setSummary(formatUserAgentSummary(getUserAgentLabel(this, curType)));
		userAgent.setOnPreferenceClickListener(
				new PreferenceClickListener(this, userAgent));
		
		ListPreference keepalive =
				(ListPreference)findPreference(
						this.getText(R.string.prefs_keepalive));
		keepalive.setSummary(
				formatKeepaliveSummary(keepalive.getEntry()));
		keepalive.setOnPreferenceChangeListener(
				new RestartNoticeListPreferenceListener(this));

		ListPreference usbDebuggingOnStop =
				(ListPreference)findPreference(
						this.getText(R.string.prefs_usb_debugging_on_stop));
		usbDebuggingOnStop.setSummary(
				formatUsbDebuggingSummary(usbDebuggingOnStop.getEntry()));
		usbDebuggingOnStop.setOnPreferenceChangeListener(
				new ListSummaryListener(this));
		
		Preference dnsOptions = findPreference(
				getText(R.string.prefs_filter_dns_options));
		// The options are enabled from the stored filter-DNS value now, and the checkbox listener
		// keeps them in step after changes.
		boolean isFilterDns = isFilterDns(this);
		dnsOptions.setEnabled(isFilterDns);

		// Disable Filter DNS settings if Filter DNS is unchecked. 
		CheckBoxPreference checkFilterDns = 
				(CheckBoxPreference)findPreference(
						this.getText(R.string.prefs_filter_dns));
		checkFilterDns.setOnPreferenceChangeListener(
				new DependentPreferenceListener(this, dnsOptions));
		
		CheckBoxPreference enableDownloader = 
				(CheckBoxPreference)findPreference(
						this.getText(R.string.prefs_enable_downloader));
		enableDownloader.setOnPreferenceChangeListener(
				new RestartPromptListener(this));

		Preference localNetwork = findPreference(
				getText(R.string.prefs_local_network));
		String localNetSummary = formatLocalNetworkSummary(getLocalNetwork(this));
		localNetwork.setSummary(localNetSummary);
		localNetwork.setOnPreferenceClickListener(new PreferenceDialogClickListener(this, localNetwork));
		
		Preference resetAll = findPreference(
				getText(R.string.prefs_reset_settings));
		resetAll.setOnPreferenceClickListener(new ResetSettingsClickListener(this));
	} // end -onCreate()
	
	/*
	 * Getters
	 */

	/**
	 * Return the "allow Darwin updates" setting.
	 */
	public static boolean isAllowDarwinUpdates(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_ALLOW_DARWIN_UPDATES,
				R.string.prefs_allow_darwin_updates_default);
		
		return result;
	}
	
	/**
	 * Return the "allow Windows updates" setting.
	 */
	public static boolean isAllowWindowsUpdates(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_ALLOW_WINDOWS_UPDATES,
				R.string.prefs_allow_windows_updates_default);
		
		return result;
	}
	
	/**
	 * Return the "allow private networks" setting.
	 */
	public static boolean isAllowPrivateNetworks(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_ALLOW_PRIVATE_NETWORKS,
				R.string.prefs_allow_private_networks_default);
		
		return result;
	}
	
	/**
	 * Return the local network setting.
	 */
	public static String getLocalNetwork(Context context) {
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		String defaultString = context.getString(R.string.prefs_local_network_default);
		String key = context.getString(Preferences.PREFS_LOCAL_NETWORK);
		String localNetworkStr = preferences.getString(key, defaultString);
		
		return localNetworkStr;
	}
	
	/**
	 * Return the "allow Teredo" setting.
	 */
	public static boolean isAllowTeredo(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_ALLOW_TEREDO,
				R.string.prefs_allow_teredo_default);
		
		return result;
	}
	
	/**
	 * Return the "emulate NCSI" setting.
	 */
	public static boolean isEmulateNcsi(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_EMULATE_NCSI,
				R.string.prefs_emulate_ncsi_default);
		
		return result;
	}
	
	/**
	 * Return the "filter DNS" setting.
	 */
	public static boolean isFilterDns(Context context) {
		boolean result = getBooleanPref(context,
				R.string.prefs_filter_dns,
				R.string.prefs_filter_dns_default);
		
		return result;
	}
	
	/**
	 * Return the "filter DNS: allow IPv6" setting.
	 */
	public static boolean isFilterDnsAllowIpv6(Context context) {
		boolean result = getBooleanPref(context,
				R.string.prefs_filter_dns_allow_ipv6,
				R.string.prefs_filter_dns_allow_ipv6_default);
		
		return result;
	}
	
	/**
	 * Return the "enable downloader" setting.
	 */
	public static boolean isEnableDownloader(Context context) {
		boolean result = getBooleanPref(context,
				R.string.prefs_enable_downloader,
				R.string.prefs_enable_downloader_default);
		
		return result;
	}
	
	/**
	 * Return the "auto-configure proxy" setting.
	 */
	public static boolean isAutoConfigureProxy(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_AUTO_CONFIGURE_PROXY,
				R.string.prefs_auto_configure_proxy_default);
		
		return result;
	}
	
	/**
	 * Return the "first start" flag.
	 */
	public static boolean isFirstStart(Context context) {
		boolean result = getBooleanPref(context,
				PREFS_FIRST_START,
				R.string.prefs_first_start_default);
		
		return result;
	}

	/**
	 * Return the "check USB storage" setting.
	 */
	public static boolean isCheckUsbStorage(Context context) {
		boolean result = getBooleanPref(context,
				R.string.prefs_check_usb_storage,
				R.string.prefs_check_usb_storage_default);
		
		return result;
	}
	
	/**
	 * Return the "disable NetBIOS" setting.
	 */
	public static boolean isDisableNetbios(Context context) {
		boolean result = getBooleanPref(context,
				R.string.prefs_disable_netbios,
				R.string.prefs_disable_netbios_default);
		
		return result;
	}
	
	/**
	 * @return null for DNS type 0; otherwise the selected pair of DNS servers
	 */
	public static Inet4Address[] getDnsServers(Context context) {
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
			
		String defaultText = context.getText(R.string.prefs_dns_default).toString();
		String key = context.getText(R.string.prefs_dns).toString();
		String dnsStr = preferences.getString(key, defaultText);
		
		Inet4Address result[];
		
		// The value is stored as a string. 0 gives null, 1 and 2 select the two server pairs, and
		// any other value throws.
		int dnsType = Integer.parseInt(dnsStr);
		switch (dnsType) {
		case 0:
			result = null;
			break;
		case 1:
			// This is the shared static array, not a copy; writes to it change the servers for
			// every later call.
			result = googleDnsServers;
			break;
		case 2:
			result = openDnsServers;
			break;
		default:
			throw new RuntimeException("invalid DNS type");
		}
		
		return result;
	}
	
	/**
	 * Returns the keepalive setting, stored in minutes, in milliseconds.
	 */
	public static long getKeepaliveMillis(Context context) {
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		
		String defaultText = context.getText(R.string.prefs_keepalive_default).toString();
		String key = context.getText(R.string.prefs_keepalive).toString();
		String keepaliveStr = preferences.getString(key, defaultText);
		// Converts minutes to milliseconds: "5" gives 60 * 1000 * 5 = 300000. The int product is
		// widened to long before it is multiplied by the parsed value.
		long result = 60 * 1000 * Long.parseLong(keepaliveStr);
		
		return result;
	}
	
	/**
	 * Returns the "mimic mobile device" setting.  If it was never set, a
	 * value is derived from other settings and stored.
	 */
	public static boolean isMimicMobileDevice(Context context) {
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);
		
		String defaultString = context.getString(R.string.prefs_mimic_mobile_device_default);
		boolean defaultValue = Boolean.parseBoolean(defaultString);
		
		String key = context.getString(R.string.prefs_mimic_mobile_device);
		
		Boolean prefValue;
		
		// Set the default preference if not set.
		if (preferences.contains(key))
			prefValue = preferences.getBoolean(key, defaultValue);
		else {
			// The derived value is true only when Darwin updates, Windows updates, Teredo and
			// filter-DNS IPv6 are all off and NCSI emulation is on.
			boolean notAllowUpdates =
					!isAllowDarwinUpdates(context) &&
					!isAllowWindowsUpdates(context) &&
					!isAllowTeredo(context) && 
					isEmulateNcsi(context) &&
					!isFilterDnsAllowIpv6(context);
			
			PreferenceEditor editor = Preferences.getEditor(context);
			// The derived value is persisted, so later changes to those settings no longer affect
			// this one.
			editor.setMimicMobileDevice(notAllowUpdates);
			editor.commit();
			
			prefValue = notAllowUpdates;
		}
		
		return prefValue;
	}

	/**
	 * Returns the "USB debugging on stop" setting.
	 */
	public static int getUsbDebuggingOnStop(Context context) {
		int result = getIntPref(context, PREFS_USB_DEBUGGING_ON_STOP,
				R.string.prefs_usb_debugging_on_stop_default);
		return result;
	}
	
	/*
	 * Setters
	 */
	
	/** Stores the "USB debugging on stop" setting. */
	private static void saveUsbDebuggingOnStop(Context context, int value) {
		SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);

		// Stored as text because getIntPref reads this key with getString.
		String text = new Integer(value).toString();
		String key = context.getString(
				Preferences.PREFS_USB_DEBUGGING_ON_STOP);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, text);
		
		editor.commit();
	}
	
	public static void disableUsbDebuggingOnStop(Context context) {
		// disable stores 2 and enable stores 1; getUsbDebuggingOnStop returns these values
		// unchanged.
		saveUsbDebuggingOnStop(context, 2);
	}

	public static void enableUsbDebuggingOnStop(Context context) {
		saveUsbDebuggingOnStop(context, 1);
	}

	
	/**
	 * Returns the user-agent string for the selected user-agent type.
	 *
	 * @param context
	 * @return null for type 0
	 */
	public static String getUserAgent(Context context) {
		// The type comes from the stored list value. 0 gives null, and any value outside 0 to 11
		// throws.
		int curType = getUserAgentType(context);
		
		String result;
		switch (curType) {
		case 0:
			result = null;
			break;
			
		case 1:
			result = getWebViewUserAgent(context);
			break;
			
		case 2:
		{
			Locale locale = Locale.getDefault();
			// The country is upper-cased here, for example en-US.
			String country = locale.getCountry().toUpperCase();
			result = String.format(
					"Mozilla/5.0 (X11; U; Linux i686; %1$s-%2$s; rv:1.9.2.3) Gecko/20100423 Ubuntu/10.04 (lucid) Firefox/3.6.3",
					locale.getLanguage(), country);
			break;
		}
			
		case 3:
		{
			// iPad user agent.
			Locale locale = Locale.getDefault();
			// The country is lower-cased here, for example en-us.
			String loc = locale.getCountry().toLowerCase();
			String format =
					"Mozilla/5.0 (iPad; U; CPU OS 4_2_1 like Mac OS X; %1$s-%2$s)" + " " +
					"AppleWebKit/533.17.9 (KHTML, like Gecko)" + " " +
					"Version/5.0.2 Mobile/8C148 Safari/6533.18.5";
			result = String.format(format, locale.getLanguage(), loc);
			
			break;
		}

		case 4:
			result = "Mozilla/5.0 (Android; Linux armv7l; rv:7.0.1) Gecko/20110928 Firefox/7.0.1 Fennec/7.0.1";
			
			break;
		
		case 5:
			// Custom User Agent
			result = getCustomUserAgent(context);
			break;
			
		case 6:
			// The WebView user agent without the "Mobile" marker.
			if (safariUserAgent == null) {
				// Computed on first use and reused afterwards, so later changes to the WebView
				// string are not reflected.
				safariUserAgent = getWebViewUserAgent(context).
						replace("Mobile Safari", "Safari");
			}
			result = safariUserAgent;
			break;
			
		case 7:
		{
			Locale locale = Locale.getDefault();
			String loc = locale.getLanguage();
			result = String.format(
					"Opera/9.80 (X11; Linux zbov; U; %s) Presto/2.8.149 Version/11.10",
					loc);
			break;
		}
			
		case 8:
		{
			Locale locale = Locale.getDefault();
			String loc = locale.getLanguage();
			result = String.format(
					"Opera/9.80 (Android 2.3.3; Linux; Opera Mobi/ADR-1107051709; U; %s) Presto/2.8.149 Version/11.10",
					loc);
			break;
		}
			
		case 9:
			result = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)";
			
			break;
			
		case 10:
			result = "Mozilla/4.0 (compatible; MSIE 6.0; Windows CE; IEMobile 8.12; MSIEMobile 6.5)";
			
			break;
			
		case 11:
		{
			Locale locale = Locale.getDefault();
			String country = locale.getCountry().toUpperCase();
			result = String.format(
					"Mozilla/5.0 (X11; U; Linux armv7l; %1$s-%2$s; rv:1.9.2.3pre) Gecko/20100723 Firefox/3.5 Maemo Browser 1.7.4.8 RX-51 N900",
					locale.getLanguage(), country);
			break;
		}
			
		default: // error
			throw new RuntimeException("invalid user agent type");
		} // end -switch (curType)
		
		return result;
	}
	
	/** Returns the WebView's default user agent, cached after the first call. */
	private static String getWebViewUserAgent(Context context) {
		// Only a call that finds the cache null constructs a WebView; later calls return the
		// cached string.
		if (webViewUserAgent == null){
			// The application context keeps the temporary WebView from referencing an activity.
			// The view is destroyed as soon as the string is read.
			WebView webView = new WebView(context.getApplicationContext());
		    webViewUserAgent = webView.getSettings().getUserAgentString();
		    webView.destroy();
		}
		return webViewUserAgent;
	}
	
	private static String webViewUserAgent;
	private static String safariUserAgent;
	
	static int getUserAgentType(Context context) {
		int result = getIntPref(context, R.string.prefs_user_agent, R.string.prefs_user_agent_default);
		return result;
	}
	
	/** Returns the label shown for the given user-agent type. */
	static String getUserAgentLabel(Context context, int curType) {
		// labels and values must match in length and order, with labels[i] naming values[i].
		String labels[] = context.getResources().getStringArray(R.array.prefs_user_agent);
		String values[] = context.getResources().getStringArray(R.array.prefs_user_agent_values);
		String result = null;
		int i;
		for (i = 0; i < values.length; ++i) {
			int value = Integer.parseInt(values[i]);
			if (value == curType) {
				result = labels[i];
				break;
			}
		}
		// A type that appears nowhere in the values array throws instead of showing no label.
		if (result == null) {
			throw new RuntimeException("label/value array mis-match");
		}
		
		return result;
	}
	
	
	/** Returns the custom user-agent string, or "" if none is set. */
	static String getCustomUserAgent(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String result = prefs.getString("prefs_user_agent_custom", "");
		return result;
	}
} // end -class Preferences
