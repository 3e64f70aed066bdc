/*
 * Lists the roles a balance field can take, each with a short number stored in metadata and a
 * display name loaded through a multilingual bridge. getType maps a stored number back to its
 * constant by a linear scan.
 */
package kd.bos.entity.balance;

import kd.bos.service.MultiLangEnumBridge;

public enum  BizDataType {

    MAIN("main", new MultiLangEnumBridge("主字段", "BizDataType_0", "bos-bal-metadata")),
    DIM("dim",new MultiLangEnumBridge("普通维度", "BizDataType_1", "bos-bal-metadata")),
    IN("in",new MultiLangEnumBridge("收入数据", "BizDataType_2", "bos-bal-metadata")),
    OUT("out",new MultiLangEnumBridge("发出数据", "BizDataType_3", "bos-bal-metadata")),
    AUX("aux",new MultiLangEnumBridge("辅助信息", "BizDataType_4", "bos-bal-metadata")),
    PER("per",new MultiLangEnumBridge("期间", "BizDataType_5", "bos-bal-metadata")),
    ENDPER("endper",new MultiLangEnumBridge("结束期间", "BizDataType_6", "bos-bal-metadata")),
    INIT("init",new MultiLangEnumBridge("期初数据", "BizDataType_8", "bos-bal-metadata")),
    OCC("occ",new MultiLangEnumBridge("发生数据", "BizDataType_9", "bos-bal-metadata")),
    BAL("bal",new MultiLangEnumBridge("结余数据", "BizDataType_10", "bos-bal-metadata")),
    COVER("cover",new MultiLangEnumBridge("覆盖数据", "BizDataType_12", "bos-bal-metadata")),
    RDD("rdd",new MultiLangEnumBridge("冗余数据", "BizDataType_7", "bos-bal-metadata")),
    YEAR_IN("yearin",new MultiLangEnumBridge("年收入数据", "BizDataType_13", "bos-bal-metadata")), 
    MT("mt",new MultiLangEnumBridge("修改时间", "BizDataType_15", "bos-bal-metadata")),
    YEAR_OUT("yearout",new MultiLangEnumBridge("年发出数据", "BizDataType_14", "bos-bal-metadata")),
	
	;

    /**
     * Supplies the localized name; getName asks it on every call rather than caching the text.
     */
    private MultiLangEnumBridge bridge;
    /**
     * Matched exactly by getType.
     */
    private String number;

    BizDataType(String number,MultiLangEnumBridge bridge){
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber(){
        return this.number;
    }

    public String getName(){
        return bridge.loadKDString();
    }

    /**
     * The match is case sensitive and returns null when nothing matches, including a null
     * argument: "in" gives IN, but "IN" gives null.
     */
    public static BizDataType getType(String type){
    	
    	for(BizDataType ele: values()){
    		if(ele.getNumber().equals(type)){
    			return ele;
    		}
    	}
    	
    	return null;
    }
}
