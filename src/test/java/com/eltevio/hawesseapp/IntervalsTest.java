/*
 * Checks Intervals.millisToLongDHMS, which turns elapsed milliseconds into a French "il y a"
 * phrase. Anything below one second gives "A l'instant", and each unit agrees in number. Leftover
 * smaller parts are dropped: 5 * S + 123 reads as 5 secondes, and H + 30 * S as 1 heure. A second
 * unit is joined with ", " after hours and with " et " after months or years.
 */
package com.eltevio.hawesseapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntervalsTest {

    /**
     * The unit lengths are taken from Intervals itself, so the expectations hold whatever lengths
     * it gives a month and a year.
     */
    private static final long S = Intervals.ONE_SECOND, M = Intervals.ONE_MINUTE, H = Intervals.ONE_HOUR,
            D = Intervals.ONE_DAY, MO = Intervals.ONE_MONTH, Y = Intervals.ONE_YEAR;

    @Test
    public void eachUnitInFrenchSingularAndPlural() {
        assertEquals("A l'instant", Intervals.millisToLongDHMS(999));
        assertEquals("il y a 1 seconde", Intervals.millisToLongDHMS(S));
        assertEquals("il y a 5 secondes", Intervals.millisToLongDHMS(5 * S + 123));
        assertEquals("il y a 1 minute", Intervals.millisToLongDHMS(M + 30 * S));
        assertEquals("il y a 2 minutes", Intervals.millisToLongDHMS(2 * M));
        assertEquals("il y a 1 heure", Intervals.millisToLongDHMS(H + 30 * S));
        assertEquals("il y a 3 heures, 1 minute", Intervals.millisToLongDHMS(3 * H + M));
        assertEquals("il y a 1 jour", Intervals.millisToLongDHMS(D + 5 * H));
        assertEquals("il y a 2 jours", Intervals.millisToLongDHMS(2 * D));
        assertEquals("il y a 1 mois", Intervals.millisToLongDHMS(MO));
        assertEquals("il y a 2 mois et 3 jours", Intervals.millisToLongDHMS(2 * MO + 3 * D));
        assertEquals("il y a 1 an", Intervals.millisToLongDHMS(Y));
        // 2 * Y + MO + D shows only years and months; the extra day is dropped.
        assertEquals("il y a 2 ans et 1 mois", Intervals.millisToLongDHMS(2 * Y + MO + D));
    }
}
