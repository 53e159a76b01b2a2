/*
 * Store names; YoModel fixes its store at GOOGLE.
 */
package yo.lib.mp.model

enum class Store {
    GOOGLE, HUAWEI
}
