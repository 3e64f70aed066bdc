// Stand-in for the platform's database route. Every route goes to the one database here.
package kd.bos.db;

public class DBRoute {

    public static final DBRoute meta = new DBRoute();
}
