// Stand-in for the platform's metadata categories.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity
}
