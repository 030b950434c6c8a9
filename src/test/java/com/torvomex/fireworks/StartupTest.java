/*
 * Launches Startup under Robolectric with a chosen SIM operator and plays the native game's side
 * by calling InterfaceForNDK.callJavaFunction. It then checks what Startup leaves behind: static
 * fields in CallProcessor and Startup, the "MYBUYTIME" preferences, the reminder alarm and the
 * wake lock. It also checks the lines logged under "billing" by the carrier SDK classes and under
 * "fireworks" for calls into the game. Static fields outlive each test, so every test sets the
 * ones it checks.
 */
package com.torvomex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.torvomex.ndk.InterfaceForNDK;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private ActivityController<Startup> controller;

    /** Each test leaves the game, so the next launch starts as it does after the game was left. */
    @After
    public void leave() {
        controller.pause().stop();
    }

    private Startup launch(String simOperator) {
        controller = Robolectric.buildActivity(Startup.class);
        // The SIM operator must be set before setup, because setup runs onCreate, where the
        // provider is expected to be read.
        shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
        return controller.setup().get();
    }

    /** The game calls into Java as the native library would, then the main thread runs what it posted. */
    private static void game(int request, int arg, String str) {
        InterfaceForNDK.callJavaFunction(request, arg, str);
        // callJavaFunction runs on the test thread, and most requests only post to Startup's
        // handler, so the main looper is idled to run them before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(controller.get().getSystemService(AlarmManager.class));
    }

    @Test
    public void launchRestoresTheSavedStateAndTakesTheProviderFromTheSim() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MYBUYTIME", Context.MODE_PRIVATE).edit()
                .putBoolean("FRISTBUGEFFECT", false).putBoolean("FRISTBUY", false).putBoolean("ANYBUY", false)
                .putInt("BUYTIME", 95).putInt("ONEDAYTIME", 3).commit();
        // 46001 maps to 3 in UnitedPay.getProviderCode. An empty operator maps to 0 there, yet 1
        // is expected, which keeps CallProcessor's provider - 1 index in range.
        launch("46001");
        assertFalse(CallProcessor.isFristBugEffect);
        assertFalse(Startup.isfirebuy);
        assertFalse(Startup.isAnyBuy);
        assertEquals(95, Startup.curbuyDay);
        assertEquals(3, Startup.oneDayTimes);
        assertEquals(3, CallProcessor.provider);

        launch("");
        assertEquals(1, CallProcessor.provider);
    }

    private int inflagAtLaunch(String tags, String region) throws InterruptedException {
        System.setProperty("unitedpay.tags", tags);
        System.setProperty("unitedpay.region", region);
        // -1 marks "not yet set". inflag may be set after launch returns, so the loop polls every
        // 10 ms for at most 500 rounds (5 seconds) and returns -1 if it is never set.
        CallProcessor.inflag = -1;
        launch("46000");
        for (int i = 0; i < 500 && CallProcessor.inflag == -1; i++) {
            Thread.sleep(10);
        }
        return CallProcessor.inflag;
    }

    @Test
    public void flagFollowsTheWordSwitchAndTheEnabledRegions() throws InterruptedException {
        // UnitedPay reads the enabled tags and the device's region from these properties.
        // Expected: 1 when "word" is enabled and the region 江苏 is not, 0 once 江苏 is enabled too,
        // and 0 without "word" at all.
        assertEquals(1, inflagAtLaunch("word,北京", "江苏"));
        assertEquals(0, inflagAtLaunch("word,江苏", "江苏"));
        assertEquals(0, inflagAtLaunch("北京", "上海"));
        System.clearProperty("unitedpay.tags");
        System.clearProperty("unitedpay.region");
    }

    @Test
    public void leavingArmsTheReminderAndComingBackCancelsIt() {
        launch("46000");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The days are set after launch and still reach the alarm, so its intent is built when the
        // game is left.
        CallProcessor.day1 = 100;
        CallProcessor.day2 = 102;
        controller.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(60 * 1000, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
        assertEquals(9000, intent.getFlags());
        assertEquals(100, intent.getIntExtra("day1", 0));
        assertEquals(102, intent.getIntExtra("day2", 0));

        controller.restart().resume();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aPurchaseReachesTheProvidersBillingAndOnlyAPaidResultDelivers() {
        launch("46000");
        // China Mobile bills by billingIndex "001", while China Telecom and China Unicom bill by
        // payAlias "TOOL1"; both are split from the one string.
        String[] expected = {"GameInterface doBilling 001", "EgamePay pay TOOL1", "Utils pay TOOL1"};
        for (int provider = 1; provider <= 3; provider++) {
            CallProcessor.provider = provider;
            ShadowLog.clear();
            game(CallProcessor.BUY, 7, "001,TOOL1");
            assertTrue(logs("billing").contains(expected[provider - 1]));
        }
        // The three billing classes answer every request with paid false, so nothing has been
        // delivered yet.
        assertTrue(logs("fireworks").isEmpty());

        // A paid result delivers the item of the last BUY, m_id 7, with arg 0 and an empty string.
        Startup.unitePayListener.onPayResult("001", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("callCppFunction 7 0 "), logs("fireworks"));
    }

    @Test
    public void exitArmsTheReminderAndCallsFunction14() {
        launch("46000");
        // restTime is cleared first, so 7200 can only come from the exit request.
        CallProcessor.restTime = 0;
        game(CallProcessor.EXIT, 0, "");
        assertEquals(7200, CallProcessor.restTime);
        assertEquals(9000, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getFlags());
        assertEquals(List.of("callCppFunction 14 0 "), logs("fireworks"));
    }

    @Test
    public void theDaysTheGameSetsTravelWithTheReminder() {
        launch("46000");
        game(CallProcessor.DAYS, 130, "135");
        controller.pause().stop();
        Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(130, intent.getIntExtra("day1", 0));
        assertEquals(135, intent.getIntExtra("day2", 0));
        // Resumes the activity so that the @After leave() pauses and stops it, as in the other
        // tests.
        controller.restart().resume();
    }

    @Test
    public void saveStoresTheLimitedTimePurchaseState() {
        launch("46000");
        CallProcessor.isFristBugEffect = false;
        Startup.isfirebuy = false;
        Startup.isAnyBuy = true;
        Startup.curbuyDay = 121;
        Startup.oneDayTimes = 2;
        game(CallProcessor.SAVE, 0, "");
        android.content.SharedPreferences sp =
                RuntimeEnvironment.getApplication().getSharedPreferences("MYBUYTIME", Context.MODE_PRIVATE);
        // Each default below is the opposite of the expected value, so a key that was never
        // written fails its check.
        assertFalse(sp.getBoolean("FRISTBUGEFFECT", true));
        assertFalse(sp.getBoolean("FRISTBUY", true));
        assertTrue(sp.getBoolean("ANYBUY", false));
        assertEquals(121, sp.getInt("BUYTIME", -1));
        assertEquals(2, sp.getInt("ONEDAYTIME", 0));
    }

    @Test
    public void resourceDeliversWhileLoginAndUnknownWordsDoNothing() {
        Startup startup = launch("46000");
        CallProcessor.m_id = 9;
        // LOGIN, and a word the handler does not know, leave no call into the game; RESOURCE then
        // calls function m_id, 9, directly.
        game(CallProcessor.LOGIN, 0, "");
        CallProcessor.post(startup.myHandler, "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("fireworks").isEmpty());
        game(CallProcessor.RESOURCE, 0, "");
        assertEquals(List.of("callCppFunction 9 0 "), logs("fireworks"));
    }
}
