/*
 * Robolectric tests that drive ProcessDestinyActivity through its Again, Save and Share buttons
 * and check the text lines, saved JPEGs, dialogs, toasts and share intent it produces. Each test
 * builds a fresh activity through start, after the storage state is set. Tests also read and write
 * the activity's static fields nameSent, imageSent, interstitialAd and fileName, which outlive any
 * one activity. Where the code under test shows the ad before acting, a test clicks twice, because
 * the ad stub's show only marks the ad as used up.
 */
package com.velrenor.destiny.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProcessDestinyActivityTest {

	/**
	 * The storage state is set before the activity is built and set up, so code that runs during
	 * setup already sees it.
	 */
	private ProcessDestinyActivity start(String storageState) {
		ShadowEnvironment.setExternalStorageState(storageState);
		return Robolectric.buildActivity(ProcessDestinyActivity.class).setup().get();
	}

	// Waits out the 2 s Analyzing dialog, then runs what its worker posted to the main thread.
	private void analyze() throws InterruptedException {
		// 2300 ms leaves 300 ms of slack over the dialog's 2 s; idle then runs the tasks queued on
		// the paused main looper.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertLine(EditText line, String prefix, int low, int high, String suffix) {
		String text = line.getText().toString();
		assertTrue(text, text.startsWith(prefix) && text.endsWith(suffix));
		// For "Married at 27 years", dropping the 11-character prefix and the 6-character suffix
		// leaves "27"; any text that is not a number fails the test with NumberFormatException.
		int value = Integer.parseInt(text.substring(prefix.length(), text.length() - suffix.length()));
		assertTrue(text, value >= low && value <= high);
	}

	private void assertPicked(EditText line, String prefix, String[] list) {
		String text = line.getText().toString();
		// The text after the prefix must equal a list entry exactly, so extra spaces or a blank
		// choice fail.
		assertTrue(text, Arrays.asList(list).contains(text.substring(prefix.length())));
	}

	private void assertDestiny(ProcessDestinyActivity activity) {
		// Each range is inclusive at both ends, so 0 kids and 4 kids both pass.
		assertLine(activity.editTextKid, "Will have : ", 0, 4, " Kid");
		assertPicked(activity.editTextJob, "Job : ", activity.arrayListJob);
		assertLine(activity.editTextHealth, "Health : ", 60, 100, " %");
		assertLine(activity.editTextMarried, "Married at ", 20, 38, " years");
		assertPicked(activity.editTextCar, "Car : ", activity.arrayListCar);
		assertLine(activity.editTextDied, "Died at age ", 83, 99, " years");
	}

	private File[] jpegs(File dir) {
		// The regex must match the whole name, so "Image-42.jpg" counts but "Image-.jpg" or
		// "old-Image-1.jpg" do not.
		File[] files = dir.listFiles((d, name) -> name.matches("Image-\\d+\\.jpg"));
		// listFiles returns null when the folder is missing, and an empty array keeps the length
		// checks and indexing uniform.
		return files == null ? new File[0] : files;
	}

	private void assertPanelJpeg(ProcessDestinyActivity activity, File file) {
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The decoded JPEG must match the panel's laid-out size pixel for pixel in both
		// directions.
		assertEquals(activity.linearForSave.getWidth(), saved.getWidth());
		assertEquals(activity.linearForSave.getHeight(), saved.getHeight());
	}

	@Test
	public void showsTheDestinyOfTheNameAndFaceOnceAnalyzed() throws Exception {
		// These static fields are set before start so the new activity finds them when created;
		// the check below needs the very same Bitmap instance.
		ProcessDestinyActivity.nameSent = "Ada";
		ProcessDestinyActivity.imageSent = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ProcessDestinyActivity activity = start(Environment.MEDIA_REMOVED);
		assertSame(ProcessDestinyActivity.imageSent, ((BitmapDrawable) activity.imageViewFace.getDrawable()).getBitmap());
		Dialog analyzing = ShadowDialog.getLatestDialog();
		assertTrue(analyzing.isShowing());

		analyze();
		assertFalse(analyzing.isShowing());
		assertEquals("Destiny of Ada", activity.textViewTitle.getText().toString());
		assertDestiny(activity);
	}

	@Test
	public void againRefillsTheLinesAndShowsTheAdOnEveryThirdCount() throws Exception {
		ProcessDestinyActivity activity = start(Environment.MEDIA_REMOVED);
		boolean[] loaded = new boolean[5];
		for (int click = 0; click < 5; click++) {
			activity.buttonAgain.performClick();
			// With the stub, a false here means show ran during that click and no loadAd followed
			// it.
			loaded[click] = ProcessDestinyActivity.interstitialAd.isLoaded();
		}
		// Showing uses the loaded ad up, so it is gone after the 2nd and 5th clicks alone.
		assertEquals("[true, false, true, true, false]", Arrays.toString(loaded));

		analyze();
		// Both lines are cleared only after the first analyze, so the refill can only come from
		// the final Again click.
		activity.editTextKid.setText("");
		activity.editTextCar.setText("");
		activity.buttonAgain.performClick();
		analyze();
		assertDestiny(activity);
	}

	@Test
	public void randomNumberReachesBothBoundsAndRefusesReversedOnes() {
		ProcessDestinyActivity activity = start(Environment.MEDIA_REMOVED);
		boolean[] seen = new boolean[2];
		for (int i = 0; i < 200; i++) {
			// A result outside 0..1 would throw ArrayIndexOutOfBoundsException here, so the loop
			// also checks the upper bound.
			seen[activity.randomNumber(0, 1)] = true;
		}
		assertTrue(seen[0] && seen[1]);
		try {
			activity.randomNumber(5, 3);
			// An AssertionError is not an IllegalArgumentException, so it escapes the catch and
			// fails the test when no exception is thrown.
			throw new AssertionError("no exception");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void saveShowsTheAdFirstThenWritesThePanelIntoTheChosenFolder() {
		ProcessDestinyActivity activity = start(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "WhatDestiny/");
		activity.buttonSave.performClick();
		// The first click only uses up the ad, so the folder still holds no image.
		assertFalse(ProcessDestinyActivity.interstitialAd.isLoaded());
		assertEquals(0, jpegs(folder).length);

		activity.buttonSave.performClick();
		assertPanelJpeg(activity, jpegs(folder)[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.message_save_title_en), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.message_save_detail_en), shadowOf(dialog).getMessage().toString());

		// With storage removed, the second click writes into the app's cache folder instead.
		activity = start(Environment.MEDIA_REMOVED);
		activity.buttonSave.performClick();
		activity.buttonSave.performClick();
		assertPanelJpeg(activity, jpegs(activity.getCacheDir())[0]);

		// Storage that can hold no folder: the failure is told and no saved dialog shows.
		ShadowEnvironment.setExternalStorageDirectory(jpegs(activity.getCacheDir())[0].toPath());
		// External storage now points at a plain file, so no folder can be made beneath it.
		activity = start(Environment.MEDIA_MOUNTED);
		// The dialog captured before saving must still be the latest one afterwards, which shows
		// no saved dialog was opened.
		AlertDialog analyzing = ShadowAlertDialog.getLatestAlertDialog();
		activity.buttonSave.performClick();
		activity.buttonSave.performClick();
		assertSame(analyzing, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.message_save_failed_en), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesTheFileNameAndHandsItToAChooser() {
		ProcessDestinyActivity activity = start(Environment.MEDIA_MOUNTED);
		activity.buttonShare.performClick();
		activity.buttonShare.performClick();
		// fileName holds the name of the JPEG that the Share click wrote.
		File file = new File(Environment.getExternalStorageDirectory(), "WhatDestiny/" + ProcessDestinyActivity.fileName);
		assertPanelJpeg(activity, file);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real ACTION_SEND intent, whose stream is the file URI of that same
		// JPEG.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
