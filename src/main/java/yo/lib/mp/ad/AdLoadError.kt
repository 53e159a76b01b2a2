package yo.lib.mp.ad

import rs.lib.mp.RsError

/**
 * A failed ad load with the ad network's error code (3 is "no fill").
 */
class AdLoadError(val errorCode: Int) : RsError("adLoadError", "Ad load error, code=$errorCode")
