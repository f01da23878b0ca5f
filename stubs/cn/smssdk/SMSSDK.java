// Stand-in for Mob SMSSDK's SMSSDK (own code, written from the app's callers).
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SMS verification without an SMS service. getVerificationCode issues a random 4-digit code for
 * the phone and writes it to the log (tag "SMSSDK"), where an SMS would bring it;
 * submitVerificationCode accepts only the code last issued for that phone. Results reach every
 * registered {@link EventHandler} from a background thread.
 */
public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final int RESULT_ERROR = 0;
	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	private SMSSDK() {
	}

	/** The keys select an SMS account; this stand-in sends nothing, so they are not needed. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void initSDK(Context context, String appKey, String appSecret, boolean readContacts) {
	}

	/** A handler registered twice still gets each event once. */
	public static void registerEventHandler(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** An invalid phone number gives the handlers an error instead of a code. */
	public static void getVerificationCode(String country, String phone) {
		if (!isPhone(country, phone)) {
			deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
					new IllegalArgumentException("invalid phone number: " + phone));
			return;
		}
		// nextInt(10000) gives 0 to 9999, padded to four digits, so 42 becomes "0042".
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			// The key is the phone alone, so a later request replaces the earlier code, and a
			// submit never compares the country.
			codes.put(phone, code);
		}
		Log.i(TAG, "SMS to +" + country + " " + phone + ": verification code " + code);
		deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String issued = lastCode(phone);
		if (issued != null && issued.equals(code)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new IllegalStateException("wrong verification code for " + phone));
		}
	}

	/** The code last issued for the phone, or null. */
	private static String lastCode(String phone) {
		synchronized (codes) {
			return codes.get(phone);
		}
	}

	/** Mainland numbers (country "86") have 11 digits starting with 1. */
	private static boolean isPhone(String country, String phone) {
		if (phone == null) {
			return false;
		}
		if ("86".equals(country)) {
			return phone.matches("1\\d{10}");
		}
		return phone.matches("\\d{4,15}");
	}

	private static void deliver(final int event, final int result, final Object data) {
		// Each result gets its own thread, so results of two quick requests may reach the handlers
		// in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}, TAG).start();
	}
}
