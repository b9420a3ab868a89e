/*
 * Relaunches an app after a delay: the start intent supplies the package name and delay, and a
 * toast tells the user. A posted task then starts that package's launch activity in a new task and
 * stops the service.
 */
package com.garneto.axonlib.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.garneto.axonlib.AxonUtils;
import com.garneto.axonlib.R;

public class AxonRestartService extends Service
{
	private static long stopDelayed = 2000;
	private Handler mHandler = new Handler();
	private String PackageName;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		// A null intent starts nothing.
		if (intent == null)
			return START_STICKY_COMPATIBILITY;

		// A missing extra gives 1000 ms, which replaces the static 2000 default on every start.
		stopDelayed = intent.getLongExtra("Delayed", 1000);
		PackageName = intent.getStringExtra("PackageName");

		AxonUtils.showToast(AxonRestartService.this, getString(R.string.restartapp_message));

		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent i = getPackageManager().getLaunchIntentForPackage(PackageName);
				// A service has no activity task of its own, so the new-task flag is required to
				// start an activity from it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				stopSelf();
			}
		}, stopDelayed);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

}
