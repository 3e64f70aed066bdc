/*
 * Creates blank balance update rule metadata and converts rules to and from maps, XML diffs and
 * JSON. Every conversion goes through one MetadataSerializer built for the "BalanceUpdateModel"
 * model type. The JSON methods build a new DcJsonSerializer from that serializer's binder on each
 * call, so they share its type bindings.
 */
package kd.bos.metadata.balance;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.db.DB;
import kd.bos.metadata.dao.MetadataSerializer;

public class BalanceUpdateRuleTemplate {

    /**
     * Assigned once in the constructor and shared by every conversion method.
     */
    private MetadataSerializer metaSerializer = null;

    public BalanceUpdateRuleTemplate(){
        metaSerializer = new MetadataSerializer("BalanceUpdateModel");
    }

    public BalanceUpdateRuleMetadata CreateBlankRule(){
        BalanceUpdateRuleMetadata ruleMetadata = new BalanceUpdateRuleMetadata();
        // The number is set to the same string as the new global id, so a fresh rule's number
        // equals its id until changed.
        String id = String.valueOf(DB.genGlobalLongId());
        ruleMetadata.setId(id);
        ruleMetadata.setNumber(ruleMetadata.getId());
        LocaleString name = new LocaleString();
        // Only the zh_CN text is filled in. It is loaded through ResManager under
        // Constant.SYS_TYPE.
        name.setItem("zh_CN",
                ResManager.loadKDString("余额更新规则", "BalanceUpdateRuleTemplate_0",
                        Constant.SYS_TYPE, new Object[0]));
        ruleMetadata.setName(name);
        // The new rule starts as devType "0" with subsystem id 0 and an empty bizappId. The empty
        // bizappId makes BalanceUpdateRuleWriter.setBizappId fill both values from the source
        // entity design when the rule is saved.
        ruleMetadata.setDevType("0");
        ruleMetadata.setSubSysId(0);
        ruleMetadata.setBizappId("");

        return ruleMetadata;
    }

    public Map<String, Object> serializeToMap(BalanceUpdateRuleMetadata meta){
        return metaSerializer.serializeToMap(meta);
    }

    public BalanceUpdateRuleMetadata deserializeFromMap(Map<String, Object> metaMap, Object baseObject){
        return (BalanceUpdateRuleMetadata)metaSerializer.deserializeFromMap(metaMap, baseObject);
    }

    /**
     * 构建差异元数据的XML
     * @param metadata 元数据对象
     * @param baseMetadata 基准数据对象
     * @param onlyLocaleValue 仅仅序列化多语言属性
     */
   public String buildDiffXml(BalanceUpdateRuleMetadata metadata, BalanceUpdateRuleMetadata baseMetadata, boolean onlyLocaleValue){
       return metaSerializer.buildDiffXml(metadata, baseMetadata, onlyLocaleValue);
   }

    /**
     * Applies the XML diff on top of baseMetadata and casts the result to the rule type.
     */
    public BalanceUpdateRuleMetadata getMetadata(String diffXml, BalanceUpdateRuleMetadata baseMetadata){
        return (BalanceUpdateRuleMetadata)
                metaSerializer.deserializeFromXml(diffXml, baseMetadata);
    }

    public String serializeToJSONString(BalanceUpdateRuleMetadata metadata, BalanceUpdateRuleMetadata baseMetadata){
        DcJsonSerializer jsonSerializer = new DcJsonSerializer(metaSerializer.getBinder());

        // Full locale values are written, not only the current language.
        jsonSerializer.setIsLocaleValueFull(true);

        return jsonSerializer.serializeToString(metadata, baseMetadata);
    }

    /**
     * Returns the plain Object with no cast, unlike getMetadata.
     */
    public Object deserializeFromJSONString(String json, BalanceUpdateRuleMetadata baseMetadata) {
        DcJsonSerializer jsonSerializer = new DcJsonSerializer(metaSerializer.getBinder());

        return jsonSerializer.deserializeFromString(json, baseMetadata);
    }
}
