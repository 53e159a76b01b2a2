/*
 * Marks a landscape as on a rewarded trial and saves it. A rewarded result gives three days with
 * timestamp 0. Otherwise it gives one day stamped 23h55m back (23h59m with SHORT_TRIAL).
 */
package ads2

import ads2.RewardedAdOwner.TrialResult
import core.DebugFlags
import threading.TimeUtils
import yo.lib.mp.model.landscape.LandscapeInfo

object LandscapeTrialHelper {

    fun applyTrial(landscapeInfo: LandscapeInfo, result: TrialResult) {
        landscapeInfo.setRewardedTrial(true)
        if (result.isRewarded) {
            landscapeInfo.setTrialDaysCounter(3)
            landscapeInfo.setTrialTimestamp(0)
        } else {
            landscapeInfo.setTrialDaysCounter(1)
            // For example, at now = 100,000,000 ms this gives 100,000,000 − 86,400,000 + 300,000 =
            // 13,900,000.
            landscapeInfo.setTrialTimestamp(TimeUtils.now() - 24 * 60 * 60_000 + 5 * 60_000)
            if (DebugFlags.SHORT_TRIAL) {
                landscapeInfo.setTrialTimestamp(TimeUtils.now() - 24 * 60 * 60_000 + 60_000)
            }
        }
        landscapeInfo.apply()
    }
}
