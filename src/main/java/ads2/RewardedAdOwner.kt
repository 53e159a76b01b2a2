package ads2

/**
 * Owner of a rewarded ad; TrialResult tells whether the user earned the reward (isRewarded) or closed the ad
 * before.
 */
class RewardedAdOwner {
    data class TrialResult(val isRewarded: Boolean)
}
