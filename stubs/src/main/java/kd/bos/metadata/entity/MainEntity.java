// Stand-in for the platform's main entity: an entity that may be a template.
package kd.bos.metadata.entity;

public class MainEntity extends Entity<Object, Object> {

    private boolean template;

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }
}
