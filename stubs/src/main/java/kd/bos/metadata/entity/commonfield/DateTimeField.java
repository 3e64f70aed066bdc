// Stand-in for the platform's DateTimeField: a field whose column type AlterTableUtil takes from its class.
package kd.bos.metadata.entity.commonfield;

public class DateTimeField extends Field<java.util.Date> {
}
