// Stand-in for the platform's domain model type: the model type's name.
package kd.bos.metadata.domainmodel;

public class DomainModelType {

    private final String name;

    private DomainModelType(String name) {
        this.name = name;
    }

    public static DomainModelType getDomainModelType(String name, boolean loadDesigner) {
        return new DomainModelType(name);
    }

    public String getName() {
        return name;
    }
}
