/*
 * A checked exception that carries an id next to its message, plus optional details. toString
 * shows all three and leaves details out when null, as in RsError(net, timeout).
 */
package rs.lib.mp;

public class RsError extends Exception {
    private final String id;
    private String details;

    public RsError(String id, String message) {
        super(message);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "RsError(" + id + ", " + getMessage() + (details == null ? "" : ", " + details) + ")";
    }
}
