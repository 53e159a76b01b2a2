/*
 * A one-method callback that receives a fired value; Signal calls onEvent.
 */
package rs.lib.mp.event;

public interface EventListener<T> {
    void onEvent(T value);
}
