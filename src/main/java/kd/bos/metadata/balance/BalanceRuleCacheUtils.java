/*
 * Keeps two kinds of balance-rule cache state: version stamps in the "bpm" application cache, and
 * serialized rule text in the distributed sessionless cache, split by the current account id.
 * Version methods put a freshly generated global long id under a prefixed entity key, so every
 * update yields a new value that readers can compare with one they remembered. Rule and rule-list
 * methods build a cache type from the account id plus a fixed tag, then read, write or remove
 * string entries under a key. Put methods do nothing when the value is null, so any existing entry
 * stays in place.
 */
package kd.bos.metadata.balance;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.db.DB;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.entity.cache.IAppCache;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 余额更新规则缓存工具类
 */
@SdkPublic
public class BalanceRuleCacheUtils {

    /**
     * Tag of the rule-list cache type whose entries are keyed by source entity number; combined
     * with the account id it forms "<accountId>_BalRuleList_ByBill".
     */
    private static final String CACHETYPE_RULELISTBYBILL = "BalRuleList_ByBill";
    /**
     * Tag of the rule-list cache type whose entries are keyed by balance table number; combined
     * with the account id it forms "<accountId>_BalRuleList_ByBalTable".
     */
    private static final String CACHETYPE_RULELISTBYTABLE = "BalRuleList_ByBalTable";
    
    /**
     * Each rule number gets its own cache type "<accountId>_BalRule_<number>", so all entries of
     * one rule can be removed by type in one call.
     */
    private static final String CACHETYPE_RULE = "BalRule";
    
    /**
     * App-cache key prefix for table versions; the full key is this prefix plus the balance entity
     * name.
     */
    private static final String TB_CACHE_KEY_PREFIX = "balance_table_";
    /**
     * App-cache key prefix for rule versions; the full key is this prefix plus the entity name.
     */
    private static final String RULE_CACHE_KEY_PREFIX = "balance_rule_";
    private static final String APP_BPM = "bpm";
    private static final String TWO_STR_PLACEHOLDER = "%s_%s";
    private static final String THREE_STR_PLACEHOLDER = "%s_%s_%s";

    /**
     * Stamps a new table version and then a new rule version under the same name, so readers of
     * either key see a change. The two calls generate separate ids, so the returned table version
     * is not the stored rule version.
     */
    @SdkInternal
    public static Long updateBalVersion(String balEntity) {
        IAppCache cache = AppCache.get(APP_BPM);
        Long version = DB.genGlobalLongId();
        cache.put(TB_CACHE_KEY_PREFIX + balEntity, version);
        updateRuleVersion(balEntity);
        return version;
    }
    
    /**
     * Drops only the table version; the rule version stored under the same name stays.
     */
    public static void removeBalVersion(String balEntity) {
        IAppCache cache = AppCache.get(APP_BPM);
        cache.remove(TB_CACHE_KEY_PREFIX + balEntity);
    }
    
    /**
     * Returns null when no version has been stored yet, or after removeBalVersion.
     */
    @SdkInternal
    public static Long getBalTBVersion(String balEntity) {
        IAppCache cache = AppCache.get(APP_BPM);
        return cache.get(TB_CACHE_KEY_PREFIX + balEntity, Long.class);
    }
    
    @SdkInternal
    public static Long getRuleVersion(String entityName) {
        IAppCache cache = AppCache.get(APP_BPM);
        String key = RULE_CACHE_KEY_PREFIX + entityName;
        return cache.get(key, Long.class);
    }
    
    /**
     * Each call writes a new global id, so comparing a remembered version with getRuleVersion
     * tells whether the rule was updated since then.
     */
    @SdkInternal
    public static Long updateRuleVersion(String entityName) {
        IAppCache cache = AppCache.get(APP_BPM);
        Long version = DB.genGlobalLongId();
        String key = RULE_CACHE_KEY_PREFIX + entityName;
        cache.put(key, version);
        return version;
    }

    
    /**
     * 读取规则缓存
     * @param number
     */
    @SdkInternal
    public static String getRuleDistributeCache(String number, String key, int metaType) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        // Example: account "100" and number "R01" give the cache type "100_BalRule_R01"; the entry
        // inside it is chosen by getCacheKey.
        String cacheType = String.format(THREE_STR_PLACEHOLDER, accountId, CACHETYPE_RULE, number);
        return cache.get(cacheType, getCacheKey(key, metaType));
    }
    
    
    /**
     * 更新规则缓存
     * @param key
     * @param val
     */
    @SdkInternal
    public static void putRuleDistributeCache(String number, String key, int metaType, String val) {
        // A null value returns before the cache is touched, so it cannot be used to clear an
        // entry; removeRuleDistributeCache does that.
        if (val == null) {
            return;
        }
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(THREE_STR_PLACEHOLDER, accountId, CACHETYPE_RULE, number);
        cache.put(cacheType, getCacheKey(key, metaType), val);
    }
    
    /**
     * 清理规则缓存
     * @param key
     */
    @SdkInternal
    public static void removeRuleDistributeCache(String number, String key, int metaType) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(THREE_STR_PLACEHOLDER, accountId, CACHETYPE_RULE, number);
        cache.remove(cacheType, getCacheKey(key, metaType));
    }
    
    /**
     * 清理规则缓存，多个规则key
     * @param numbers
     */
    @SdkInternal
    public static void removeRuleDistributeCache(String... numbers) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        // One cache type per number, in argument order; an empty argument list passes an empty
        // array on to remove.
        String[] cacheTypes = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            cacheTypes[i] = String.format(THREE_STR_PLACEHOLDER, accountId, CACHETYPE_RULE, numbers[i]);
        }
        // Removes by cache type alone, with no entry key, so keys and meta types are not named
        // here.
        cache.remove(cacheTypes);
    }
    
    
    
    /**
     * 读取按源单的更新规则列表缓存
     * @param sourceEntityNumber
     */
    @SdkInternal
    public static String getBillRuleListDistributeCache(String sourceEntityNumber) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        // All source entities share one cache type per account; the source entity number is the
        // entry key within it.
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYBILL);
        return cache.get(cacheType, sourceEntityNumber);
    }
    
    /**
     * 按源单更新规则列表缓存
     * @param sourceEntityNumber
     * @param val
     */
    @SdkInternal
    public static void putBillRuleListDistributeCache(String sourceEntityNumber, String val) {
        // Null is ignored, so an entry can only be cleared with removeBillRuleListDistributeCache.
        if (val == null) {
            return;
        }
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYBILL);
        cache.put(cacheType, sourceEntityNumber, val);
    }
    
    /**
     * 删除按源单的更新规则列表缓存
     * @param sourceEntityNumber
     */
    @SdkInternal
    public static void removeBillRuleListDistributeCache(String sourceEntityNumber) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYBILL);
        cache.remove(cacheType, sourceEntityNumber);
    }
    
    /**
     * Passes only the cache type, with no entry key, so it targets the list cache of every source
     * entity for the account at once.
     */
    @SdkInternal
    public static void removeBillRuleListDistributeCache() {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYBILL);
        cache.remove(cacheType);
    }
    
    
    /**
     * 按余额表的更新规则列表缓存
     * @param balanceTableNumber
     */

    @SdkInternal
    public static String getTableRuleListDistributeCache(String balanceTableNumber) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYTABLE);
        return cache.get(cacheType, balanceTableNumber);
    }
    
    /**
     * 按余额表更新规则列表
     * @param balanceTableNumber
     * @param val
     */
    @SdkInternal
    public static void putTableRuleListDistributeCache(String balanceTableNumber, String val) {
        // Null is ignored, so an entry can only be cleared with
        // removeTableRuleListDistributeCache.
        if (val == null) {
            return;
        }
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYTABLE);
        cache.put(cacheType, balanceTableNumber, val);
    }
    
    /**
     * 删除按余额表的更新规则列表
     * @param balanceTableNumber
     */
    @SdkInternal
    public static void removeTableRuleListDistributeCache(String balanceTableNumber) {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYTABLE);
        cache.remove(cacheType, balanceTableNumber);
    }
    
    /**
     * Passes only the cache type, with no entry key, so it targets the list cache of every balance
     * table for the account at once.
     */
    @SdkInternal
    public static void removeTableRuleListDistributeCache() {
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        String accountId = CacheKeyUtil.getAcctId();
        String cacheType = String.format(TWO_STR_PLACEHOLDER, accountId, CACHETYPE_RULELISTBYTABLE);
        cache.remove(cacheType);
    }
    
    /**
     * Example: metaType 3 and key "abc" give "_3_abc". The leading underscore comes from "_" +
     * metaType, and the meta type keeps entries for the same key apart.
     */
    private static String getCacheKey(String key, int metaType) {
        return String.format(TWO_STR_PLACEHOLDER, "_"+metaType, key);
    }
    
    
}
