/*
 * Keeps the user's chosen ranking type and career type in a private preferences file named by
 * PREFERENCE_NAME. Each value is stored as its enum's text and turned back into the enum with
 * fromString on reading, and a Hotpost or Photography default covers a key that was never written.
 */
package ralnerel.app.prettypics.util;

import android.content.Context;
import android.content.SharedPreferences;

import ralnerel.app.prettypics.data.MokoURL;

/**
 * A helper class to handle all preference related operations.
 * 
 *
 */
public class PreferenceHelper {
    private static final String PREFERENCE_NAME = "pretty_pics";
    private static final String KEY_RANKING_TYPE = "ranking";
    private static final String KEY_CAREER_TYPE = "career";
    
    /**
     * The defaults are held as text, not as enum constants, because getString needs a String
     * fallback that fromString will then parse.
     */
    private static final String DEFAULT_RANKING_TYPE = MokoURL.RankingType.Hotpost.getText();
    private static final String DEFAULT_CAREER_TYPE = MokoURL.CareerType.Photography.getText();

    public static MokoURL.RankingType getRankingType(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Until setRankingType has run, this yields the Hotpost text, so a first read returns
        // Hotpost.
        String text = preference.getString(KEY_RANKING_TYPE, DEFAULT_RANKING_TYPE);
        return MokoURL.RankingType.fromString(text);
    }
    
    public static MokoURL.CareerType getCareerType(Context context){
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String text = preference.getString(KEY_CAREER_TYPE, DEFAULT_CAREER_TYPE);
        return MokoURL.CareerType.fromString(text);
    }
    
    public static void setRankingType(Context context, MokoURL.RankingType ranking){
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_RANKING_TYPE, ranking.getText());
        // commit writes to storage before returning, so a read that follows sees the new value;
        // its boolean success result is dropped.
        editor.commit();
    }
    
    public static void setCareerType(Context context, MokoURL.CareerType career){
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_CAREER_TYPE, career.getText());
        editor.commit();
    }

}
