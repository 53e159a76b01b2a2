// Stands in for the GL renderer's display object (rs.lib.mp.pixi): a node of the scene tree that records
// its position, scale, visibility and colour transform; nothing is drawn.
package rs.lib.mp.pixi;

public class DisplayObject {
    private String name = "";
    private float x;
    private float y;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean visible = true;
    private float[] colorTransform;
    Container parent;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getScaleX() { return scaleX; }
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }
    public float getScaleY() { return scaleY; }
    public void setScaleY(float scaleY) { this.scaleY = scaleY; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public float[] getColorTransform() { return colorTransform; }
    public void setColorTransform(float[] colorTransform) { this.colorTransform = colorTransform; }
}
