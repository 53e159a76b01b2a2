package u5

/**
 * An owner of ads; release() lets go of the ad it holds.
 */
abstract class AdOwnerBase : OwnerBase() {
    abstract fun release()
}
