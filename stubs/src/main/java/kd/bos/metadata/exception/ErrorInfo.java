// Stand-in for the platform's metadata build error: its place, level and text.
package kd.bos.metadata.exception;

public class ErrorInfo {

    private String itemId;
    private String propertyName;
    private String type;
    private int level;
    private String error;

    public ErrorInfo() {
    }

    public ErrorInfo(String error) {
        this.error = error;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 1 is a warning, 2 an error.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
