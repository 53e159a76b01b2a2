package yo.lib.mp.model.landscape;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.json.JsonUtils;
import yo.lib.mp.model.repository.Options;

/**
 * What the app keeps of one landscape: its trial (rewarded or not, days and start time), which apply() saves
 * in the options under "landscapes"/id.
 */
public class LandscapeInfo {
    private final String id;
    private boolean rewardedTrial;
    private int trialDaysCounter;
    private long trialTimestamp;

    public LandscapeInfo(String id) {
        this.id = id;
    }

    public void setRewardedTrial(boolean rewardedTrial) {
        this.rewardedTrial = rewardedTrial;
    }

    public void setTrialDaysCounter(int trialDaysCounter) {
        this.trialDaysCounter = trialDaysCounter;
    }

    public void setTrialTimestamp(long trialTimestamp) {
        this.trialTimestamp = trialTimestamp;
    }

    /** Saves the values in the options. */
    public void apply() {
        JSONObject landscapes = JsonUtils.getOrCreateObject(Options.INSTANCE.getJson(), "landscapes", true);
        JSONObject saved = JsonUtils.getOrCreateObject(landscapes, id, true);
        try {
            saved.put("rewardedTrial", rewardedTrial);
            saved.put("trialDaysCounter", trialDaysCounter);
            saved.put("trialTimestamp", trialTimestamp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Options.INSTANCE.invalidate();
    }
}
