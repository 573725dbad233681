/*
 * Each change of the checkbox saves its state as the boolean wylqshow in the private bzotherset
 * preferences and logs the new value.
 */
package app.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;

import com.example.mls.mdspaipan.pp.SetForm;

/**
 * 设置界面中复选框的监听，保存 wylqshow 选项
 *
 */
public class StoryPpCheckListener implements CompoundButton.OnCheckedChangeListener{
	public final SetForm form;
	public StoryPpCheckListener(SetForm form) {
		this.form = form;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences sp = form.getSharedPreferences("bzotherset",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("wylqshow", isChecked);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
		Log.v("test", "setStoryPpHistory " + isChecked);
	}

}
