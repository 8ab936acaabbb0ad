package vn.cydavia.lockapps.models;

/**
 * One lock screen background: a bundled image (system, by its index) or a picture on the device
 * (by its path).
 */
public class BackgroundApp {
    private boolean isSystem;
    private int indexSys;
    private String pathImage;

    public BackgroundApp(boolean isSystem, int indexSys, String pathImage) {
        this.isSystem = isSystem;
        this.indexSys = indexSys;
        this.pathImage = pathImage;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public int getIndexSys() {
        return indexSys;
    }

    public String getPathImage() {
        return pathImage;
    }
}
