/*
 * Hosts the Cocos2d-x game, loads the native "fireworks" library and routes requests from native
 * code to carrier billing SDKs and to exit handling. Messages reach myHandler as a string under
 * "str"; carrier names pick a billing SDK in buySms, while other strings call back into native
 * code or exit. The activity also controls MyService through a repeating alarm. The alarm is
 * cancelled in onCreate and onResume and set in onStop and m_exit, so reminders only run while the
 * game is away. Purchase-limit state is loaded from the "MYBUYTIME" preferences in onCreate and
 * written back by savebuyTime.
 */
package com.torvomex.fireworks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.kim.unitedSdk.UnitedPayListener;
import com.torvomex.ndk.InterfaceForNDK;
import com.torvomex.payment.UnitedPay;
import com.lylib.OBilling;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unicom.dcLoader.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Startup extends Cocos2dxActivity {

      private static final String APPID = "YOUR_APP_ID";
      private static final String APPKEY = "YOUR_APP_KEY";
      private static final String ChannelId = "huawei";
    
    private static final String yingxiaoId = "YOUR_MARKETING_ID";

    public static Context STATIC_REF = null;

    /**
     * Starts true, so the stop call in onCreate of a new process cancels any alarm left from
     * before; the two polling methods toggle it so that repeated starts or stops do nothing.
     */
    private static boolean isRunning = true;

    public static int oneDayTimes; // 每天购买某一个指定 任意的

    //==================== 是否限时购买 =================
    public static boolean isfirebuy;
    public static boolean isAnyBuy;   //改成任意的
  
    public static int curbuyDay;

    public static boolean isSms = true; 
    public static boolean pingbiNextSms = false;
    public static boolean danchu = true;

    // ========= 片头需要的数据  ====
    public static Startup instance = null;
    static PendingIntent pendingIntent;
    private Context context;
    static boolean isTure = true;

    public static UnitedPayListener unitePayListener = null;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    Format format = new SimpleDateFormat("yyyyMMddHHmmss");

    saveDatabyFile sab = null;
    


    static
    {
        System.loadLibrary("fireworks");
    }

    public Startup()
    {
        instance = this;
    }

    /**
     * Runs on a worker thread, so CallProcessor.inflag is set some time after onCreate returns. It
     * becomes 1 only when the "word" tag is enabled and none of the five region checks match;
     * otherwise it is 0.
     */
    public void flag(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean flag = UnitedPay.getInstance().serviceTagEnabled("word");
				boolean flagip1 = UnitedPay.getInstance().serviceTagEnabled("江苏");
				boolean flagip2 = UnitedPay.getInstance().serviceTagEnabled("广东");
				boolean flagip3 = UnitedPay.getInstance().serviceTagEnabled("北京");
				boolean flagip4 = UnitedPay.getInstance().serviceTagEnabled("福建");
				boolean flagip5 = UnitedPay.getInstance().serviceTagEnabled("上海");
				UnitedPay.getInstance().serviceTagEnabled("");
				boolean flagip6 = false;
				int ip1 = UnitedPay.ipBelongsTo(context, "江苏");
				int ip2 = UnitedPay.ipBelongsTo(context, "广东");
				int ip3 = UnitedPay.ipBelongsTo(context, "北京");
				int ip4 = UnitedPay.ipBelongsTo(context, "福建");
				int ip5 = UnitedPay.ipBelongsTo(context, "上海");
				// A region matches only when its tag is enabled and ipBelongsTo returns 1; for
				// example, tag enabled for the first region with ip1 == 1 gives inflag 0 even when
				// "word" is enabled.
				if((flagip1&&ip1==1)||(flagip2&&ip2==1)||(flagip3&&ip3==1)||(flagip4&&ip4==1)||(flagip5&&ip5==1))
				{
					flagip6 = true;
				}
				if(flag)
				{
					if(flagip6){
						CallProcessor.inflag = 0;
					}else{
						CallProcessor.inflag = 1;
					}
				}else{
					CallProcessor.inflag = 0;
				}
			}
		}).start();
    }

    /**
     * Type 0, 1 and 2 come from the CMCC, CTCC and CUCC messages; any other value, or isSms false,
     * starts no payment. CallProcessor.billingIndex or payAlias must already hold the item to buy.
     */
    public void buySms(int type){
        Log.i("type ", "" + type);
        if(isSms){
            if(type == 0)
            {
                OBilling.startBilling(this);
                GameInterface.doBilling(this, true, true, CallProcessor.billingIndex, null, unitePayListener);
            }
            else if(type == 1)
            {
                final HashMap<String, String> payParams = new HashMap<String, String>();
                payParams.put("toolsAlias", CallProcessor.payAlias);
                OBilling.startBilling(this);
                EgamePay.pay(this, payParams, unitePayListener);
            }
            else if(type == 2){
                Utils.getInstances().pay(this, CallProcessor.payAlias, unitePayListener);
            }
        }
    }

    /** 退出游戏 */
    private void exitGame(){
        m_exit();

    }

    public void m_exit(){
        // A rest time of 0 is replaced by 7200 before the service is started with a 9000-second
        // delay.
        if (CallProcessor.restTime == 0)
            CallProcessor.restTime = 7200;
        instance.startPollingService(instance, 9000, MyService.class, MyService.ACTION);//启动服务
        InterfaceForNDK.callCppFunction(14, 0, "");
    }

    public static  Context getContext() {
        return STATIC_REF;
    }
    
    /**
     * A message without "str" in its data makes the equals calls fail; "login" is accepted and
     * ignored.
     */
    public Handler myHandler = new Handler()
    {
        // 重写消息处理函数
        @Override
        public void handleMessage(Message msg)
        {
            String str = msg.getData().getString("str");
            Log.i("str ",str+"");
            if(str.equals("CMCC"))
            {
                buySms(0);
            }else if(str.equals("CTCC"))
            {
                buySms(1);
            }
            else if(str.equals("CUCC"))
            {
                buySms(2);

            }
            else if (str.equals("SUC")) {
                InterfaceForNDK.callCppFunction(CallProcessor.m_id, 0, "");
            }

            else if(str.equals("exit"))
            {
                exitGame();
            }else if(str.equals("login")){
            }else if (str.equals("resoure")) {
                InterfaceForNDK.callCppFunction(CallProcessor.m_id, 0, "");
            }
        } };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        powerManager=(PowerManager)getSystemService(POWER_SERVICE);
        // A full wake lock keeps the screen on; it is acquired in onResume and released in
        // onPause, so the two calls stay paired.
        wakeLock=powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");


        // STATIC_REF and context are set before flag runs, because its worker thread reads
        // context.
        STATIC_REF = this;

        context = this;

        sab = new saveDatabyFile(this);

        System.out.println("Firegame2 :: onCreate");
        //取消服务
        stopPollingService(this, MyService.class, MyService.ACTION);
        TalkingDataGA.sPlatformType = 1;
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", ChannelId);
        InterfaceForNDK.init(new CallProcessor());

        System.out.println(" CallProcessor.provider" + CallProcessor.provider);

        // ========  新限时购买的初始化 ============
        //重新取出来
        SharedPreferences sp = instance.getSharedPreferences("MYBUYTIME", Context.MODE_PRIVATE);
        // Defaults apply on a first run: both buy flags true, no purchase day (-1) and zero
        // purchases today.
        CallProcessor.isFristBugEffect = sp.getBoolean("FRISTBUGEFFECT", true);
        isfirebuy = sp.getBoolean("FRISTBUY", true);
        isAnyBuy = sp.getBoolean("ANYBUY", true);
        curbuyDay = sp.getInt("BUYTIME", -1);
        oneDayTimes = sp.getInt("ONEDAYTIME", 0);


        for (int i = 1; i <= 12; i++) { // paySmsIndex[]
        	String s = "30" +"0008885" + (60000+i); 
        }

        unitePayListener = new UnitedPayListener(this);
        UnitedPay.create(this, yingxiaoId);
        UnitedPay.getInstance().setUnitedListener(unitePayListener);
        // A provider code of 0 falls back to 1.
        CallProcessor.provider = UnitedPay.getProviderCode(this);
        if(CallProcessor.provider == 0){
        	CallProcessor.provider = 1;
        }
        
        GameInterface.initializeApp(this);

        OBilling.init(this);
        UnitedPay.setAnalyzable(true);
        EgamePay.init(this);
        
        OBilling.init(this);
        flag();
        

        UnitedPay.setAnalyzable(true);

    }

    /**
     * Writes the same five keys that onCreate reads; commit writes synchronously on the calling
     * thread.
     */
    public void savebuyTime(){
        SharedPreferences sp = instance.getSharedPreferences("MYBUYTIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FRISTBUGEFFECT", CallProcessor.isFristBugEffect);
        editor.putBoolean("FRISTBUY", isfirebuy);
        editor.putBoolean("ANYBUY", isAnyBuy);
        editor.putInt("BUYTIME", curbuyDay);
        editor.putInt("ONEDAYTIME", oneDayTimes);
        //提交
        editor.commit();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
  	
        // Leaving the game starts the reminder alarm with a 9000-second delay; if the alarm is
        // already running, the isRunning check makes this a no-op.
        startPollingService(this, 9000, MyService.class, MyService.ACTION);
    }

    @Override
    protected void onResume() {
        super.onResume();  
        
        wakeLock.acquire();
        
        // ======== 回到游戏时停止服务  ======
        stopPollingService(this, MyService.class, MyService.ACTION);
        TalkingDataGA.onResume(this);
    }
    
    @Override
	protected void onPause() {
		super.onPause();  
        
        wakeLock.release();
     
        Log.d("TalkingDataCocos2dx", "onPause");
        TalkingDataGA.onPause(this);
	}
   
    //开启服务
    public void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        if(!isRunning)
        {
            isRunning = true;
            Intent intent = new Intent(this, MyService.class);  
            // The delay travels as intent flags, and MyService reads it only on its first start
            // after being created.
            intent.addFlags(seconds);
            intent.putExtra("day1", CallProcessor.day1);
            intent.putExtra("day2", CallProcessor.day2);
            
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 and the same target component let the stop side build a matching
            // PendingIntent. Extras and flags do not affect the match, so the old one is cancelled
            // for this intent's flags to be kept.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0 , intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Cancelling first leaves at most one repeating alarm for this service.
            manager.cancel(pendingIntent);
            long triggerAtTime = SystemClock.elapsedRealtime(); // 开机到现在的毫秒数，包括睡眠时间
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 60*1000, pendingIntent); // 立即触发，之后每分钟重复一次
            System.out.println("seconds:" + seconds);
        }
    }
    
    //取消服务
    public void stopPollingService(Context context, Class<?> cls, String action) {
    	// Rebuilds a PendingIntent with the same component and request code 0 as the start side,
    	// so cancel matches the alarm set there.
    	if(isRunning)
    	{
    		isRunning = false;
    		Intent intent = new Intent(this, MyService.class);  
    		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(pendingIntent);
            // Stopping the service means the next alarm creates a new instance, whose onCreate
            // resets the deadline and reads the intent again.
            stopService(intent);
    	}
    }
    
}
