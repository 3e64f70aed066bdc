// Stand-in for the platform's check point: a named place under its parent.
package kd.bos.entity.botp;

public class CheckPoint {

    private final CheckPoint parent;
    private final String name;

    public CheckPoint(CheckPoint parent, String name) {
        this.parent = parent;
        this.name = name;
    }
}
