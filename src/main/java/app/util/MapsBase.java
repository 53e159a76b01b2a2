package app.util;

/** Base of MapsKt; its functions sit in MapsJvm and MapsCommon. */
class MapsBase {
}
