package ad.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpHelperTest {

    private static final long HOUR = 3600_000L;

    private final SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void storedValuesAndFirstOpen() {
        sp.setStringInfo("sp_test_a", "alpha");
        sp.setStringInfo("sp_test_b", "beta");
        assertEquals("alpha", sp.getStringInfo("sp_test_a"));
        assertEquals("beta", sp.getStringInfo("sp_test_b"));
        sp.setLongInfo("sp_test_l", 1L << 40);
        assertEquals(1L << 40, sp.getLongInfo("sp_test_l"));
        sp.setDoubleInfo("sp_test_d", 0.25);
        assertEquals(0.25, sp.getDoubleInfo("sp_test_d"), 0);

        assertTrue(sp.isFirstOpen());
        sp.setBooleanInfo("isFirst", false);
        assertFalse(sp.isFirstOpen());
        sp.setBooleanInfo("isFirst", true);
    }

    @Test
    public void sameDayAtTheZonesMidnightAndLessThanNDays() {
        TimeZone shanghai = TimeZone.getTimeZone("Asia/Shanghai");
        long localElevenPm = 1704121200000L; // 2024-01-01 15:00 UTC, 23:00 in Shanghai
        assertFalse(sp.isSameDay(localElevenPm, localElevenPm + 2 * HOUR, shanghai));
        assertTrue(sp.isSameDay(localElevenPm, localElevenPm + 2 * HOUR, TimeZone.getTimeZone("UTC")));
        assertTrue(sp.isSameDay(localElevenPm, localElevenPm - 20 * HOUR, shanghai));
        assertFalse(sp.isSameDay(localElevenPm + 24 * HOUR, localElevenPm, TimeZone.getTimeZone("UTC")));

        long now = System.currentTimeMillis();
        assertTrue(sp.isLessNDays(now, now - 47 * HOUR, 2));
        assertFalse(sp.isLessNDays(now, now - 48 * HOUR, 2));
        assertFalse(sp.isLessNDays(now, 0, 2));
    }
}
