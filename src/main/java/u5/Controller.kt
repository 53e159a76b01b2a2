package u5

/**
 * A controller of one app feature (ads, consent) that can be disposed.
 */
interface Controller {
    val isDisposed: Boolean
}
