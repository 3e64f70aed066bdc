// Stand-in for the platform's binder of a domain model: the reflective binder for that model.
package kd.bos.metadata.domainmodel;

import kd.bos.dataentity.serialization.DcBinder;

public class DomainModelBinder extends DcBinder {

    private final DomainModelType domainModelType;

    public DomainModelBinder(DomainModelType domainModelType) {
        this.domainModelType = domainModelType;
    }

    public DomainModelType getDomainModelType() {
        return domainModelType;
    }
}
