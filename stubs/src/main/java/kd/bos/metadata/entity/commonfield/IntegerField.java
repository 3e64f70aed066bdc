// Stand-in for the platform's IntegerField: a field whose column type AlterTableUtil takes from its class.
package kd.bos.metadata.entity.commonfield;

public class IntegerField extends Field<Integer> {
}
