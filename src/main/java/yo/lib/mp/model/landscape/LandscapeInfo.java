package yo.lib.mp.model.landscape;

import org.json.JSONException;
import org.json.JSONObject;

import yo.lib.mp.model.repository.Options;

/**
 * What the app keeps of one landscape: its trial (rewarded or not, days and start time). It reads its saved
 * values from the options under "landscapes"/id, and apply() saves them there.
 */
public class LandscapeInfo {
    private final String id;
    private boolean rewardedTrial;
    private int trialDaysCounter;
    private long trialTimestamp;

    public LandscapeInfo(String id) {
        this.id = id;
        JSONObject saved = saved(false);
        if (saved != null) {
            rewardedTrial = saved.optBoolean("rewardedTrial");
            trialDaysCounter = saved.optInt("trialDaysCounter");
            trialTimestamp = saved.optLong("trialTimestamp");
        }
    }

    private JSONObject saved(boolean create) {
        JSONObject json = Options.INSTANCE.getJson();
        JSONObject landscapes = json.optJSONObject("landscapes");
        if (landscapes == null && create) {
            landscapes = new JSONObject();
            put(json, "landscapes", landscapes);
        }
        if (landscapes == null) return null;
        JSONObject saved = landscapes.optJSONObject(id);
        if (saved == null && create) {
            saved = new JSONObject();
            put(landscapes, id, saved);
        }
        return saved;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public boolean isRewardedTrial() {
        return rewardedTrial;
    }

    public void setRewardedTrial(boolean rewardedTrial) {
        this.rewardedTrial = rewardedTrial;
    }

    public int getTrialDaysCounter() {
        return trialDaysCounter;
    }

    public void setTrialDaysCounter(int trialDaysCounter) {
        this.trialDaysCounter = trialDaysCounter;
    }

    public long getTrialTimestamp() {
        return trialTimestamp;
    }

    public void setTrialTimestamp(long trialTimestamp) {
        this.trialTimestamp = trialTimestamp;
    }

    /** Saves the values in the options. */
    public void apply() {
        JSONObject saved = saved(true);
        put(saved, "rewardedTrial", rewardedTrial);
        put(saved, "trialDaysCounter", trialDaysCounter);
        put(saved, "trialTimestamp", trialTimestamp);
        Options.INSTANCE.invalidate();
    }
}
