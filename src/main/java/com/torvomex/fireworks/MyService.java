/*
 * Runs in the background while the game is closed and shows at most one of three status-bar
 * reminders per start, chosen from the time of day and a few saved day numbers. A repeating alarm
 * set by Startup delivers a start command about every minute. The first start of each service
 * instance reads the delay and the two offer days from the intent and builds the notification
 * template. Later starts only compare the clock against that shared static state. Startup stops
 * the service when the game returns, so the next instance starts over from onCreate.
 */
package com.torvomex.fireworks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.chaoya.qiexigua.HWCT.R;

import java.util.Date;

public class MyService extends Service {

	public static final String ACTION = "com.Power.service.PollingService";
	/**
	 * Set by the first onStartCommand and cleared by onCreate, so each new service instance reads
	 * its intent again.
	 */
	public static boolean ISRUN = false;
	
	/**
	 * While true it blocks the lunch and power reminders; it is cleared on any day other than day1
	 * or day2.
	 */
	public static boolean isFirstShowNoti = false;
	
	/**
	 * 22 hours, 79,200,000 ms, still inside int range before widening to long; the gap between
	 * power reminders after the first one.
	 */
	public static long bewTime = 22*3600*1000;
	/**
	 * Deadline in epoch milliseconds for the power reminder; -1 means no start command has been
	 * read yet, which suppresses all reminders.
	 */
	public static long TimeValue = 0;
	
	/**
	 * Day numbers in the (month + 1) * 30 + date scheme; day3 is the day after the first start and
	 * becomes -1 once its reminder is shown.
	 */
	public static int day1 = 0,day2 = 0,day3 = 0;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		TimeValue = -1;
		ISRUN = false;
		System.out.println("Service:onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Date curDate = new Date(System.currentTimeMillis());

		// Date.getMonth is zero-based, so 5 March gives (2 + 1) * 30 + 5 = 95.
		int day = (curDate.getMonth() + 1)*30 + curDate.getDate();
		int hours = curDate.getHours();
		int minutes = curDate.getMinutes();
		
		System.out.println("Service:onStartCommand Day: " + day + " hours:" + hours);
		
		// Only the first start of each service reads the intent. The delay comes from the intent
		// flags in seconds, so Startup's 9000 gives a deadline 2.5 hours ahead.
		if (ISRUN == false) {
			ISRUN = true;
			initNotifiManager();
			TimeValue = System.currentTimeMillis() + intent.getFlags()*1000;
				
			day1 = intent.getIntExtra("day1", 0);
			day2 = intent.getIntExtra("day2", 0);	
			day3 = day + 1;
			System.out.println("onStartCommand  TimeValue: " + TimeValue + "day1:" + day1 + "day2:" + day2);
		}
		
		System.out.println("Day3:  " + day3);
		System.out.println("onStartCommand  CurTime reset" + (TimeValue - System.currentTimeMillis()) + " day:" + day + "curDate.getDate()" + curDate.getDate());
		
		//通知栏提示
		if(hours >= 8 && hours <=21 && TimeValue!=-1)
		{
			if(true)
			{
				System.out.println("show begin");
				
				
				// The branches are checked in order, so one start shows at most one reminder;
				// setting day3 to -1 keeps the evening reminder to a single showing.
				if (curDate.getHours() == 20 && day3 == day)
				{
					day3 = -1;
					showNotification("今天的任务奖励领取了么~赶紧来看看");
					isFirstShowNoti = true;
				}
				else if (isFirstShowNoti == false && curDate.getHours() == 12 && (day == day1 || day == day2)){
					showNotification("现在是难得的午间特惠时间哦!亲~");
					isFirstShowNoti = true;
				}
				else if(isFirstShowNoti == false && System.currentTimeMillis() > TimeValue)
				{
					System.out.println("show power");
					showNotification("星空之力回满了哟~赶紧来挑战新的关卡吧!");
					// Moving the deadline forward stops the minute-by-minute alarm from repeating
					// this reminder.
					TimeValue = System.currentTimeMillis() + bewTime;
				}
				
				// On a day that is neither day1 nor day2 the flag is cleared in the same pass that
				// set it, so the power reminder can follow.
				if (day != day1 && day != day2 && isFirstShowNoti)
				{
					isFirstShowNoti = false;
					System.out.println("isFirstShowNoti reset");
				}
			}
		}
		System.out.println("show end");
		
		// Not sticky, so a killed service is not recreated; the next alarm starts it again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("Service:onStart");
	}

	// ======== 提示用    ========
	private NotificationManager mManager;
	private Notification mNotification;

	/**
	 * Must run before showNotification uses mManager; it runs only on an instance's first start.
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.icon;
		mNotification.tickerText = "New Message";
		// DEFAULT_SOUND：使用默认提示声音。
		mNotification.defaults |= Notification.DEFAULT_SOUND;

		// Notification.FLAG_AUTO_CANCEL 通知栏上点击此通知后自动清除此通知
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void showNotification(String str) {
		mNotification.when = System.currentTimeMillis();

		// 点击通知后要跳转的内容
		Intent intent = new Intent(this, Startup.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		mNotification.setLatestEventInfo(this, this.getResources().getString(R.string.app_name), str, pendingIntent);
		// A fixed id of 0 makes each reminder replace the previous one in the status bar.
		mManager.notify(0, mNotification);
	}
}
