package u5

/**
 * Base of the objects that own a loaded resource for the app (ads).
 */
abstract class OwnerBase
