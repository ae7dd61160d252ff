/*
 * Checks how TypesUtil turns ranking and career types into flags and spinner positions and back,
 * and how MokoURL builds page URLs and parses type names.
 */
package ralnerel.app.prettypics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ralnerel.app.prettypics.data.MokoURL;
import ralnerel.app.prettypics.data.MokoURL.CareerType;
import ralnerel.app.prettypics.data.MokoURL.RankingType;

public class TypesUtilTest {

    @Test
    public void flagsJoinRankingAndCareerButHotpostStandsAlone() {
        assertEquals(RankingType.Click.flag() | CareerType.Music.flag(),
                TypesUtil.getFlag(RankingType.Click, CareerType.Music));
        // With Hotpost the career is ignored and the flag is the ranking flag alone.
        assertEquals(RankingType.Hotpost.flag(), TypesUtil.getFlag(RankingType.Hotpost, CareerType.Music));
        // Every type must map to a position and back to itself.
        for (RankingType r : RankingType.values()) {
            assertEquals(r, TypesUtil.getRankingTypeFromPos(TypesUtil.getPosition(r)));
        }
        for (CareerType c : CareerType.values()) {
            assertEquals(c, TypesUtil.getCareerTypeFromPos(TypesUtil.getPosition(c)));
        }
        assertEquals(4, TypesUtil.getPosition(RankingType.Hotpost));
        assertEquals(8, TypesUtil.getPosition(CareerType.More));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPositionPastTheSpinnerIsRefused() {
        // Career positions run to 8, as asserted above, so 9 is out of range.
        TypesUtil.getCareerTypeFromPos(9);
    }

    @Test
    public void urlsNameTheRankingAndTheCareersNumber() {
        // The Hotpost URL ends in 0 whatever the career, while Collection with Art gives 71.
        assertEquals("http://www.moko.cc/toppost/hotpost/0.html",
                MokoURL.getURL(RankingType.Hotpost, CareerType.Art));
        assertEquals("http://www.moko.cc/toppost/collection/71.html",
                MokoURL.getURL(RankingType.Collection, CareerType.Art));
        assertEquals(RankingType.Forward, RankingType.fromString("FORWARD"));
        // An unknown name gives null rather than an exception.
        assertNull(CareerType.fromString("painting"));
    }
}
