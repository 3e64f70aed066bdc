// Stand-in for the platform's bill entity.
package kd.bos.metadata.entity;

public class BillEntity extends MainEntity {
}
