/*
 * Static helpers that the Robolectric tests share for driving the app's screens: reading and
 * typing into views, clicking dialog and popup buttons, opening the home screen's first card,
 * comparing pictures, reading QR codes and making picture files. The waiting helpers pass a
 * condition to BackEnd.idleUntil, which checks it again as the main looper idles, so work that
 * screens or their threads post can land first. Several helpers read Robolectric's global "latest"
 * records (toast, alert dialog, popup window), so they must be called right after the action that
 * produced them. picked fills the static Bimp.tempSelectBitmap list that the album code reads, and
 * Provider is a base for content providers that only answer queries.
 */
package com.brivobex.testing;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivobex.gallery.util.Bimp;
import com.brivobex.view.adapter.VerticalPagerAdapter;
import com.brivobex.view.myview.VerticalViewPager;
import com.brivobex.view.ui.SlideManageInvitationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralderex.invitations.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do with the app's screens again and again: reading, typing, picking, waiting. */
public final class Screens {

	/**
	 * Never instantiated; every member is static.
	 */
	private Screens() {
	}

	/** Idles until the screen has started another; that Intent. */
	public static Intent nextStarted(Activity activity) {
		// A captured local must be effectively final, so a one-element array lets the lambda store
		// what it finds. The condition both fetches the next started Intent and tests it, so the
		// Intent that ended the wait is the one returned.
		Intent[] started = new Intent[1];
		BackEnd.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Idles until the latest toast shows the text. */
	public static void toast(String text) {
		// Calling equals on the expected text means a missing toast (a null latest text) does not
		// throw; the wait just goes on.
		BackEnd.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Idles the main looper for that many milliseconds of real time, while a screen's own thread posts to it. */
	public static void idleFor(long ms) {
		// The deadline uses wall-clock time, not the looper's clock: idleFor(1500) keeps idling
		// for 1.5 real seconds, which gives a background thread time to post.
		long end = System.currentTimeMillis() + ms;
		BackEnd.idleUntil(() -> System.currentTimeMillis() >= end);
	}

	/** The text that the screen's view shows. */
	public static String text(Activity a, int id) {
		// Throws if the id is absent or the view is not a TextView; the overload below works the
		// same way but searches only under parent.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text that the view inside parent shows. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types the text into the screen's field. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses the button (AlertDialog.BUTTON_...) of the latest alert dialog and idles. */
	public static void press(int button) {
		// Throws if no alert dialog has been shown. Idling afterwards runs what the click posts,
		// so callers see its effects at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the date popup from the view, picks the day (month 1-12) and confirms. */
	public static void pickDate(Activity a, int view, int year, int month, int day) {
		a.findViewById(view).performClick();
		// The popup is assumed to hold a DatePicker as its first child and, as its last child, a
		// button row whose second child confirms. DatePicker months count from 0, so month 3 is
		// passed as 2.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) popup.getChildAt(0)).updateDate(year, month - 1, day);
		((ViewGroup) popup.getChildAt(popup.getChildCount() - 1)).getChildAt(1).performClick();
	}

	/** Opens the home screen; its first card's picture. */
	public static ImageView cardPicture() {
		// setup takes the screen through create, start and resume, so the pager and its first
		// page's view exist before they are read.
		SlideManageInvitationActivity home = Robolectric.buildActivity(SlideManageInvitationActivity.class).setup().get();
		VerticalViewPager cards = (VerticalViewPager) home.findViewById(R.id.invitation_fsi_vp);
		return (ImageView) ((VerticalPagerAdapter) cards.getAdapter()).getItem(0).getView().findViewById(R.id.invitation_sf_iv);
	}

	/** Opens the home screen and clicks the first card's picture; the Intent it starts (the invitation's pages). */
	public static Intent cardPictureClicked() {
		ImageView picture = cardPicture();
		picture.performClick();
		// The picture's context is the home activity, whose shadow records the started Intent; the
		// result is null if the click started nothing.
		return shadowOf((Activity) picture.getContext()).getNextStartedActivity();
	}

	/** Idles until the view shows the picture that the back-end stand-in keeps at the path, decoded as the view's is. */
	public static void showsStored(ImageView view, String path) throws IOException {
		byte[] stored;
		try (InputStream in = new URL(BackEnd.start().getImageBase() + "/" + path).openStream()) {
			stored = in.readAllBytes();
		}
		BackEnd.idleUntil(() -> {
			// Until the picture loads, the view may hold no drawable or one of another kind, so
			// the wait goes on.
			if (!(view.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The stored bytes are decoded with the shown bitmap's config. sameAs compares size,
			// config and pixels, so it matches only when the same picture is shown.
			options.inPreferredConfig = shown.getConfig();
			return shown.sameAs(BitmapFactory.decodeByteArray(stored, 0, stored.length, options));
		});
	}

	/** The fragment shown on a plain FragmentActivity (a page whose own screen is not needed). */
	public static FragmentActivity hosted(Fragment page) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit only schedules the transaction; executing pending transactions makes the
		// fragment's view exist before this returns.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	/** The text of the QR code the screen shows, read over the white behind its clear cells. */
	public static String qrText(Activity screen) throws Exception {
		ImageView image = (ImageView) screen.findViewById(R.id.qr_code_iv);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Pixels with zero alpha carry no usable colour (a fully clear 0x00000000 reads as black),
		// so they are turned white, as they would look on a white background.
		for (int i = 0; i < pixels.length; i++) {
			if (Color.alpha(pixels[i]) == 0) {
				pixels[i] = Color.WHITE;
			}
		}
		// decode throws when it finds no code, hence the throws clause.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	/** A local picture, width by 10 pixels, as the gallery hands back; its path. */
	public static String photo(int width) throws IOException {
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A new ARGB_8888 bitmap is fully transparent, and PNG is lossless, so the quality
			// argument has no effect. For example, width 300 gives a 300 by 10 file in the default
			// temp directory.
			Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/** Small real pictures put where the album leaves the picks. */
	public static void picked(int n) throws IOException {
		// Clearing the static list first keeps picks from earlier tests out; n of 0 leaves it
		// empty.
		Bimp.tempSelectBitmap.clear();
		for (int i = 0; i < n; i++) {
			File f = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
			Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			// Each pick gets its own red value, 60 times its index (0, 60, 120), so the pictures
			// differ.
			b.eraseColor(Color.rgb(60 * i, 120, 200));
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Bimp.tempSelectBitmap.add(f.getPath());
		}
	}

	/** A device's content provider (address book, pictures) that only answers queries. */
	public abstract static class Provider extends ContentProvider {
		/**
		 * Returning true reports the provider as loaded. The write methods below change nothing
		 * and return no row, Uri or type, so subclasses only need to supply query.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
