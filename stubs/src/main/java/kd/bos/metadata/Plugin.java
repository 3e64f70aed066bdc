// Stand-in for the platform's plug-in entry: a class name and whether it is enabled.
package kd.bos.metadata;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class Plugin {

    private String className;
    private boolean enabled = true;

    @SimplePropertyAttribute
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @SimplePropertyAttribute
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
