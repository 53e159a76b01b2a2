/*
 * Reads the amount and type from the wrapped Google reward item on each call.
 */
package ads

import app.ads.RewardItemHolder
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * A Google RewardItem as RewardItemHolder.
 */
class RewardItemAdapter(private val item: RewardItem) : RewardItemHolder {
    override fun getAmount(): Int = item.amount

    override fun getType(): String = item.type
}
