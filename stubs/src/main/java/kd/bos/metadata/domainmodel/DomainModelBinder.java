// Stand-in for the platform's binder of a domain model: the reflective binder, the same for every
// model here.
package kd.bos.metadata.domainmodel;

import kd.bos.dataentity.serialization.DcBinder;

public class DomainModelBinder extends DcBinder {

    public DomainModelBinder(DomainModelType domainModelType) {
    }
}
