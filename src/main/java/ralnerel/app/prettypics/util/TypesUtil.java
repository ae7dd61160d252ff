/*
 * Converts between list positions and the ranking and career enum constants, and combines their
 * flags. Each FromPos method and the getPosition overload for the same enum are inverses over a
 * fixed order. Positions 0 to 4 cover the ranking types, and 0 to 8 cover the career types.
 */
package ralnerel.app.prettypics.util;

import ralnerel.app.prettypics.data.MokoURL;

/**
 * A utilities to transform data to targets what we want.
 * 
 *
 */
public class TypesUtil {
    
    /**
     * Maps a position to a ranking type in the order Geili, Collection, Forward, Click, Hotpost.
     * For example, 3 gives Click, and any value outside 0 to 4 throws IllegalArgumentException.
     */
    public static MokoURL.RankingType getRankingTypeFromPos(int position){
        MokoURL.RankingType ranking = null;
        switch (position){
            case 0:
                ranking = MokoURL.RankingType.Geili;
                break;
            case 1:
                ranking = MokoURL.RankingType.Collection;
                break;
            case 2:
                ranking = MokoURL.RankingType.Forward;
                break;
            case 3:
                ranking = MokoURL.RankingType.Click;
                break;
            case 4:
                ranking = MokoURL.RankingType.Hotpost;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return ranking;
    }
    
    /**
     * Inverse of getRankingTypeFromPos, so Click gives 3 and 3 maps back to Click. The starting
     * value -1 is never returned, because every case either assigns a position or throws. A null
     * argument makes the switch throw NullPointerException.
     */
    public static int getPosition(MokoURL.RankingType ranking){
        int position = -1;
        switch (ranking){
            case Geili:
                position = 0;
                break;
            case Collection:
                position = 1;
                break;
            case Forward:
                position = 2;
                break;
            case Click:
                position = 3;
                break;
            case Hotpost:
                position = 4;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return position;
    }
    
    /**
     * Positions follow the order Photography, Model, Art, Actor, Design, Television, Advertising,
     * Music, More. For example, 7 gives Music, and anything outside 0 to 8 throws
     * IllegalArgumentException.
     */
    public static MokoURL.CareerType getCareerTypeFromPos(int position){
        MokoURL.CareerType career = null;
        switch (position){
            case 0:
                career = MokoURL.CareerType.Photography;
                break;
            case 1:
                career = MokoURL.CareerType.Model;
                break;
            case 2:
                career = MokoURL.CareerType.Art;
                break;
            case 3:
                career = MokoURL.CareerType.Actor;
                break;
            case 4:
                career = MokoURL.CareerType.Design;
                break;
            case 5:
                career = MokoURL.CareerType.Television;
                break;
            case 6:
                career = MokoURL.CareerType.Advertising;
                break;
            case 7:
                career = MokoURL.CareerType.Music;
                break;
            case 8:
                career = MokoURL.CareerType.More;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return career;
    }
    
    /**
     * Inverse of getCareerTypeFromPos, so Music gives 7, and getCareerTypeFromPos(7) returns Music
     * again. Changing either order means changing both methods together.
     */
    public static int getPosition(MokoURL.CareerType career){
        int position = -1;
        switch (career){
            case Photography:
                position = 0;
                break;
            case Model:
                position = 1;
                break;
            case Art:
                position = 2;
                break;
            case Actor:
                position = 3;
                break;
            case Design:
                position = 4;
                break;
            case Television:
                position = 5;
                break;
            case Advertising:
                position = 6;
                break;
            case Music:
                position = 7;
                break;
            case More:
                position = 8;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return position;
    }
    
    /**
     * Builds a bit mask from the two flags. For any ranking other than Hotpost, the career's bits
     * are ORed in. For Hotpost, only the ranking's flag is used, and career.flag() is never
     * called. Because of that, career may be null only when ranking is Hotpost, and a null ranking
     * throws NullPointerException.
     */
    public static int getFlag(MokoURL.RankingType ranking, MokoURL.CareerType career){
        int flag = 0x0;
        if (ranking != MokoURL.RankingType.Hotpost)
        {
            flag = ranking.flag() | career.flag();
        } else {
            flag = ranking.flag();
        }
        return flag;
    }

}
