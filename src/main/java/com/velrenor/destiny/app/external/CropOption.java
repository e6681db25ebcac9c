/*
 * Holds the title, icon and intent of one app that can be chosen.
 */
package com.velrenor.destiny.app.external;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
