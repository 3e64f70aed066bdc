// Stand-in for the platform's TextField: a field whose column type AlterTableUtil takes from its class.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<String> {
}
