package obnero.com.nevroniptv.model;

/**
 * A module's entry on the dashboard: its place, visibility and icon.
 */
public class DashboardModule {
    private int moduleId;
    private int orderNo;
    private boolean visible;
    private int iconId;

    public int getModuleId() {
        return moduleId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getIconId() {
        return iconId;
    }
}
