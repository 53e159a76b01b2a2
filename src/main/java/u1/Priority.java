package u1;

/**
 * Priority of queued work; a higher ordinal runs first.
 */
public enum Priority {
    LOW, NORMAL, HIGH
}
