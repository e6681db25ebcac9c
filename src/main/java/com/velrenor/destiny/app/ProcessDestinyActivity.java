/*
 * Shows a random "destiny" for a name and picture held in static fields, along with banner and
 * interstitial ads. onCreate binds the views, starts loading both ads and calls processAgain.
 * processAgain shows a progress dialog, waits two seconds on a worker thread, then posts r to the
 * main-thread handler, which fills the fields with random values. Save and Share render the result
 * layout into a JPEG on external storage or in the app cache, then either confirm with a dialog or
 * open a share chooser. Again reruns processAgain, and each button may show or reload the shared
 * interstitial.
 */
package com.velrenor.destiny.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class ProcessDestinyActivity extends Activity implements View.OnClickListener{
	public TextView textViewTitle;
	public EditText editTextKid;
	public EditText editTextJob;
	public EditText editTextHealth;
	public EditText editTextMarried;
	public EditText editTextCar;
	public EditText editTextDied;
	public Button buttonSave;
	public Button buttonAgain;
	public Button buttonShare;
	public ImageView imageViewFace;
	/**
	 * Static inputs read by this activity: imageSent is shown once in onCreate and nameSent in
	 * every result title, where a null name prints as "null" through string concatenation.
	 */
	public static String nameSent;
	public static Bitmap imageSent;
	public Handler handler;
	public boolean statusSave = false;
	public File cacheDir; 
	public LinearLayout linearForSave;
	public File fileForSave;
	private AdView adView;
	// AdMob keys
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String AD_UNIT_ID_FULL = "ca-app-pub-0000000000000000/1111111111";
	private static final String LOG_TAG = "InterstitialSample";
	// AdMob interstitial and requests
	public static InterstitialAd interstitialAd ;
	private AdRequest adRequest;
	private AdRequest adRequestFullScreen;
	
	/**
	 * Picked once per onCreate, so every Share from this screen writes to the same file name and
	 * replaces the earlier image.
	 */
	public static String fileName;
	
	/**
	 * Indexed by r through randomNumber(0, length - 1), so entries can be added or removed without
	 * changing the indexing code.
	 */
	String[] arrayListJob = {"Recruiter","Assistant","Specialist","Trainer","Nurse","Doctor","Carpenter","Manager","Marketing","Director","Engineer","Programmer","Design","Artist","CEO"};
	String[] arrayListCar = {"Aston Martin","Audi","Bentley","BMW","Chevrolet","Ferrari","Ford","Honda","Hyundai","Isuzu","Lamborghini","Land Rover","Lexus","Lotus","Mazda","Mercedes-benz","MG","Mitsubishi","Nissan","Peugeot","Porsche","Proton","Rolls-Royce","Ssangyong","Suzuki","Toyota","Volkswagen","Volvo"};
	/**
	 * Starts at 1 and is incremented before it is tested, so the first Again click sees 2, the
	 * second sees 3, and so on.
	 */
	public int countClickAgainX= 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_destiny);
		
		// Created on the main thread, so runnables posted to it from the worker thread in
		// processAgain run where views may be touched.
		handler = new Handler();
		
		Random generator = new Random();
		int n = 10000;
		// nextInt(10000) gives 0..9999, for names from "Image-0.jpg" to "Image-9999.jpg".
		n = generator.nextInt(n);
		fileName = "Image-" + n + ".jpg";
		
		linearForSave = findViewById(R.id.LinearLayoutForSave);
		
		textViewTitle = findViewById(R.id.TextView02);
		editTextKid= findViewById(R.id.EditText05);
		editTextJob= findViewById(R.id.EditText02);
		editTextHealth= findViewById(R.id.EditText04);
		editTextMarried= findViewById(R.id.EditText01);
		editTextCar= findViewById(R.id.EditText03);
		editTextDied= findViewById(R.id.editText1);
		imageViewFace = findViewById(R.id.imageView1);
		imageViewFace.setImageBitmap(imageSent);
		buttonShare = findViewById(R.id.Button02);
		buttonShare.setOnClickListener(this);
		buttonSave= findViewById(R.id.Button01);
		buttonSave.setOnClickListener(this);
		buttonAgain= findViewById(R.id.Button03);
		buttonAgain.setOnClickListener(this);
		

		
		//Admob Full Screen
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID_FULL);

      // The same full-screen request is reused for every later reload in onClick.
      adRequestFullScreen = new AdRequest.Builder().build();
		
      interstitialAd.loadAd(adRequestFullScreen);
      
		//Admob 
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		
		LinearLayout layoutAdmobSharePage = findViewById(R.id.LinearLayoutAdMob);
		layoutAdmobSharePage.addView(adView);
		
		adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);

		//Start Process
		processAgain();
		
	}

	/**
	 * Needs handler to be set first, which onCreate does before calling this method.
	 */
	public void processAgain(){
		String str_message = "";
		String str_message_normal = "Analyzing...";

		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, str_message,str_message_normal+"...", true);
		ringProgressDialog.setCancelable(true);
		
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
				// The dialog is dismissed before r is posted, so the new values appear after the
				// dialog closes.
				ringProgressDialog.dismiss();
				
				handler.post(r);
			}
		}).start();
	}
	/**
	 * Each run draws fresh values, so every Again click gives a new result.
	 */
	final Runnable r = new Runnable() {  
		public void run() {  
			// update UI at once time
			textViewTitle.setText("Destiny of "+nameSent);
			int kid =randomNumber(0, 4);
			editTextKid.setText("Will have : "+kid+" Kid");
			
			int jobInt =randomNumber(0,arrayListJob.length-1);
			editTextJob.setText("Job : "+arrayListJob[jobInt]);
			
			int healthPer =randomNumber(60,100);
			editTextHealth.setText("Health : "+healthPer+" %");
			
			int yearMarry =randomNumber(20,38);
			editTextMarried.setText("Married at "+yearMarry +" years");
			
			int carInt =randomNumber(0,arrayListCar.length-1);
			editTextCar.setText("Car : "+arrayListCar[carInt]);
			
			int dieDate =randomNumber(83,99);
			editTextDied.setText("Died at age "+dieDate+" years");
		}
	};

	// Random number between MIN and MAX, both inclusive
	public int randomNumber (int MIN , int MAX){
		// randomNumber(60, 100) sets MAX to 101 and calls nextInt(41), which gives 0..40, plus 60
		// for 60..100 with both ends included.
		MAX = MAX + 1;
		Random r = new Random();
		return r.nextInt(MAX-MIN) + MIN;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
 
	@Override
	public void onClick(View view) {

		// Show the interstitial if it is loaded, otherwise do the action
		if(view == buttonShare){
			// When the interstitial is loaded, a click only shows the ad; saving and sharing run
			// only in the else branch.
			if(interstitialAd.isLoaded()){ interstitialAd.show(); }
			else{
				interstitialAd.loadAd(adRequestFullScreen);
			
	        statusSave = true;
			
		 	// Uses the "WhatDestiny" folder on external storage when it is mounted, and otherwise
		 	// the app's private cache directory.
		 	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		 		cacheDir = new File(Environment.getExternalStorageDirectory(), "WhatDestiny/");
		 	} else {
		 		cacheDir = getCacheDir();
		 	}
		 	if(!cacheDir.exists())
		 		cacheDir.mkdirs();
		 	// The drawing cache must be enabled to get a bitmap of linearForSave; the finally
		 	// block disables it again so later captures are redrawn.
		 	linearForSave.setDrawingCacheEnabled(true);
		 	Bitmap bitmap = linearForSave.getDrawingCache();
		 	fileForSave = new File(cacheDir, fileName);
		 	FileOutputStream ostream = null;
		 	try
		 	{
		 		// An existing file is opened and truncated by FileOutputStream, so a repeated
		 		// Share replaces the old image with the current result.
		 		if (!fileForSave.exists()) fileForSave.createNewFile();
		 		ostream = new FileOutputStream(fileForSave);
		 		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
		 		ostream.close();
		 		linearForSave.invalidate();
		 	}
		 	catch (Exception e)
		 	{
		 		e.printStackTrace();
		 		// A failed save shows a toast and returns, so no share chooser opens.
		 		try { if (ostream != null) ostream.close(); } catch (Exception closing) {}
		 		// Nothing was written, so tell so instead of going on as if it was.
		 		Toast.makeText(this, R.string.message_save_failed_en, Toast.LENGTH_LONG).show();
		 		return;
		 	}
		 	finally
		 	{
		 		linearForSave.setDrawingCacheEnabled(false);
		 	}
			// Sends the saved JPEG as a file Uri and lets the user pick the target app from a
			// chooser.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			Uri imageUri = Uri.fromFile(fileForSave);
			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
			startActivity(Intent.createChooser(sharingIntent, "Share"));
			}
		}
		if(view == buttonSave){
			// Same ad gating as Share: the file is written only when the interstitial is not
			// ready.
			if(interstitialAd.isLoaded()){ interstitialAd.show(); }
			else{
		        interstitialAd.loadAd(adRequestFullScreen);
			
			statusSave = true;
			File cacheDir;
			
		 	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		 		cacheDir = new File(Environment.getExternalStorageDirectory(), "WhatDestiny/");
		 	} else {
		 		cacheDir = getCacheDir();
		 	}
		 	if(!cacheDir.exists())
		 		cacheDir.mkdirs();
		 	
		 	// Unlike Share, each Save draws a new name from 0..9999; if the number repeats, the
		 	// earlier file with that name is replaced.
		 	Random generator = new Random();
		 	int n = 10000;
		 		n = generator.nextInt(n);
		 	String fname = "Image-" + n + ".jpg";
		 	
		 	linearForSave.setDrawingCacheEnabled(true);
		 	Bitmap bitmap = linearForSave.getDrawingCache();
		 	File file = new File(cacheDir, fname);
		 	FileOutputStream ostream = null;
		 	try
		 	{
		 		if (!file.exists()) file.createNewFile();
		 		ostream = new FileOutputStream(file);
		 		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
		 		ostream.close();
		 		linearForSave.invalidate();
		 	}
		 	catch (Exception e)
		 	{
		 		e.printStackTrace();
		 		try { if (ostream != null) ostream.close(); } catch (Exception closing) {}
		 		// Nothing was written, so tell so instead of going on as if it was.
		 		Toast.makeText(this, R.string.message_save_failed_en, Toast.LENGTH_LONG).show();
		 		return;
		 	}
		 	finally
		 	{
		 		linearForSave.setDrawingCacheEnabled(false);
		 	}
			// Reached only after the JPEG was written; OK just closes the dialog.
			String str_message = getResources().getString(R.string.message_save_title_en);
			String str_message_normal = getResources().getString(R.string.message_save_detail_en);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(str_message);
			builder.setMessage(str_message_normal)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.create();
			builder.show(); 
			}
		}
		
		
		
		if(view== buttonAgain){
			// Ad pacing counts only Again clicks.
			statusSave=false;
			countClickAgainX++;
			
			if(countClickAgainX == 1){
				if(interstitialAd.isLoaded()){ interstitialAd.show();}
				else{interstitialAd.loadAd(adRequestFullScreen);}
			}
			// Show the interstitial on every third click
			if(countClickAgainX % 3 == 0)
			 {
				if(interstitialAd.isLoaded()){ interstitialAd.show();}
				else{interstitialAd.loadAd(adRequestFullScreen);}
			 }
			else{
				if(interstitialAd.isLoaded()){}
				else{interstitialAd.loadAd(adRequestFullScreen);}
			}
			
			// Runs whether or not an ad was shown, so the new result is built behind the ad.
			processAgain();
		}
	}

}
