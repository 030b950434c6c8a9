/*
 * Drives MyService under Robolectric as the repeating alarm would: create builds it with the
 * alarm's intent, and startAt sets the clock to a minute in March 2026, starts the service once
 * and returns the reminder text. The service keeps its timing from one start to the next, so each
 * test is a sequence of starts whose order matters.
 */
package com.torvomex.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private static final String ENERGY = "星空之力回满了哟~赶紧来挑战新的关卡吧!";
    private static final String TASK = "今天的任务奖励领取了么~赶紧来看看";
    private static final String LUNCH = "现在是难得的午间特惠时间哦!亲~";

    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    private ServiceController<MyService> service;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The field is static and outlives a test, so each test starts from false.
        MyService.isFirstShowNoti = false;
    }

    /** Creates the service as the alarm's first start does, with the intent that Startup arms. */
    private void create(int day1, int day2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyService.class);
        // 9000 matches the flags that StartupTest finds on the alarm intent Startup arms.
        intent.addFlags(9000);
        intent.putExtra("day1", day1);
        intent.putExtra("day2", day2);
        service = Robolectric.buildService(MyService.class, intent).create();
    }

    /** Starts the service on March {@code date} at {@code hour:minute}; returns the reminder shown, or null. */
    private String startAt(int date, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, date, hour, minute, 0);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        // Clearing first means an empty count shows that this start posted nothing.
        notifications.cancelAll();
        service.startCommand(0, 1);
        if (shadowOf(notifications).size() == 0) {
            return null;
        }
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Fireworks", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void energyIsFullAfterTheDelayWithinEightToTwentyOneAndAgain22HoursOn() {
        // From the 9:00 start, the first reminder falls between 11:29 and 11:31. Each later one is
        // due 22 hours on, which gives 9:31 on the 11th. 9:32 plus 22 hours is 7:32, before 8:00,
        // so that one waits for 8:00. 6:00 on the 13th waits through 22:00 until 8:00 on the 14th.
        create(0, 0);
        assertNull(startAt(10, 9, 0));
        assertNull(startAt(10, 11, 29));
        assertEquals(ENERGY, startAt(10, 11, 31));
        assertNull(startAt(10, 11, 32));
        assertNull(startAt(11, 9, 30));
        assertEquals(ENERGY, startAt(11, 9, 32));
        assertNull(startAt(12, 7, 59));
        assertEquals(ENERGY, startAt(12, 8, 0));
        assertNull(startAt(13, 22, 0));
        assertEquals(ENERGY, startAt(14, 8, 0));
    }

    @Test
    public void theDailyTaskReminderComesAt20FromTheNextDayOnce() {
        create(0, 0);
        assertNull(startAt(10, 19, 0));
        assertNull(startAt(10, 20, 0));
        assertEquals(TASK, startAt(11, 20, 0));
        assertEquals(ENERGY, startAt(11, 20, 1));
        assertEquals(ENERGY, startAt(12, 20, 2));
    }

    @Test
    public void theLunchOfferComesOnDay1OrDay2OnceUntilADayThatIsNeither() {
        // With days 100 and 102, lunch comes at 12:00 on the 10th and the 12th, once on each day,
        // and not on the 11th.
        create(100, 102);
        assertNull(startAt(10, 9, 0));
        assertEquals(LUNCH, startAt(10, 12, 0));
        assertNull(startAt(10, 12, 10));
        assertNull(startAt(10, 15, 0));
        assertNull(startAt(11, 12, 0));
        assertEquals(ENERGY, startAt(11, 12, 1));
        assertEquals(LUNCH, startAt(12, 12, 0));
    }

    @Test
    public void aServiceStartedAfterTheGameWasLeftAgainRemindsToo() {
        create(0, 0);
        startAt(10, 9, 0);
        service.destroy();
        // The new service counts from its own first start: 12:00 plus two and a half hours is due
        // by 14:31, whereas counting from 9:00 would have made it due before 12:00.
        create(0, 0);
        assertNull(startAt(10, 12, 0));
        assertEquals(ENERGY, startAt(10, 14, 31));
    }
}
