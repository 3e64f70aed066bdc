// Stand-in for the platform's list of runtime metadata rows.
package kd.bos.metadata;

import java.util.ArrayList;

public class RuntimeMetaCollection<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}
