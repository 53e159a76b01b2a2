// Stands in for the Google Maps SDK marker (com.google.android.gms.maps.model.Marker, not served): holds its id
// and visibility and records whether its info window is shown.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void showInfoWindow() { infoWindowShown = true; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
}
